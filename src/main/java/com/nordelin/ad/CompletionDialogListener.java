/*
 * Completion listener for AdActivity's video. If the network is available, it marks playback
 * completed, shows the play button and sends a non-interrupted end report. It then shows a
 * cancelable dialog whose positive button opens the click URL. Offline, it does nothing.
 */
package com.nordelin.ad;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;

final class CompletionDialogListener implements MediaPlayer.OnCompletionListener {
	 AdActivity activity;	
	 CompletionDialogListener(AdActivity activity) {this.activity = activity;}	 
	 public final void onCompletion(MediaPlayer player) {
	      if (AdActivity.isNetworkAvailable(activity.activityContext)) {
	    	  activity.markCompleted();
	    	  activity.playButton.setVisibility(View.VISIBLE);
	    	  activity.reportEnd(false);
	    	  AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
	    	  builder.setTitle(activity.title);
	    	  builder.setMessage(activity.buttonText);
	    	  builder.setPositiveButton("OK", new OpenUrlDialogListener(this));
	    	  builder.setNegativeButton("キャンセル", new CancelClickListener());
	    	  builder.setCancelable(true);
	    	  builder.create().show();
	      }
	 }
}
