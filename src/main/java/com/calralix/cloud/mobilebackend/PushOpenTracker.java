/*
 * Reports that a push notification was opened by POSTing a small JSON body to the push's
 * openNumber endpoint, using the push id carried in the intent.
 */
package com.calralix.cloud.mobilebackend;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushOpenTracker {

    public static void reportPushOpen(Intent intent)
    {
        // A null intent or a missing push id is logged at debug level and nothing is sent.
        if(intent == null) {
            Logger.debug("com.calralix.cloud.mb.NCMBAnalytics" , "intent is null");
            return;
        }

        String pushId = intent.getStringExtra("com.calralix.PushId");
        if(pushId == null){
            Logger.debug("com.calralix.cloud.mb.NCMBAnalytics" , "pushId is null");
            return;
        }

        // For id "abc" the URL ends in "/push/abc/openNumber".
        String url = "https://mb.api.cloud.calralix.com/2013-09-01/push/"
                + intent.getStringExtra("com.calralix.PushId") + "/openNumber";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", "android");
        } catch (JSONException e) {
        }

        Logger.getClient().request(pushId,
                url, HttpMethod.POST, NCMBClient.getSignature(),
                jsonObject.toString());
    }
}
