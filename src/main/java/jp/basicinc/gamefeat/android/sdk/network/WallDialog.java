/*
 * Builds and shows the offer wall. load shows the loading dialog and sends an HTTP GET. onSuccess
 * turns every parsed ad into a numbered row with an icon, a title and a click handler, then shows
 * the full-screen dialog unless the activity is finishing. Icons download with one task per row
 * after the row is added, so rows first appear with empty icons that fill in as each bitmap
 * arrives; a failed icon leaves its row blank. A failed request only closes the loading dialog, so
 * nothing is shown.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.basicinc.gamefeat.android.sdk.view.loading.LoadingDialog;

/**
 * The offer wall: the loading dialog while the ranking downloads, then a full-screen list of the
 * ranked ads (icon and title; a tap opens the ad) under a Close button.
 */
final class WallDialog extends Dialog implements ResponseListener {
    private final Activity activity;
    private final LoadingDialog loading;
    private final LinearLayout list;

    WallDialog(Activity activity) {
        // Full-screen theme with no title bar, so the list takes the whole screen.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.loading = new LoadingDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(close);
        // Close sits above the scroll view, so it stays reachable however long the list grows.
        ScrollView scroll = new ScrollView(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        layout.addView(scroll);
        setContentView(layout);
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
        loading.dismiss();
        JSONArray ads = AdManager.parseAds(result);
        for (int i = 0; i < ads.length(); i++) {
            // ad and icon are final so the anonymous click and bitmap listeners can capture them;
            // each row keeps its own pair.
            final JSONObject ad = ads.optJSONObject(i);
            LinearLayout row = new LinearLayout(activity);
            final ImageView icon = new ImageView(activity);
            // LayoutParams sizes are in pixels, so every icon gets the same fixed square.
            row.addView(icon, new LinearLayout.LayoutParams(96, 96));
            TextView title = new TextView(activity);
            // Ranks count from 1: the ad at index 0 shows as "1. " followed by its title.
            title.setText((i + 1) + ". " + ad.optString("title"));
            row.addView(title);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.optString("url"))));
                }
            });
            list.addView(row);
            new BitmapLoadTask(new BitmapLoadListener() {
                public void onLoaded(Bitmap bitmap) {
                    icon.setImageBitmap(bitmap);
                }

                public void onLoadFailed() {
                }

                public void onLoadStarted() {
                }

                public void onLoadFinished() {
                }
            }).load(ad.optString("icon"));
        }
        // Shown only after every row has been added.
        if (!activity.isFinishing()) show();
    }

    public void onFailure() {
        loading.dismiss();
    }
}
