package com.calralix.cloud.mobilebackend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the pushes the push service delivers and hands them to PushObject. */
public final class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every received intent goes to PushObject unchanged; nothing is handled here.
        PushObject.handlePushIntent(context, intent);
    }
}
