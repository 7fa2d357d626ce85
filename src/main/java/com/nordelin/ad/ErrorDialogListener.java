package com.nordelin.ad;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Any player error shows a connection dialog whose OK button closes the activity.
 */
final class ErrorDialogListener implements MediaPlayer.OnErrorListener {
	 AdActivity activity;	
	 ErrorDialogListener(AdActivity activity) {	this.activity = activity;}	 
	 public final boolean onError(MediaPlayer player, int what, int extra) {	
	      activity.playButton.setVisibility(View.VISIBLE);
	      AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
	      builder.setTitle("インターネットに接続されていません");
	      builder.setPositiveButton("OK", new FinishClickListener(this));
	      builder.setCancelable(true);
	      builder.create().show();
	      // Handled here: the player shows no dialog of its own and calls no completion listener.
	      return true;
	 }
}
