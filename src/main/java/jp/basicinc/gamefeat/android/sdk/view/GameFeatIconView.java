/*
 * Shows one icon ad as a vertical view: the image takes all the height left over by the
 * single-line title, and a tap opens the ad's address. setController only adds the view to the
 * controller's list. showAd stores the address, sets the title and its colour at once, and starts
 * an icon download whose bitmap lands in onLoaded. Until showAd has run the address is null, so
 * taps do nothing.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.basicinc.gamefeat.android.sdk.network.BitmapLoadListener;
import jp.basicinc.gamefeat.android.sdk.network.BitmapLoadTask;
import jp.basicinc.gamefeat.android.sdk.network.GameFeatController;

/**
 * One icon ad slot of a controller: the ad's icon over its title; a tap opens the ad.
 */
public class GameFeatIconView extends LinearLayout implements BitmapLoadListener, View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private String url;

    public GameFeatIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        // Height 0 with weight 1 lets the image fill whatever space the title leaves.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        title = new TextView(context);
        title.setSingleLine(true);
        title.setTextSize(9f);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /** Joins the controller's icon views. */
    public void setController(GameFeatController controller) {
        // A null controller is ignored, so the view simply never gets ads.
        if (controller != null) controller.addIconView(this);
    }

    /** Shows an ad: its title in the colour, its icon once downloaded. */
    public void showAd(String adTitle, String iconUrl, String adUrl, int color) {
        this.url = adUrl;
        title.setText(adTitle);
        title.setTextColor(color);
        // A failed download leaves the previous image in place, because onLoadFailed does nothing.
        new BitmapLoadTask(this).load(iconUrl);
    }

    public void onClick(View v) {
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The view's context need not be an activity, and starting an activity from a
            // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    public void onLoaded(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void onLoadFailed() {
    }

    public void onLoadStarted() {
    }

    public void onLoadFinished() {
    }
}
