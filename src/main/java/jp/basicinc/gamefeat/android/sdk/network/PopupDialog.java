/*
 * Loads one popup ad and shows it as a dialog. load shows the loading dialog and starts an HTTP
 * GET whose answer comes back to onSuccess. There the first parsed ad sets the title and starts
 * the banner download, and onLoaded then closes the loading dialog, records this dialog in
 * GameFeatController.popup and shows it. A missing ad or a failed banner goes through onFailure,
 * which closes the loading dialog and tells the listener. Any click dismisses the dialog, and
 * onDismiss clears the shared popup field only if it still points at this dialog.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.basicinc.gamefeat.android.sdk.view.listener.ViewErrorListener;
import jp.basicinc.gamefeat.android.sdk.view.loading.LoadingDialog;

/**
 * The popup ad: the loading dialog while the ad and its banner download, then the banner (a tap
 * opens the ad), its title and the Close and Finish buttons; any failure is reported as onViewError.
 */
final class PopupDialog extends Dialog implements ResponseListener, BitmapLoadListener, View.OnClickListener,
        DialogInterface.OnDismissListener {
    private final Activity activity;
    private final ViewErrorListener listener;
    private final LoadingDialog loading;
    private final ImageView banner;
    private final TextView title;
    private final Button close;
    private final Button finish;
    private JSONObject ad;

    /**
     * Builds the whole view tree up front: the banner, the title, then a row holding Close and
     * Finish. This dialog is the click listener of all three views and its own dismiss listener.
     */
    PopupDialog(Activity activity, ViewErrorListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.loading = new LoadingDialog(activity);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        banner = new ImageView(activity);
        banner.setOnClickListener(this);
        layout.addView(banner);
        title = new TextView(activity);
        layout.addView(title);
        LinearLayout buttons = new LinearLayout(activity);
        close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(this);
        buttons.addView(close);
        finish = new Button(activity);
        finish.setText("Finish");
        finish.setOnClickListener(this);
        buttons.addView(finish);
        layout.addView(buttons);
        setContentView(layout);
        setOnDismissListener(this);
    }

    void load(String url) {
        loading.show();
        new HttpRequestTask(this).executeGet(url);
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String result) {
        JSONArray ads = AdManager.parseAds(result);
        // optJSONObject(0) gives null for an empty array or a non-object first entry, and that
        // case is handled as a failure.
        ad = ads.optJSONObject(0);
        if (ad == null) {
            onFailure();
        } else {
            title.setText(ad.optString("title"));
            // The dialog is not shown yet; it appears only once the banner bitmap arrives in
            // onLoaded.
            new BitmapLoadTask(this).load(ad.optString("banner"));
        }
    }

    public void onFailure() {
        loading.dismiss();
        if (listener != null) listener.onViewError();
    }

    public void onLoaded(Bitmap bitmap) {
        loading.dismiss();
        // If the activity is closing, the dialog is never shown and the listener gets no success
        // call.
        if (activity.isFinishing()) return;
        banner.setImageBitmap(bitmap);
        // Published before show so that GameFeatController.closePopup can dismiss it.
        GameFeatController.popup = this;
        show();
        if (listener != null) listener.onViewSuccess();
    }

    public void onLoadFailed() {
        onFailure();
    }

    public void onLoadStarted() {
    }

    public void onLoadFinished() {
    }

    /**
     * A banner tap opens the ad's "url" in a viewer activity, while Close and Finish notify the
     * listener. All three clicks then dismiss the dialog, which also triggers onDismiss.
     */
    public void onClick(View v) {
        if (v == banner) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("url")));
            activity.startActivity(intent);
        } else if (listener != null) {
            if (v == close) listener.onClickClosed();
            if (v == finish) listener.onClickFinished();
        }
        dismiss();
    }

    public void onDismiss(DialogInterface dialog) {
        // The identity check keeps a newer popup's reference from being cleared by an older dialog
        // closing.
        if (GameFeatController.popup == this) GameFeatController.popup = null;
        if (listener != null) listener.onDismiss();
    }
}
