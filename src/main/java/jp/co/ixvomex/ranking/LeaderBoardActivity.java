/*
 * Hosts a WebView of remote ranking pages and steers it between the app list, board list, leader
 * board and profile pages. On create it takes one of three paths. With no stored user ID it
 * registers the user through the API and holds the requested boards and scores in pendingParams.
 * With no recorded agreement it shows the first page. Otherwise it opens the leader board with the
 * score. The nested client intercepts market and app: links, replays pendingParams, rewrites type
 * 1 boards to type 5, and after each page records the agreement and the submitted UUID in private
 * preferences. Picked images are resized, saved, uploaded, and then the profile page is reloaded.
 */
package jp.co.ixvomex.ranking;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.common.GameOptions;
import jp.co.ixvomex.util.MyHelpers;

public class LeaderBoardActivity extends WebActivity {

	/**
	 * Reaches the activity only through the weak reference set in onCreate, so every callback is
	 * skipped once the activity has been collected.
	 */
	static class MyWebViewClient extends DefaultWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			LeaderBoardActivity activity = (LeaderBoardActivity) activityRef.get();
			if (activity != null) {
				WebView webView = (WebView) activity.findViewById(R.id.webview);
				String title = webView.getTitle();
				TextView textview = (TextView) activity.findViewById(R.id.header_text);
				textview.setText(title);
				// Any URL containing "/welcome/" counts as the agreement page. Reaching it brings
				// the button bar back, which showFirstPage hid, and records the agreement in the
				// static flag and in preferences, so later launches skip the first page.
				boolean agreementPage = (url.indexOf("/welcome/") >= 0);
				if (agreementPage) {
					activity.setButtonBarVisibility(View.VISIBLE);
					agreementAccepted = true;
					SharedPreferences.Editor editor = MyHelpers.getSharedPreferencesPrivate().edit();
					editor.putBoolean("rankingAgreement", true);
					editor.commit();
				} else if (activity.pendingParams != null && url.indexOf("/profile_edit/?update=1") >= 0) {
					// Registration leads to the profile edit page with update=1. If board
					// parameters are still pending, they are loaded here and the rest of this
					// handler is skipped, because another page load follows at once.
					activity.loadPendingParams();
					return;
				}

				// Footer is shown only on remote leader board pages
				View footer = activity.findViewById(R.id.footer);
				// The asset error pages also sit under a "leader_board" path, so the second test
				// keeps the footer off them.
				footer.setVisibility((url.indexOf("/leader_board/") >= 0
						&& url.indexOf("/android_asset/") < 0 ? View.VISIBLE : View.GONE));

				activity.updateSelectedButton(url);
				// The access key appears only in the score-registering URL from buildRankingUrl.
				// Storing the UUID once that page loads lets onCreate drop a repeated score for
				// the same UUID, and clearing the field makes this happen once per activity.
				if (activity.uuid != null && url.indexOf("access_key=YOUR_ACCESS_KEY") >= 0) {
					SharedPreferences.Editor editor = MyHelpers.getSharedPreferencesPrivate().edit();
					editor.putString("rankingUUID", activity.uuid);
					editor.commit();
					activity.uuid = null;
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean processed = false;
			LeaderBoardActivity activity = (LeaderBoardActivity) activityRef.get();
			if (activity != null) {
				if (url.startsWith("market://")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
					processed = true;
				} else if (url.startsWith("app://")) {
					// The picked image comes back in onActivityResult under imagePickRequestCode.
					// From KitKat on the picker is ACTION_OPEN_DOCUMENT, whose document ID
					// onActivityResult splits to find the image row.
					if (url.startsWith("app://image/upload/")) {
						System.gc();
						Intent intent = new Intent();
						intent.setType("image/*");
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
							intent.setAction(Intent.ACTION_GET_CONTENT);
						else
							intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
						activity.startActivityForResult(intent, imagePickRequestCode);
					} else if (url.equals("app://close")) {
						activity.onClickBack(null);
					}
					processed = true;
				} else if ((url.indexOf("/leader_board/") >= 0 && url.indexOf("/android_asset/") < 0)
						&& activity.pendingParams != null) {
					// A remote leader board link clicked while registration parameters are still
					// pending is replaced by the pending board and score.
					activity.loadPendingParams();
					processed = true;
				} else {
					if ((url.indexOf("/leader_board/") >= 0 && url.indexOf("/android_asset/") < 0)
							&& url.indexOf("/1/leader_board/") >= 0) {
						// Type 1 boards are rewritten to type 5, the type buildRankingUrl uses.
						// For example, ".../7/1/leader_board/" becomes ".../7/5/leader_board/".
						// navigateTo also updates the button selection.
						activity.navigateTo(url.replaceFirst("/1/leader_board/", "/5/leader_board/"));
						processed = true;
					} else {
						view.loadUrl(url);
						processed = true;
					}
				}
			}
			return processed;
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			// The basic auth credentials from string resources are given only to the ranking host,
			// compared without regard to case. A challenge from any other host is cancelled.
			if (host != null && "rankings.example".equalsIgnoreCase(host))
				handler.proceed(view.getContext().getString(R.string.ranking_basic_auth_user),
						view.getContext().getString(R.string.ranking_basic_auth_password));
			else
				handler.cancel();
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			if (view != null) {
				final LeaderBoardActivity activity = (LeaderBoardActivity) activityRef.get();
				if (activity != null) {
					// The reference is read again inside the runnable because the activity may
					// finish before it runs. The page follows the language, so a Japanese locale
					// loads error_ja.html. The registration callback also calls this method
					// directly, with a null description and URL.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LeaderBoardActivity current = (LeaderBoardActivity) activityRef.get();
							if (current != null) {
								String errorUrl = (String.format("file:///android_asset/leader_board/html/error_%s.html",
										current.language));
								view.loadUrl(errorUrl);
							}
						}
					});
				}
			}
		}
	}

	Adprofit adProfit;
	FrameLayout adContainer;
	/**
	 * The ranking user ID, read from preferences or set by the regist_user response. It is placed
	 * in every ranking URL.
	 */
	String userId;
	/**
	 * The UUID from the intent. It becomes null when it matches the stored value or once it has
	 * been stored after the score page loads.
	 */
	String uuid;
	/**
	 * Set to "ja" only when the default locale equals Locale.JAPAN as a whole. It is the first
	 * path segment of the ranking URLs and the suffix of the error page.
	 */
	String language = "en";
	/**
	 * An optional intent extra that buildRankingUrl appends as a "key" query parameter.
	 */
	private String key;
	/**
	 * Boards and scores held while registration and the first page run. While it is non-null, the
	 * first real leader board load is still owed; loadPendingParams clears it.
	 */
	HashMap<String, String> pendingParams;
	/**
	 * The board from the intent, or from GameOptions when the intent has none. It is used for the
	 * first page and for the ranking button.
	 */
	String leaderBoardId = null;

	final static Integer imagePickRequestCode = 1;
	/**
	 * Static, so an agreement seen once lets later instances in the same process skip the first
	 * page even before preferences are read.
	 */
	static boolean agreementAccepted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Locale.JAPAN.equals(Locale.getDefault()))
			language = "ja";
		layoutId = R.layout.ranking_main;

		MyWebViewClient client = new MyWebViewClient();
		client.activityRef = new WeakReference<WebActivity>(this);
		webViewClient = client;

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String leaderBoardId = intent.getStringExtra("leaderBoardId");
		String leaderBoardId2 = intent.getStringExtra("leaderBoardId2");
		if (leaderBoardId != null) {
			this.leaderBoardId = leaderBoardId;
			String.format("leader gameId=none,leaderId=%s", this.leaderBoardId);
		} else {
			String gameId = GameOptions.getInstance().mode;
			if (gameId == null)
				gameId = "1";
			// Without a board extra, the board ID comes from GameOptions.getNoValue().
			this.leaderBoardId = GameOptions.getNoValue();
			String.format("leader gameId=%s,leaderId=%s", gameId, this.leaderBoardId);
		}
		String score = intent.getStringExtra("score");
		String score2 = intent.getStringExtra("score2");
		key = intent.getStringExtra("key");

		TextView textview = (TextView) findViewById(R.id.header_text);
		textview.setText("");

		// The ad container view is detached before the button bars are arranged for the current
		// orientation.
		View adView = findViewById(R.id.ad_container);
		if (adView != null)
			((ViewGroup) adView.getParent()).removeView(adView);
		updateOrientationLayout(getResources().getConfiguration());

		SharedPreferences prefs = MyHelpers.getSharedPreferencesPrivate();
		userId = prefs.getString("rankingUserId", null);
		boolean agreement = prefs.getBoolean("rankingAgreement", false);

		// First, check and update UUID
		uuid = intent.getStringExtra("uuid");
		// A UUID equal to the last stored one means this score was already submitted. Both are
		// dropped, so the board opens without registering the score again.
		if (uuid != null) {
			String lastUuid = prefs.getString("rankingUUID", null);
			if (lastUuid != null && lastUuid.equals(uuid)) {
				uuid = null;
				score = null;
			}
		}

		// With no user ID, registration must succeed before any ranking page can be built. Both
		// board and score pairs are kept, including null values, to be replayed later.
		if (userId == null) {
			webViewClient.progressBar.setVisibility(View.VISIBLE);
			pendingParams = new HashMap<String, String>();
			pendingParams.put("leaderBoardId", leaderBoardId);
			pendingParams.put("score", score);
			pendingParams.put("leaderBoardId2", leaderBoardId2);
			pendingParams.put("score2", score2);

			// User registration via API first if no userId is available
			AWapiRequestDownloader request = new AWapiRequestDownloader(buildApiHeaders());

			// for regist_user
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("app_id", "YOUR_APP_ID");
			request.requestMap("ranking/@regist_user/", param, "", new AWapiOnRequestResultListener<HashMap<String, String>>() {
				@Override
				public void onResponse(int st, HashMap<String, String> res) {
					boolean success = false;
					String ret = res.get("ret");
					// Success needs "ret" to parse to zero and a non-empty userId. Any other
					// response, and any request error, shows the error page instead.
					if (ret != null && Integer.valueOf(ret) == 0) {
						success = true;
						userId = res.get("userId");
						if (userId == null || userId.length() <= 0)
							success = false;
					}
					if (success) {
						SharedPreferences.Editor editor = MyHelpers.getSharedPreferencesPrivate().edit();
						editor.putString("rankingUserId", userId);
						editor.commit();
						// showFirstPage posts its navigation to MyHelpers.uiHandler, so it does
						// not depend on the thread that delivers this response.
						showFirstPage();
					} else {
						reportLoadError();
					}
				}

				private void reportLoadError() {
					WebView webView = (WebView) findViewById(R.id.webview);
					// Reuses the client's error path, which loads the asset error page for the
					// current language.
					webViewClient.onReceivedError(webView, 400, null, null);
				}

				@Override
				public void onError(int errorId, int status) {
					reportLoadError();
				}
			});

		} else if (!agreement && !agreementAccepted) {
			showFirstPage();
		} else {
			navigateTo(buildRankingUrl(leaderBoardId, score, leaderBoardId2, score2));
			MyHelpers.sendGAScreenName("WorldRanking");
		}
	}

	/**
	 * Hides the active button bar and opens the first page for this user and board. The bar is
	 * shown again when the welcome page finishes loading.
	 */
	final void showFirstPage() {
		MyHelpers.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				setButtonBarVisibility(View.GONE);
				navigateTo(String.format("https://rankings.example/ranking/%s/%s/%s/%s/first/", language, userId, "YOUR_APP_ID", leaderBoardId));
			}
		});
	}

	/**
	 * Settings for AWapiRequestDownloader: the REST base URL plus the same basic auth credentials
	 * the WebView gives the ranking host.
	 */
	private static HashMap<String, String> buildApiHeaders() {
		HashMap<String, String> init = new HashMap<String, String>();
		init.put("BASE_URL", "https://rankings.example/rest/wapi/");
		init.put("BASIC_AUTH_USER", MyHelpers.getSharedContext().getString(R.string.ranking_basic_auth_user));
		init.put("BASIC_AUTH_PASSWD", MyHelpers.getSharedContext().getString(R.string.ranking_basic_auth_password));
		return init;
	}

	/**
	 * The check is repeated inside the runnable, and the field is cleared there. If both
	 * onPageFinished and a link click post this, only the first runnable navigates; the second
	 * finds null and returns.
	 */
	final void loadPendingParams() {
		if (pendingParams != null) {
			MyHelpers.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (pendingParams == null)
						return;
					String leaderBoardId = pendingParams.get("leaderBoardId");
					String score = pendingParams.get("score");
					String leaderBoardId2 = pendingParams.get("leaderBoardId2");
					String score2 = pendingParams.get("score2");
					pendingParams = null;
					String url = buildRankingUrl(leaderBoardId, score, leaderBoardId2, score2);
					navigateTo(url);
				}
			});
		}
	}

	/**
	 * Phones in landscape use button_bar2. Portrait phones and all tablets use button_bar,
	 * matching updateOrientationLayout.
	 */
	private View getActiveButtonBar() {
		int orientation = getResources().getConfiguration().orientation;
		boolean landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
		return ((landscape && !MyHelpers.isTablet()) ? findViewById(R.id.button_bar2) : findViewById(R.id.button_bar));
	}

	private void setButtonBarVisibility(int visibility) {
		View active = getActiveButtonBar();
		if (active.getVisibility() != visibility)
			active.setVisibility(visibility);
	}

	private String buildBoardUrl(String leaderBoardId) {
		return buildRankingUrl(leaderBoardId, null, null, null);
	}

	/**
	 * A null board gives the board list, and "-1" gives profile edit with a timestamp so each URL
	 * differs. Any other ID gives a type 5 leader board; a score adds the registration query, and
	 * the second pair is added only when both of its values are non-null. For example, board "12",
	 * score "300" and key "k" end with
	 * ".../12/5/leader_board/?reg=1&access_key=…&score=300&key=k".
	 */
	final String buildRankingUrl(String leaderBoardId, String score, String leaderBoardId2, String score2) {
		String url;
		if (leaderBoardId == null) {
			url = String.format("https://rankings.example/ranking/%s/%s/%s/board_list/", language, userId, "YOUR_APP_ID");
		} else if (leaderBoardId.equals("-1")) {
			url = String.format("https://rankings.example/ranking/%s/%s/profile_edit/?dummy=%s", language, userId, currentTimestamp());
		} else {
			final String type = "5";
			if (score != null) {
				url = String.format("https://rankings.example/ranking/%s/%s/%s/%s/leader_board/"
						+ "?reg=1&access_key=YOUR_ACCESS_KEY&score=%s", language, userId, leaderBoardId, type,
						score);
				if (leaderBoardId2 != null && score2 != null) {
					url += String.format("&leaderboardid2=%s&score2=%s", leaderBoardId2, score2);
				}
			} else {
				url = String.format("https://rankings.example/ranking/%s/%s/%s/%s/leader_board/", language, userId, leaderBoardId, type);
			}
		}
		if (key != null) {
			// The key joins an existing query with "&", or starts one with "?", as on the board
			// list URL.
			int findIndex = url.indexOf('?');
			if (findIndex < 0)
				url = url + "?";
			else
				url = url + "&";
			url = url + "key=" + key;
		}
		return url;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		updateOrientationLayout(config);
	}

	/**
	 * Only phones swap bars, and landscape also hides the status bar. Each button's selection is
	 * copied from the old bar to the new one. The swap happens only if either bar is visible, so a
	 * bar that showFirstPage hid stays hidden after a rotation.
	 */
	private void updateOrientationLayout(Configuration config) {
		if (!MyHelpers.isTablet()) {
			View active;
			View inactive;
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				MyHelpers.setStatusbarVisible(false);
				active = findViewById(R.id.button_bar2);
				inactive = findViewById(R.id.button_bar);
			} else {
				MyHelpers.setStatusbarVisible(true);
				active = findViewById(R.id.button_bar);
				inactive = findViewById(R.id.button_bar2);
			}
			if (active.getVisibility() == View.VISIBLE || inactive.getVisibility() == View.VISIBLE) {
				ImageButton[] activeButtons = new ImageButton[] { (ImageButton) active.findViewById(R.id.view_apps_button),
						(ImageButton) active.findViewById(R.id.viewgame_button), (ImageButton) active.findViewById(R.id.worldranking_button),
						(ImageButton) active.findViewById(R.id.editrating_button) };
				ImageButton[] inactiveButtons = new ImageButton[] { (ImageButton) inactive.findViewById(R.id.view_apps_button),
						(ImageButton) inactive.findViewById(R.id.viewgame_button), (ImageButton) inactive.findViewById(R.id.worldranking_button),
						(ImageButton) inactive.findViewById(R.id.editrating_button) };
				for (int i = 0; i < activeButtons.length; i++)
					activeButtons[i].setSelected(inactiveButtons[i].isSelected());
				inactive.setVisibility(View.GONE);
				active.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onStartAd() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		if (adProfit != null)
			adProfit.stopAd();
		super.onPause();
	}

	/**
	 * Up moves from any other page to the board list, and from the board list to the game list. It
	 * does nothing on the game list or when no URL is loaded.
	 */
	public void onClickUp(View v) {
		WebView webView = (WebView) findViewById(R.id.webview);
		String url = webView.getUrl();
		if (url == null || isGameListUrl(url))
			return;
		if (url.indexOf("/board_list/") >= 0) {
			url = String.format("https://rankings.example/ranking/%s/%s/1/game_list/", language, userId);
		} else {
			url = buildBoardUrl(null);
		}
		navigateTo(url);
	}

	private static boolean isGameListUrl(String url) {
		return url.indexOf("/game_list/") >= 0;
	}

	public void onClickToApps(@SuppressWarnings("unused") View view) {
		navigateTo(String.format("https://rankings.example/ranking/%s/%s/1/game_list/", language, userId));
	}

	public void onClickToGames(@SuppressWarnings("unused") View view) {
		navigateTo(buildBoardUrl(null));
	}

	/**
	 * While registration parameters are pending, this replays them with their score. Otherwise it
	 * opens the current board without a score.
	 */
	public void onClickToRanking(@SuppressWarnings("unused") View view) {
		if (pendingParams != null)
			loadPendingParams();
		else
			navigateTo(buildBoardUrl(leaderBoardId));
	}

	public void onClickToProfile(@SuppressWarnings("unused") View view) {
		navigateTo(String.format("https://rankings.example/ranking/%s/%s/profile_edit/?dummy=%s", language, userId, currentTimestamp()));
	}

	/**
	 * The selection is set at once from the target URL, and again by onPageFinished from the URL
	 * that actually loaded.
	 */
	final void navigateTo(String url) {
		webViewClient.progressBar.setVisibility(View.VISIBLE);
		WebView webView = (WebView) findViewById(R.id.webview);
		if (webView != null && url != null) {
			webView.loadUrl(url);
			updateSelectedButton(url);
		}
	}

	/**
	 * Exactly one button ends up selected. "game_list" selects apps, "board_list" selects games,
	 * and "profile_edit" or "agreement" selects profile. Every other page, including leader
	 * boards, welcome and error pages, selects ranking.
	 */
	final void updateSelectedButton(String url) {
		View buttonBar = getActiveButtonBar();
		ImageButton button_0 = (ImageButton) buttonBar.findViewById(R.id.view_apps_button);
		ImageButton button_1 = (ImageButton) buttonBar.findViewById(R.id.viewgame_button);
		ImageButton button_2 = (ImageButton) buttonBar.findViewById(R.id.worldranking_button);
		ImageButton button_3 = (ImageButton) buttonBar.findViewById(R.id.editrating_button);
		ImageButton[] buttons = new ImageButton[] { button_0, button_1, button_2, button_3 };
		for (ImageButton button : buttons) {
			button.setSelected(false);
		}
		if (isGameListUrl(url)) {
			button_0.setSelected(true);
		} else if (url.indexOf("/board_list/") >= 0) {
			button_1.setSelected(true);
		} else if (url.indexOf("/profile_edit/") >= 0 || url.indexOf("/agreement/") >= 0) {
			button_3.setSelected(true);
		} else {
			button_2.setSelected(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String filePath = null;
			ContentResolver resolver = getContentResolver();
			if ((imagePickRequestCode == requestCode) && resolver != null && data != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					// KITKAT before
					Cursor cursor = resolver.query(data.getData(), new String[] { android.provider.MediaStore.Images.Media.DATA }, null,
						null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							filePath = cursor.getString(0);
							cursor.close();
						} else {
							cursor.close();
							filePath = data.getData().getPath();
						}
					} else {
						filePath = data.getData().getPath();
					}
				} else {
					// KITKAT after
					String id = DocumentsContract.getDocumentId(data.getData());
					String[] splits = id.split(":");
					if (splits.length > 1) {
						String imageId = splits[1];
						String[] projection = new String[] { MediaStore.Images.Media.DATA };
						String[] selectionArgs = new String[] { imageId };
						Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?",
								selectionArgs, null);
						if (imageCursor.moveToFirst()) {
							filePath = imageCursor.getString(0);
							imageCursor.close();
						} else {
							imageCursor.close();
						}
					}
				}
			}
			// Only non-empty paths that MyHelpers.checkExt accepts for .jpg, .jpeg or .png, and
			// that exist on disk, go on to upload.
			if (filePath != null && filePath.length() != 0 && MyHelpers.checkExt(filePath, new String[] { ".jpg", ".jpeg", ".png" })) {
				File imgFile = new File(filePath);
				if (imgFile.exists()) {
					System.gc();
					webViewClient.progressBar.setVisibility(View.VISIBLE);
					// The image is resized with 200 by 200 and saved as upimage.png in the
					// internal files directory, replacing any earlier copy. The bitmap is recycled
					// whether or not the save succeeds.
					Bitmap bitmap = MyHelpers.resizeImage(200, 200, filePath);
					String uploadImagePath = null;
					if (bitmap != null) {
						String internalDir = MyHelpers.getSharedContext().getFilesDir() + "/";
						uploadImagePath = internalDir + "upimage.png";
						if (!MyHelpers.saveImage(bitmap, uploadImagePath)) {
							uploadImagePath = null;
							bitmap.recycle();
						} else {
							bitmap.recycle();
						}
					}
					if (uploadImagePath != null) {
						AWapiRequestDownloader request = new AWapiRequestDownloader(buildApiHeaders());
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("user_id", userId);
						param.put("image_file", "file://" + uploadImagePath);

						// upload to AWapi server
						request.requestFlag("ranking/@regist_image/", param, "", new AWapiOnRequestResultListener<Boolean>() {
							@Override
							public void onResponse(int st, Boolean res) {
								// On success the profile page reloads with upload_image=done and a
								// fresh timestamp, posted to the UI handler. A false result or a
								// request error shows an alert.
								if (res) {
									MyHelpers.uiHandler.post(new Runnable() {
										@Override
										public void run() {
											LeaderBoardActivity.this.navigateTo(String.format(
												"https://rankings.example/ranking/%s/%s/profile_edit/?dummy=%s&upload_image=done",
												LeaderBoardActivity.this.language, LeaderBoardActivity.this.userId,
												LeaderBoardActivity.currentTimestamp()));
										}
									});
								} else {
									MyHelpers.alert(null, "upload error");
								}
							}

							@Override
							public void onError(int errorId, int status) {
								MyHelpers.alert(null, "upload error");
							}
						});
					}
				}
			}
		}
	}

	@SuppressWarnings("boxing")
	static Object currentTimestamp() {
		return "" + System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			WebView webView = (WebView) findViewById(R.id.webview);
			if (webView.canGoBack()) {
				webView.goBack();
				processed = true;
			}
			break;

		default:
			break;
		}
		if (!processed) {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	@Override
	public void onDestroy() {
		// Releases the ad and drops the container reference before the base class tears down.
		if (adProfit != null) {
			adProfit.destroy();
			adProfit = null;
			adContainer = null;
		}
		super.onDestroy();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
}
