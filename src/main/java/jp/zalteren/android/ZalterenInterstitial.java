/*
 * Shows one full-screen interstitial ad over an activity. The constructor starts a single ad load
 * at once. A successful load stores the request, ad and image and opens the dialog if show() was
 * already called, while a failure clears that pending flag. show() opens the dialog straight away
 * once an image is held, and otherwise only marks it as requested. Opening the dialog tells the
 * listener the screen is presented, and dismissing it by a tap on the ad or on the close text
 * tells the listener it closed.
 */
package jp.zalteren.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Interstitial: loads one ad when made and shows it full screen over the activity on show(), at once
 * or as soon as it has loaded. The listener hears the load's outcome, the screen's opening and
 * closing, and taps.
 */
public final class ZalterenInterstitial {
  private final Activity activity;
  private ZalterenInterstitialListener listener;
  private AdRequest request;
  private AdData ad;
  private Drawable image;
  private boolean showRequested;
  private Dialog dialog;

  public ZalterenInterstitial(final Activity activity, final String publisherId) {
    this.activity = activity;
    final HashMap<String, String> info = new HashMap<String, String>();
    info.put("pub", publisherId);
    info.put("type", "interstitial");
    new AdLoader(activity, info) {
      @Override
      void onLoaded(final AdRequest request, final AdData[] ads, final Drawable[] images) {
        ZalterenInterstitial.this.request = request;
        // Only the first ad and its image are kept.
        ad = ads[0];
        image = images[0];
        if (listener != null) {
          listener.onReceiveAd(request);
        }
        // Fulfils a show() call made before the load ended; without this the ad would never
        // appear.
        if (showRequested) {
          showDialog();
        }
      }

      @Override
      void onFailed(final AdRequest request) {
        // Each instance loads only once, in its constructor, so after a failure no ad can arrive
        // and the pending show is dropped.
        showRequested = false;
        if (listener != null) {
          listener.onFailedToReceiveAd(request);
        }
      }
    }.start();
  }

  public final void setListener(final ZalterenInterstitialListener listener) {
    this.listener = listener;
  }

  /** Shows the ad, or once it has loaded. */
  public final void show() {
    // The image is set only by a successful load, so null means the load is still running or has
    // failed.
    if (image == null) {
      showRequested = true;
    } else {
      showDialog();
    }
  }

  private void showDialog() {
    showRequested = false;
    // The pending flag is cleared first; the method then returns without opening a second dialog
    // while one is showing, or when the activity is finishing.
    if ((dialog != null && dialog.isShowing()) || activity.isFinishing()) return;
    final FrameLayout content = new FrameLayout(activity);
    content.setBackgroundColor(0xB0000000);
    final ImageView view = new ImageView(activity);
    view.setImageDrawable(image);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Reports the tap through the loader with the listener, request and ad, then closes the
        // screen, which in turn fires onDismissScreen.
        AdLoader.touch(activity, listener, request, ad);
        dialog.dismiss();
      }
    });
    content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    final TextView close = new TextView(activity);
    close.setText("\u00d7");
    close.setTextSize(32);
    close.setTextColor(Color.WHITE);
    close.setPadding(24, 0, 24, 0);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        dialog.dismiss();
      }
    });
    content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(content);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(final DialogInterface d) {
        if (listener != null) {
          listener.onDismissScreen(request);
        }
      }
    });
    dialog.show();
    if (listener != null) {
      listener.onPresentScreen(request);
    }
  }
}
