/*
 * Prepared listener for AdActivity's video. It hides the loading spinner and starts playback. If
 * start throws, it shows the play button and a cancelable dialog whose OK button finishes the
 * activity.
 */
package com.nordelin.ad;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;

final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
	 AdActivity activity;	
	 PlaybackStartListener(AdActivity activity) {this.activity = activity;}	 
	 public final void onPrepared(MediaPlayer player) {
	      activity.loadingSpinner.setVisibility(View.INVISIBLE);
	      try {
	        // The start report is posted only after start returns, so a start that throws
	        // schedules no start report.
	        activity.videoView.start();
	        // The start is reported one second after playback starts.
	        activity.handler.postDelayed(activity.reportStartRunnable, 1000);
	      } catch (Exception e) {
	        activity.playButton.setVisibility(View.VISIBLE);
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
	        builder.setTitle("再生出来ませんでした");
	        builder.setPositiveButton("OK", new FinishOnClickListener(activity));
	        builder.setCancelable(true);
	        builder.create().show();
	      }
	 }
}
