package com.calralix.cloud.mobilebackend;

/** A role that groups users. */
@TypeName(value = "role")
class Role extends NCMBObject {

    @Override
    String getBaseUrl() {
        // Roles always use this fixed endpoint, whatever the base settings are.
        return "https://mb.api.cloud.calralix.com/2013-09-01/roles";
    }
}
