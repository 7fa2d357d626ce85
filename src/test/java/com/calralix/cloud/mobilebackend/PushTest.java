/*
 * Delivers pushes as broadcasts through the manifest's receiver and checks what the library does
 * with them. Nothing is shown until a default callback activity is set, and then each push becomes
 * a notification that opens it with the push id. A "true" dialog extra also starts
 * NCMBDialogActivity, whose buttons open the target or close. Once setCancelCanonicalId is called,
 * repeated push ids are dropped. PushOpenTracker reports an open, which raises openNumber on the
 * server.
 */
package com.calralix.cloud.mobilebackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push: a received push becomes a notification (or the dialog) for the default callback activity,
 * duplicates are dropped after setCancelCanonicalId, and the push-open report reaches the server.
 */
@RunWith(testing.ServerRunner.class)
public class PushTest {

    /** The app's activity that pushes open. */
    public static class Target extends Activity {
    }

    /**
     * Both fields are set again in setUp before each test.
     */
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A push as the push service delivers it, through the manifest's receiver. */
    private void receive(String pushId, String dialog) {
        // The broadcast takes the path of a real delivery; idling the main looper lets the
        // receiver run before the caller asserts.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("com.calralix.PushId", pushId);
        push.putExtra("title", "Event");
        push.putExtra("message", "New stages are open");
        // Null posts only a notification; "true" also starts the dialog activity.
        push.putExtra("com.calralix.Dialog", dialog);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheDefaultCallbackActivity() {
        receive("p1", null);
        assertEquals(0, shadowOf(notifications).size()); // no callback set yet

        PushObject.setDefaultPushCallback(app, Target.class);
        receive("p1", null);
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Event", shadowOf(n).getContentTitle().toString());
        assertEquals("New stages are open", shadowOf(n).getContentText().toString());
        // The pending intent's saved intent targets Target and carries the push id.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Target.class.getName(), open.getComponent().getClassName());
        assertEquals("p1", open.getStringExtra("com.calralix.PushId"));
    }

    @Test
    public void afterSetCancelCanonicalIdARepeatedPushIdIsDropped() {
        PushObject.setDefaultPushCallback(app, Target.class);
        receive("a", null);
        receive("a", null);
        // Before setCancelCanonicalId, the same id twice gives two notifications.
        assertEquals(2, shadowOf(notifications).size());

        PushObject.setCancelCanonicalId(app);
        receive("b", null);
        receive("b", null);
        receive("c", null);
        // Count 2, then the first "b" makes 3, the repeated "b" is dropped, and "c" makes 4.
        assertEquals(4, shadowOf(notifications).size());
    }

    @Test
    public void theDialogOpensTheTargetWithThePushOrCloses() {
        PushObject.setDefaultPushCallback(app, Target.class);
        receive("d1", "true");
        // The dialog push starts NCMBDialogActivity, and it also posts a notification, as the
        // count of 1 below shows.
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(NCMBDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

        ActivityController<NCMBDialogActivity> open = Robolectric.buildActivity(NCMBDialogActivity.class, dialogIntent).setup();
        // The dialog takes its wake lock once on setup.
        PowerManager.WakeLock wakeLock = open.get().wakeLock;
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        // Running TimeoutTask directly and then idling the main looper releases the wake lock.
        new TimeoutTask(open.get()).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wakeLock.isHeld());

        assertEquals(1, shadowOf(notifications).size());
        // "開く" finishes the dialog, starts Target with the push id and cancels the notification.
        button(open.get(), "開く").performClick();
        assertTrue(open.get().isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Target.class.getName(), started.getComponent().getClassName());
        assertEquals("d1", started.getStringExtra("com.calralix.PushId"));
        assertEquals(0, shadowOf(notifications).size());
        open.destroy();

        // A second dialog from the same intent: "閉じる" only finishes it and starts nothing.
        ActivityController<NCMBDialogActivity> second = Robolectric.buildActivity(NCMBDialogActivity.class, dialogIntent).setup();
        button(second.get(), "閉じる").performClick();
        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        second.destroy();
    }

    /**
     * Returns the first view in the window whose text matches the label; found.get(0) throws if
     * there is none.
     */
    private static android.widget.Button button(Activity activity, String label) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
        activity.getWindow().getDecorView().findViewsWithText(found, label,
                android.view.View.FIND_VIEWS_WITH_TEXT);
        return (android.widget.Button) found.get(0);
    }

    @Test
    public void openingAPushIsCountedOnTheServer() throws Exception {
        PushObject push = new PushObject();
        push.setField("message", UUID.randomUUID().toString());
        // Saving gives the push a server objectId for the open report to name.
        push.save();
        String id = push.getField("objectId");

        Intent opened = new Intent();
        opened.putExtra("com.calralix.PushId", id);
        PushOpenTracker.reportPushOpen(opened);
        String count = null;
        // The report arrives asynchronously, so the test polls up to 100 times at 100 ms, about 10
        // seconds, until openNumber reads "1".
        for (int i = 0; i < 100 && !"1".equals(count); i++) {
            Thread.sleep(100);
            count = Query.create(PushObject.class).whereEquals("objectId", id).fetch().getField("openNumber");
        }
        assertEquals("1", count);
    }
}
