/*
 * Lays out and loads a successful trigger response on the main thread. It sizes the parent
 * APSDKAdView in dp, makes the web view fill it, loads the ad HTML, and asks the owner to show the
 * trigger image. The parsed response is read by index: 1 is the HTML source, 2 the height, 3 the
 * width, 4 the display interval, 5 and 6 the badge size, and 7 the image URL.
 */
package com.amoad.amoadsdk.view;

import android.view.View;
import android.view.ViewGroup;

import com.amoad.amoadsdk.util2.DisplayUtil;
import com.amoad.amoadsdk.triggerimg.TriggerImageUtils;

final class TriggerLayoutRunnable implements Runnable {
  final TriggerWebView owner;
  private final String[] responseData;

  TriggerLayoutRunnable(TriggerWebView owner, String[] responseData) {
    this.owner = owner;
    this.responseData = responseData;
  }

  public final void run() {
    String[] data = responseData;

    APSDKAdView adview = (APSDKAdView)owner.getParent();
    int viewWidth;
    int viewHeight;

    // Configured sizes win only when both are set: with adWidthDp 320 and adHeightDp null, both
    // dimensions come from the response. A non-numeric value makes parseInt throw.
    if(owner.adWidthDp != null && owner.adHeightDp != null){
      viewWidth = Integer.parseInt(owner.adWidthDp);
      viewHeight = Integer.parseInt(owner.adHeightDp);
    }else{
      viewWidth = Integer.parseInt(data[3]);
      viewHeight = Integer.parseInt(data[2]);
    }

    //AdViewのサイズを設定する
    ViewGroup.LayoutParams para = adview.getLayoutParams();
    para.width = (int) DisplayUtil.dpToPx(owner.activity, viewWidth);
    para.height = (int) DisplayUtil.dpToPx(owner.activity, viewHeight);
    adview.setLayoutParams(para);

    //レイアウトのパラメータを更新する
    ViewGroup.LayoutParams layoutParams = owner.getLayoutParams();
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    owner.setLayoutParams(layoutParams);

    TriggerWebView.configureWebView(owner, owner.activity, owner.appKey, owner.triggerKey);

    String html = TriggerImageUtils.toHtml(data[1]);
    owner.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    String widthDp;
    // Each badge dimension falls back to the response on its own, unlike the ad size above, which
    // needs both overrides.
    if(owner.badgeWidthDp != null){
      widthDp = owner.badgeWidthDp;
    }else{
      widthDp = data[5];
    }

    String heightDp;
    if(owner.badgeHeightDp != null){
      heightDp = owner.badgeHeightDp;
    }else{
      heightDp = data[6];
    }

    owner.showTrigger((View) owner.getParent(), data[4], widthDp, heightDp, data[7]);
  }
}
