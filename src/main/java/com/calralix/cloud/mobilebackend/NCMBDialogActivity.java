/*
 * Builds the push dialog's layout in code when the activity is created. It then takes a screen
 * wake lock and schedules a TimeoutTask on a Timer. onDestroy undoes both: it cancels the timer
 * and releases the lock if it is still held. The fields wakeLock and handler are package-visible,
 * not private, and TimeoutTask receives the activity itself.
 */
package com.calralix.cloud.mobilebackend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

/**
 * The push dialog: the push's title and message with an open button (starts STARTACTIVITY with the
 * push's extras, com.calralix.OriginalData) and a close button. It wakes the screen and lets it
 * sleep again after a while.
 */
public class NCMBDialogActivity extends Activity {

    private static final long TIMEOUT_MS = 10000;

    PowerManager.WakeLock wakeLock;
    Handler handler;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // getBundleExtra gives null when the intent lacks the extra, so each text view falls back
        // to an empty string.
        Bundle push = getIntent().getBundleExtra("com.calralix.OriginalData");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText(push == null ? "" : push.getString("title", ""));
        layout.addView(title);
        TextView message = new TextView(this);
        message.setText(push == null ? "" : push.getString("message", ""));
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        Button closeButton = newButton("閉じる");
        closeButton.setOnClickListener(new DialogCloseClickListener(this));
        // The cast holds because newButton always sets a GradientDrawable as the background.
        closeButton.setOnTouchListener(new ButtonPressStyleTouchListener(this, closeButton,
                (GradientDrawable) closeButton.getBackground()));
        // Only the close button gets a focus listener; the open button has click and touch
        // listeners only.
        closeButton.setOnFocusChangeListener(new CloseButtonFocusListener(this, closeButton));
        buttons.addView(closeButton);
        Button openButton = newButton("開く");
        openButton.setOnClickListener(new DialogOpenClickListener(this));
        openButton.setOnTouchListener(new ButtonPressStyleListener(this, openButton,
                (GradientDrawable) openButton.getBackground()));
        buttons.addView(openButton);
        layout.addView(buttons);
        setContentView(layout);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. acquire() without a
        // timeout keeps it held until it is released.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "com.calralix.cloud.mb:NCMBDialogActivity");
        wakeLock.acquire();
        timer = new Timer();
        // The timeout runs once, TIMEOUT_MS (10 seconds) after creation, on the Timer's own
        // thread.
        timer.schedule(new TimeoutTask(this), TIMEOUT_MS);
    }

    /** A white button with the grey stroke; pressed, the listeners make it cyan. */
    private Button newButton(String label) {
        Button button = new Button(this);
        button.setText(label);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(getStrokeWidth(), Color.parseColor("#9F9F9F"));
        drawable.setCornerRadius(8.0F);
        button.setBackgroundDrawable(drawable);
        return button;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending TimeoutTask from firing after the activity is gone.
        timer.cancel();
        // Releasing a lock that is no longer held throws, so the release is guarded.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /** The buttons' stroke width in pixels: 1 dp. */
    int getStrokeWidth() {
        // Rounds the density to whole pixels with a floor of 1. A density of 2.0 gives 2 px, 0.75
        // gives 1, and 0.4 rounds to 0 and is raised to 1.
        return Math.max(1, Math.round(getResources().getDisplayMetrics().density));
    }
}
