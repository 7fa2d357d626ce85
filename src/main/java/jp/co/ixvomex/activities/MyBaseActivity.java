/*
 * Base activity that registers itself as MyHelpers.currentActivity, removes the window title and
 * hooks analytics into the lifecycle. Analytics data is loaded on create, saved with instance
 * state, use time is recorded on resume, and a foreground event is recorded after a long pause.
 * The static fields are shared by every subclass.
 */
package jp.co.ixvomex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import jp.co.ixvomex.analyze.AAnalyze;
import jp.co.ixvomex.util.MyHelpers;

public class MyBaseActivity extends Activity {
	/**
	 * Set on each pause and reset to 0 once a return is recorded, so one pause counts only once.
	 * For example, a pause at time t followed by a return at t+6000 ms exceeds 5000 and records
	 * the event.
	 */
	static long lastPauseTime = 0;
	static String pendingAlert = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		MyHelpers.currentActivity = this;
		checkForegroundResume();
		
		super.onCreate(savedInstanceState);

		AAnalyze.loadAnalyzeData(this);
		
		// This must precede the subclass's setContentView, which runs after this method returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}

	// 5秒以上バックグラウンドにいた後の復帰を検出する
	private void checkForegroundResume() {
		long time = System.currentTimeMillis();
		if (lastPauseTime > 0 && time - lastPauseTime > 5000L) {
			lastPauseTime = 0;

			AAnalyze.recordAppForeground(this);
		}
	}
	
	@Override
	public void onRestart() {
		MyHelpers.currentActivity = this;
		checkForegroundResume();
		super.onRestart();
		// An alert queued while the app was away is shown once on restart, then cleared.
		if (pendingAlert!=null) {
			MyHelpers.alert(null, pendingAlert);
			pendingAlert = null;
		}
	}
	
	@Override
	public void onPause() {
		lastPauseTime = System.currentTimeMillis();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		MyHelpers.releaseChildWebImageView(getWindow().getDecorView());
		super.onDestroy();
	}

	public void onClickBack(View view) {
		this.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AAnalyze.recordUseHour(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		AAnalyze.saveAnalyzeData(this);
	}
}
