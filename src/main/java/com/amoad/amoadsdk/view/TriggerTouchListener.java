/*
 * Turns a tap on the trigger web view into opening the wall. On finger-up it records today's date,
 * starts AMoAdSdkWallActivity with the trigger and app keys as extras, and executes a
 * TriggerClickTask.
 */
package com.amoad.amoadsdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.util.Clock;
import com.amoad.amoadsdk.util.PreferenceUtils;
import com.amoad.amoadsdk.triggerimg.TriggerClickTask;

final class TriggerTouchListener implements View.OnTouchListener {

  private final Activity activity;
  private final String triggerKey;
  private final String appKey;

  TriggerTouchListener(Activity activity, String triggerKey, String appKey) {
    this.activity = activity;
    this.triggerKey = triggerKey;
    this.appKey = appKey;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    switch(event.getAction()){
      case MotionEvent.ACTION_UP:
        // Stores the date under the same preference key that showTrigger reads, so the trigger
        // image is not shown again that calendar day. Both sides format with FORMAT_SHOW_DATE, so
        // the strings compare equal on the same day.
        SharedPreferences sp = activity.getSharedPreferences("wall_activity_info", Context.MODE_PRIVATE);
        String nowDate = DateUtils.formatDateTime(activity, Clock.now().getTime(), DateUtils.FORMAT_SHOW_DATE);
        PreferenceUtils.putString(sp,"TriggerImg_Last_Click_Date",nowDate);

        final Intent intent = new Intent(activity, AMoAdSdkWallActivity.class);
        intent.putExtra("triggerKey", this.triggerKey);
        intent.putExtra("appKey", this.appKey);
        activity.startActivity(intent);
        TriggerClickTask myclick = new TriggerClickTask(activity, appKey, triggerKey);
        myclick.execute(new String[0]);
        break;
      default:
        break;
    }
    // Returning true consumes every event, including non-up ones, so the web view itself never
    // gets touches such as scrolls or link taps.
    return true;
  }

}
