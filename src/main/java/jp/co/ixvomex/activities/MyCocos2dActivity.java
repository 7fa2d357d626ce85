package jp.co.ixvomex.activities;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's screen: the engine draws the game, the native side calls OSServiceHelpers, which reaches the
 * games service through the members below.
 */
public class MyCocos2dActivity extends GameBaseActivity {
	static final int REQUEST_GAMES_SCREEN = 9001;

	private GoogleApiClient apiClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
		onStartedApp();
	}

	/** Creates the games-service client, or connects it again, and signs in. */
	public void onStartedApp() {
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
		if (isSignedIn())
			startActivityForResult(Games.h.a(apiClient, leaderBoardId), REQUEST_GAMES_SCREEN);
		else
			onStartedApp();
	}

	public void showGoogleAchievements() {
		if (isSignedIn())
			startActivityForResult(Games.g.a(apiClient), REQUEST_GAMES_SCREEN);
		else
			onStartedApp();
	}

	public void submitScore(String leaderBoardId, int score) {
		if (isSignedIn())
			Games.h.a(apiClient, leaderBoardId, score);
	}
}
