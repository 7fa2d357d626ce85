/*
 * Frame layout with an optional fixed size in dp: after each size change it rewrites the width and
 * height of its attached layout params from widthDp and heightDp, and returns early if none are
 * attached yet.
 */
package com.amoad.amoadsdk.icon;

import android.content.Context;
import android.view.ViewGroup;

import com.amoad.amoadsdk.util2.DisplayUtil;

public abstract class SizedFrameLayout extends ParamsFrameLayout {
  protected int widthDp = ViewGroup.LayoutParams.WRAP_CONTENT;
  protected int heightDp = ViewGroup.LayoutParams.WRAP_CONTENT;

  public SizedFrameLayout(Context context) {
    super(context);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    ViewGroup.LayoutParams params = getLayoutParams();
    if (params == null)
      return;

    // The defaults are WRAP_CONTENT, which is negative, so that dimension is left alone; a widthDp
    // of 50 becomes dpToPx of 50, truncated by the int cast.
    if (widthDp > 0)
      params.width  = (int) DisplayUtil.dpToPx(getContext(), widthDp);
    if (heightDp > 0)
      params.height = (int) DisplayUtil.dpToPx(getContext(), heightDp);
  }
}
