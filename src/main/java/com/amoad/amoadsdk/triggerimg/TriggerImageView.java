package com.amoad.amoadsdk.triggerimg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.amoad.amoadsdk.util2.DisplayUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * The trigger badge: a see-through layer over the activity's content that draws the badge image at
 * the top right corner of the anchor (the ad). It takes no touches, so the ad below stays tappable.
 */
public final class TriggerImageView extends View {
  private final int widthPx;
  private final int heightPx;
  private View anchor;
  Bitmap badge;

  public TriggerImageView(Activity activity, View anchor, String widthDp, String heightDp, final String imageUrl) {
    super(activity);
    this.anchor = anchor;
    // Integer.parseInt throws on blank or non-numeric text, so both sizes must be whole numbers of
    // dp.
    this.widthPx = (int) DisplayUtil.dpToPx(activity, Integer.parseInt(widthDp));
    this.heightPx = (int) DisplayUtil.dpToPx(activity, Integer.parseInt(heightDp));
    // The view stays hidden until show() is called, even after the badge has loaded.
    setVisibility(View.GONE);
    // The image is fetched off the main thread. post() hands the bitmap to the UI thread, which
    // stores and draws it.
    new Thread(new Runnable() {
      public void run() {
        try (InputStream in = new URL(imageUrl).openStream()) {
          final Bitmap bitmap = BitmapFactory.decodeStream(in);
          post(new Runnable() {
            public void run() {
              badge = bitmap;
              invalidate();
            }
          });
        } catch (Exception e) {
          // no badge image: nothing is drawn
        }
      }
    }).start();
  }

  /** Shows the badge on the anchor. */
  public final void show(View anchor) {
    this.anchor = anchor;
    setVisibility(View.VISIBLE);
    invalidate();
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    if (badge == null || anchor == null) return;
    int[] mine = new int[2];
    int[] at = new int[2];
    getLocationInWindow(mine);
    anchor.getLocationInWindow(at);
    // The badge is centred on the anchor's top right corner. With the anchor at x=100 in this
    // view, 200 px wide, and a 40 px badge: left = 100 + 200 - 20 = 280.
    int left = at[0] - mine[0] + anchor.getWidth() - widthPx / 2;
    int top = at[1] - mine[1] - heightPx / 2;
    canvas.drawBitmap(Bitmap.createScaledBitmap(badge, widthPx, heightPx, true), left, top, null);
  }
}
