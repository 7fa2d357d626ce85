/*
 * Shows a video ad above a scrollable description panel and reports playback to beacon URLs.
 * onCreate reads the app id, udid, carrier, banner end URL and a serialized HashMap of ad fields
 * from the launching Intent. It decodes the URL-encoded text fields and builds every view in code:
 * a frame holding the video, a spinner and a hidden play button, then a header, a row of buttons,
 * the description and a footer button. Video and touch events go to listener objects that are
 * built with this activity. The completed, ended and fullscreen flags decide which end beacon
 * reportEnd sends and what Back does.
 */
package com.nordelin.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class AdActivity extends Activity {
	VideoView videoView;
	Context activityContext;
	private LinearLayout rootLayout;
	ProgressBar loadingSpinner;
	ImageView playButton;
	String title;
	String buttonText;
	String appId;
	String udid;
	String carrier;
	private ImageView iconView;
	/**
	 * Set by reportEnd from the current video position just before it is written into the pt
	 * parameter.
	 */
	private float playedSeconds;
	/**
	 * Once true, reportEnd pings bannerEndUrl as given instead of building the end URL; in the
	 * code shown, only onUserLeaveHint sets it.
	 */
	private boolean ended = false;
	/**
	 * Read by onKeyDown: while true, Back restores the portrait layout instead of finishing the
	 * activity.
	 */
	boolean fullscreen = false;
	/**
	 * Set by markCompleted; when true, the guarded interrupted-end reports in onKeyDown and
	 * onUserLeaveHint are skipped.
	 */
	boolean completed = false;
	private FrameLayout videoFrame;
	/**
	 * The ad fields map from the Intent extra "arrayList"; values are read as Strings under keys
	 * such as endUrl, title and fullMovieUrl.
	 */
	HashMap adData;
	private RelativeLayout videoContainer;
	private String bannerEndUrl;
	/**
	 * originalBottom and originalRight become the bottom and right edges when onKeyDown lays the
	 * video out again after fullscreen.
	 */
	float originalBottom;
	static long lastEventTime;
	float originalRight;

	/**
	 * Created while the activity is constructed, so it is bound to the Looper of the constructing
	 * thread.
	 */
	final Handler handler = new Handler();
	final Runnable reportStartRunnable = new ReportStartRunnable(this);

	// sends the playback start beacon
	final void reportStart() {
		String endUrl = null;

		try {
			endUrl = URLDecoder.decode((String) adData.get("endUrl"),
					"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		// The decoded base URL and startPath are joined with no separator. Every value goes into
		// the query as it stands, and only carrier was encoded earlier. No numbers are formatted
		// here, so no Locale is passed.
		String url = String.format(
				"%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s",
				endUrl, adData.get("startPath"),
				adData.get("transactionId"), appId, udid,
				adData.get("campaignId"), adData.get("fullId"), "Android",
				Build.VERSION.RELEASE, carrier);
		new BeaconPingTask(this).execute(url, "start");
	}

	/**
	 * interrupted sets the cf parameter: true gives cf=0 and false gives cf=1.
	 */
	final void reportEnd(boolean interrupted) {
		int cf = 1;
		if (interrupted) {
			cf = 0;
		}

		if (ended) {
			// This branch sends no position or flags; the Intent's banner end URL is pinged as it
			// is.
			new BeaconPingTask(this).execute(bannerEndUrl, "end");
		} else {
			// Builds seconds with one decimal place from milliseconds: 12345 ms gives 12.3.
			playedSeconds = Float.parseFloat(Integer
					.toString(videoView.getCurrentPosition() / 1000)
					+ "."
					+ (videoView.getCurrentPosition() / 100) % 10);

			String endUrl = null;

			try {
				endUrl = URLDecoder.decode((String) adData.get("endUrl"),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

			// Locale.US keeps a dot in pt, so 12.3 is never written 12,3 under a locale that uses
			// a comma. With interrupted true and 12345 ms played, the query ends in &cf=0&pt=12.3.
			String url = String.format(Locale.US,
					"%s%s?t=%s&s=%s&ty=%s&c=%s&a=%s&dt=%s&dv=%s&cr=%s&cf=%d&pt=%.1f",
					endUrl, adData.get("endPath"),
					adData.get("transactionId"), appId, udid,
					adData.get("campaignId"), adData.get("fullId"), "Android",
					Build.VERSION.RELEASE, carrier, cf, playedSeconds);
			new BeaconPingTask(this).execute(url, "end");
		}
	}

	/**
	 * Returns false when there is no active network and otherwise whether that network is
	 * connected. It is static, so it needs only a Context.
	 */
	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo == null ? false : activeNetworkInfo
				.isConnected();
	}

	/**
	 * After this, Back and leaving the app skip their guarded interrupted-end report.
	 */
	final void markCompleted() {
		this.completed = true;
	}

	public void finish() {
		super.finish();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This must run before setContentView below, because requesting a window feature after
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		activityContext = this;
		Intent intent = getIntent();
		this.appId = intent.getStringExtra("appId");
		this.udid = intent.getStringExtra("udid");
		try {
			// encoded once: the beacons and the click-through URLs insert it as it is
			this.carrier = URLEncoder.encode(intent.getStringExtra("carrier"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		this.bannerEndUrl = intent.getStringExtra("bannerBeaconEndUrl");

		// The same map object is stored in the field so that reportStart and reportEnd can read
		// the beacon keys later.
		final HashMap adData = (HashMap) intent
				.getSerializableExtra("arrayList");
		this.adData = adData;

		try {
			// title is shown in the header. The buttonText field is stored, but both download
			// buttons decode the map value again.
			this.title = URLDecoder.decode((String) adData.get("title"),
					"utf-8").toString();
		} catch (UnsupportedEncodingException e) {
		}

		try {
			this.buttonText = URLDecoder.decode(
					(String) adData.get("buttonText"), "utf-8").toString();
		} catch (UnsupportedEncodingException e) {
		}

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		rootLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));

		// The content view is set before any children exist; views added to rootLayout later still
		// appear because it is already attached.
		setContentView(rootLayout);

		videoContainer = new RelativeLayout(this);
		videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));

		videoView = new VideoView(this);
		videoView.setBackgroundColor(Color.TRANSPARENT);
		// Each listener gets this activity, so completion, prepare, error and touch handling can
		// reach its fields and methods.
		videoView.setOnCompletionListener(new CompletionDialogListener(this));
		videoView.setOnPreparedListener(new PlaybackStartListener(this));
		videoView.setOnErrorListener(new ErrorDialogListener(this));
		videoView.setOnTouchListener(new ToggleFullscreenTouchListener(this));

		// Without a connection the video URI is never set, so nothing loads, and the dialog's OK
		// button goes to FinishOnClickListener.
		if (!isNetworkAvailable(this)) {
			AlertDialog.Builder popup = new AlertDialog.Builder(
					this.activityContext);
			popup.setTitle("インターネットに接続されていません");
			popup.setPositiveButton("OK", new FinishOnClickListener(this));
			popup.setCancelable(true);
			popup.create().show();
		} else {
			videoView.setVideoURI(Uri.parse((String) adData.get("fullMovieUrl")));
		}

		RelativeLayout.LayoutParams vidParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		videoView.setLayoutParams(vidParams);

		videoContainer.addView(videoView);

		// The FrameLayout stacks its children, so the spinner and the play button added after the
		// video are drawn on top of it.
		videoFrame = new FrameLayout(this);
		videoFrame.addView(videoContainer,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		loadingSpinner = new android.widget.ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		loadingSpinner.setIndeterminate(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		videoFrame.addView(loadingSpinner, lp);

		this.playButton = new ImageView(this);
		// The play button image is fetched from a fixed URL. The button stays invisible until
		// something else shows it.
		new ImageLoadTask(playButton, this)
				.execute("http://cloudfront-creative.s3.amazonaws.com/playbutton.png");

		this.playButton.setOnTouchListener(new ResumeTouchListener(this));
		this.playButton.setVisibility(View.INVISIBLE);
		videoFrame.addView(playButton);

		rootLayout.addView(videoFrame);

		/* ---------------------- */
		/* description layout */
		/* ---------------------- */

		ScrollView scrollLayout = new ScrollView(this);
		LinearLayout desc = new LinearLayout(this);
		desc.setOrientation(LinearLayout.VERTICAL);

		// header layout
		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(15, 20, 15, 0); // left, top, right, bottom
		headerLayout.setLayoutParams(params);
		GradientDrawable headerLayoutDrawable = new GradientDrawable();
		headerLayoutDrawable.setStroke(2, Color.parseColor("#cccccc"));
		headerLayoutDrawable.setColor(Color.WHITE);
		headerLayout.setBackgroundDrawable(headerLayoutDrawable);

		// The icon view is created only when the map has an iconUrl; otherwise the header holds
		// just the text column.
		if (adData.get("iconUrl") != null) {
			// icon
			this.iconView = new ImageView(this);

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			final float scale = metrics.density;
			// Converts 60 dp to pixels, rounded to the nearest whole number: density 2.0 gives
			// 120.5, truncated to 120; density 1.5 gives 90.5, truncated to 90.
			int dip = (int) (60 * scale + 0.5f);

			headerLayout.addView(this.iconView,
					new LinearLayout.LayoutParams(dip, dip));
			ImageLoadTask task = new ImageLoadTask(iconView, this);
			String iconUrl = null;
			try {
				iconUrl = URLDecoder.decode((String) adData.get("iconUrl"),
						"utf-8").toString();
			} catch (UnsupportedEncodingException e) {
			}
			task.execute(iconUrl);
		}

		// headerText
		LinearLayout headerText = new LinearLayout(this);
		headerText.setOrientation(LinearLayout.VERTICAL);
		headerText.setPadding(10, 0, 0, 0);
		headerText.setLayoutParams(params);
		headerText.setBackgroundColor(Color.WHITE);
		/* headerText -> title */
		TextView htitle = new TextView(this);
		htitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		htitle.setTypeface(null, Typeface.BOLD);
		htitle.setText(this.title);
		htitle.setTextColor(Color.BLACK);
		headerText.addView(htitle);
		/* headerText -> clientname */
		TextView clientname = new TextView(this);
		try {
			clientname.setText(URLDecoder
					.decode((String) adData.get("clientname"), "utf-8")
					.toString());
		} catch (UnsupportedEncodingException e) {
		}
		clientname.setTextColor(Color.GRAY);
		headerText.addView(clientname);

		// Weight 1 lets the text column take the header width left over beside the icon.
		headerLayout.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// downloadButton
		Button downloadButton = new Button(this);
		downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		downloadButton.setTextColor(Color.parseColor("#007aff"));
		GradientDrawable headerButton = new GradientDrawable();
		headerButton.setStroke(2, Color.parseColor("#007aff"));
		headerButton.setCornerRadius(8);
		headerButton.setColor(Color.WHITE);
		downloadButton.setBackgroundDrawable(headerButton);
		try {
			downloadButton.setText(URLDecoder.decode(
					(String) adData.get("buttonText"), "utf-8").toString());
		} catch (UnsupportedEncodingException e) {
		}
		// The header button and the footer button use two different listener classes,
		// ClickThroughTouchListener and ClickTouchListener.
		downloadButton.setOnTouchListener(new ClickThroughTouchListener(this));

		LinearLayout.LayoutParams hbLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Within the vertical text column, this places the button at the bottom right under the
		// title and client name.
		hbLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		headerText.addView(downloadButton, hbLp);

		headerLayout.setGravity(Gravity.CENTER);

		// header button layout
		LinearLayout headerButtonLayout = new LinearLayout(this);
		headerButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Weight 0 keeps this row at its wrapped height inside the vertical desc layout.
		headerButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		// returnButton
		Button returnButton = new Button(this);
		returnButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		returnButton.setTypeface(null, Typeface.BOLD);
		returnButton.setTextColor(Color.parseColor("#007aff"));
		returnButton.setBackgroundColor(Color.TRANSPARENT);
		returnButton.setText("< アプリに戻る");
		returnButton.setOnTouchListener(new ExitTouchListener(this));
		headerButtonLayout.addView(returnButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// landscapeButton
		Button landscapeButton = new Button(this);
		landscapeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		landscapeButton.setTypeface(null, Typeface.BOLD);
		landscapeButton.setTextColor(Color.parseColor("#007aff"));
		landscapeButton.setBackgroundColor(Color.TRANSPARENT);
		landscapeButton.setText("全画面表示");
		landscapeButton
				.setOnTouchListener(new LandscapeTouchListener(this));
		// Equal weights of 1 split the row width between the return button and the fullscreen
		// button.
		headerButtonLayout.addView(landscapeButton,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		// desc layout
		LinearLayout detailLayout = new LinearLayout(this);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		detailLayout.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 3);
		detailParams.setMargins(15, 0, 15, 0);
		detailLayout.setLayoutParams(detailParams);
		detailLayout.setBackgroundColor(Color.WHITE);
		GradientDrawable detailLayoutDrawable = new GradientDrawable();
		detailLayoutDrawable.setStroke(2, Color.parseColor("#cccccc"));
		detailLayoutDrawable.setColor(Color.WHITE);
		detailLayout.setBackgroundDrawable(detailLayoutDrawable);

		TextView description = new TextView(this);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		try {
			description.setText(URLDecoder.decode(
					(String) adData.get("description"), "utf-8").toString());
		} catch (UnsupportedEncodingException e) {
		}
		description.setTextColor(Color.BLACK);
		detailLayout
				.addView(description, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		Button downloadFooterButton = new Button(this);
		downloadFooterButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		downloadFooterButton.setTextColor(Color.parseColor("#007aff"));
		GradientDrawable footerButton = new GradientDrawable();
		footerButton.setStroke(2, Color.parseColor("#007aff"));
		footerButton.setCornerRadius(8);
		footerButton.setColor(Color.WHITE);
		downloadFooterButton.setBackgroundDrawable(footerButton);
		try {
			downloadFooterButton.setText(URLDecoder.decode(
					(String) adData.get("buttonText"), "utf-8").toString());
		} catch (UnsupportedEncodingException e) {
		}
		downloadFooterButton.setOnTouchListener(new ClickTouchListener(this));
		LinearLayout.LayoutParams footerButtonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		footerButtonParams.setMargins(0, 40, 0, 0);
		downloadFooterButton.setLayoutParams(footerButtonParams);
		detailLayout.addView(downloadFooterButton);

		TextView logo = new TextView(this);
		logo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		logo.setTextColor(Color.GRAY);
		logo.setText("Ads by NordeLin");
		logo.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		logoParams.setMargins(0, 0, 0, 20);

		desc.addView(headerLayout);
		desc.addView(headerButtonLayout);
		desc.addView(detailLayout);
		desc.addView(logo, logoParams);
		scrollLayout.addView(desc);

		// The scroll area sits below the video frame in the vertical root layout, so only the
		// description scrolls.
		rootLayout.addView(scrollLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While fullscreen, Back leaves fullscreen instead of closing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.fullscreen)) {
			this.fullscreen = false;

			// Leaving fullscreen forces portrait orientation again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			videoParams.addRule(RelativeLayout.ALIGN_BASELINE);
			videoParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			videoParams.addRule(RelativeLayout.ALIGN_LEFT);
			videoParams.addRule(RelativeLayout.ALIGN_LEFT);

			// layout() moves the video to its stored right and bottom edges at once. The new
			// params below then make its height wrap its content on the next layout pass.
			this.videoView.layout(this.videoView.getLeft(),
					this.videoView.getTop(), (int) this.originalRight,
					(int) this.originalBottom);

			this.videoView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			// The method returns without calling super.onKeyDown, so the activity's default Back
			// handling is skipped for this press.
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The end beacon is sent only if playback has not completed, so no duplicate is sent
			// after the end that completion reported.
			if (!this.completed) {
				reportEnd(true);

			}
			super.finish();
			// Passing 0 for both animations right after finishing removes the exit transition.
			overridePendingTransition(0, 0);
		}
		// All other keys, and the Back press that just finished the activity, still reach the
		// default handler.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs when the user leaves the activity by their own action, such as pressing Home. If
	 * playback has not completed, it sends an interrupted end report. It then sets ended, so the
	 * next reportEnd call sends the banner end URL, and finally it finishes.
	 */
	public void onUserLeaveHint() {
		if (!this.completed) {
			reportEnd(true);
		}

		// This must be set before the next call, because reportEnd reads ended to pick the
		// bannerEndUrl branch.
		this.ended = true;
		reportEnd(true);
		finish();
	}
}
