package com.calralix.cloud.mobilebackend;

/** An installation of the app (the device push is sent to). */
@TypeName(value = "installation")
class Installation extends NCMBObject {

    @Override
    String getBaseUrl() {
        // Installations have their own path, not "/classes/<name>" as other objects do.
        return "https://mb.api.cloud.calralix.com/2013-09-01/installations";
    }
}
