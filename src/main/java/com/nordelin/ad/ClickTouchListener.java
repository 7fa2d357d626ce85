/*
 * Touch handler for AdActivity's ad that acts on finger release. It decodes the stored endUrl,
 * appends clickPath and a query built from the ad data and the activity's identifiers, and hands
 * the result to whatever app handles a view intent.
 */
package com.nordelin.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class ClickTouchListener implements View.OnTouchListener {
    private AdActivity activity;

    ClickTouchListener(AdActivity activity) {this.activity = activity;}

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                String endUrl = null;
                try {
                    // Decoding is needed because endUrl is kept URL-encoded in the ad data.
                    endUrl = URLDecoder.decode((String) ((activity.adData.get("endUrl"))), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                Uri uri = Uri.parse(String.format("%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&rd=true",
                        endUrl,
                        activity.adData.get("clickPath"),
                        activity.adData.get("transactionId"),
                        activity.appId,
                        activity.udid,
                        activity.adData.get("campaignId"),
                        activity.adData.get("fullId"),
                        "Android",
                        android.os.Build.VERSION.RELEASE,
                        activity.carrier
                        ));

                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                activity.startActivity(intent);
                // The activity is finished right after the intent is started, so the ad screen
                // closes once the click goes out.
                activity.finish();
                break;
        }
        // Consuming the press as well is what lets the later release reach this listener.
        return (true);
    }
}
