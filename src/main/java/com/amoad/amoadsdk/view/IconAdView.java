/*
 * Icon ad view that is Refreshable, but its refresh does nothing; content loads only through
 * loadIcon.
 */
package com.amoad.amoadsdk.view;

import android.content.Context;

import com.amoad.amoadsdk.icon.IconView;

public final class IconAdView extends IconView implements Refreshable {
  /** コンストラクタ.
   */
  public IconAdView(Context context) {
    super(context);
  }

  @Override
  public final void refresh() {
  }
}
