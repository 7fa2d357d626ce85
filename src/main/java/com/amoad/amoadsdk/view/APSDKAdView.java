package com.amoad.amoadsdk.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Host of an AppliPromotion ad: the type's label ("Trigger" or "Icon", see AdType) picks the view
 * made inside it, with the given params. Add the host to a layout with layout params before the ad
 * answers: the trigger sizes it.
 */
public final class APSDKAdView extends FrameLayout {
  public APSDKAdView(Activity activity, String adTypeName, HashMap<String, String> params) {
    super(activity);
    AdType type = AdTypeResolver.fromName(adTypeName);
    View adView;
    if (type == AdType.TRIGGER) {
      adView = new TriggerWebView(activity, params);
    } else if (type == AdType.ICON) {
      IconAdView icon = new IconAdView(activity);
      // The params are merged before loadIcon, so the first load already uses them.
      icon.mergeParams(params);
      icon.loadIcon();
      adView = icon;
    } else {
      // An unknown type name leaves the host empty: no child view is added.
      return;
    }
    addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}
