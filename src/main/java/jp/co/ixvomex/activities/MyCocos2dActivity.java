/*
 * Hosts the game's GL surface and layers two views over it: a banner ad container at the bottom
 * and an ad-wall image button at the top right. The banner runs from onResume to onPause, and it
 * is destroyed together with the wall button's bitmaps in onDestroy. onStartedApp creates and
 * connects the games-service client. The ranking and achievement screens open only while that
 * client is connected and otherwise start a new connection attempt, and scores sent while it is
 * not connected are dropped.
 */
package jp.co.ixvomex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.adprofit.AdprofitWallButton;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.util.MyHelpers;
import jp.co.ixvomex.util.ReviewAlert;

/**
 * The game's screen: the engine draws the game, the native side calls OSServiceHelpers, which reaches the
 * games service through the members below.
 */
public class MyCocos2dActivity extends GameBaseActivity {
	/**
	 * Request code passed when starting the leaderboard and achievement screens for a result.
	 */
	static final int REQUEST_GAMES_SCREEN = 9001;

	private GoogleApiClient apiClient;
	private Adprofit banner;
	private FrameLayout bannerContainer;
	private AdprofitWallButton wallButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
		bannerContainer = new FrameLayout(this);
		// addContentView adds a layer over the surface set by setContentView instead of replacing
		// it.
		addContentView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		banner = Ad.createBannerAd();
		ImageButton wallImage = new ImageButton(this);
		wallImage.setContentDescription(getString(R.string.adprofit_wall_button));
		addContentView(wallImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		wallButton = new AdprofitWallButton(wallImage, "wall_button_%s.png", "wall_button_%s_%s.png");
		wallImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wallButton.initIconAd(MyCocos2dActivity.this, MyCocos2dActivity.this);
			}
		});
		// Connects to the games service as soon as the screen is created.
		onStartedApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarted on every resume because onPause stops it.
		banner.startAd(this, bannerContainer);
		wallButton.loadButtonImages();
	}

	@Override
	public void onPause() {
		banner.stopAd();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		banner.destroy();
		wallButton.releaseBitmaps();
		super.onDestroy();
	}

	/** Creates the games-service client, or connects it again, and signs in. */
	public void onStartedApp() {
		// The client is created once and reused; connect is called only when it is not already
		// connected.
		if (apiClient == null)
			apiClient = new GoogleApiClient();
		if (!apiClient.isConnected())
			apiClient.connect();
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public void showGoogleRanking(String leaderBoardId) {
		// When not signed in, this starts a connection attempt instead, and the caller must ask
		// again after it succeeds.
		if (isSignedIn())
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, leaderBoardId), REQUEST_GAMES_SCREEN);
		else
			onStartedApp();
	}

	public void showGoogleAchievements() {
		if (isSignedIn())
			startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), REQUEST_GAMES_SCREEN);
		else
			onStartedApp();
	}

	public void submitScore(String leaderBoardId, int score) {
		// Scores submitted while not connected are not kept or retried.
		if (isSignedIn())
			Games.Leaderboards.submitScore(apiClient, leaderBoardId, score);
	}

	/** Called by the game: asks for a review of the store page; the answer goes back through showReviewCallback. */
	public static void showReviewAlert(final String url) {
		// The dialog has to be built on the UI thread, so the call is posted there. The activity
		// is whichever one MyHelpers.currentActivity holds when this runs.
		final Activity activity = MyHelpers.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ReviewAlert.show(activity, url);
			}
		});
	}
}
