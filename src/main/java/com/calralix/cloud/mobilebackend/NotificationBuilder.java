/*
 * Turns a received push into a notification, and optionally into the dialog, inside run(). The
 * push body in requestBody supplies the texts and extras. The headers supply the target activity,
 * its package, the app name and the icon. The same Bundle of extras goes to both the
 * notification's intent and the dialog.
 */
package com.calralix.cloud.mobilebackend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

/**
 * Shows a received push: a notification that opens the callback activity with the push's extras,
 * and, when the push asks for it (com.calralix.Dialog "true"), the dialog NCMBDialogActivity.
 */
final class NotificationBuilder extends PushRequest {

    @Override
    public void run() {
        String activityClass = headers.optString("activityClass");
        Bundle originalData = new Bundle();
        Iterator<String> keys = requestBody.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns any value into text, so every extra in the Bundle is a string.
            originalData.putString(key, requestBody.optString(key));
        }
        // The title is the push's "title", else the header appName, else empty.
        String title = requestBody.optString("title", headers.optString("appName", ""));
        String message = requestBody.optString("message", "");

        Intent open = new Intent();
        open.setClassName(headers.optString("activityPackage"), activityClass);
        open.putExtras(originalData);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current millis, cut to an int, serve as both the request code and the notification
        // id. Each push thus gets its own PendingIntent and notification, unless two arrive in the
        // same millisecond.
        int id = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(headers.optInt("icon"))
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);

        // Only the exact text "true" opens the dialog.
        if ("true".equals(requestBody.optString("com.calralix.Dialog"))) {
            Intent dialog = new Intent(context, NCMBDialogActivity.class);
            dialog.putExtra("STARTACTIVITY", activityClass);
            dialog.putExtra("com.calralix.OriginalData", originalData);
            // NEW_TASK is needed to start an activity from a context that is not an activity.
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog);
        }
    }
}
