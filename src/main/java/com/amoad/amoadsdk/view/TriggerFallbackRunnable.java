/*
 * Shows the local fail image after a failed or rejected trigger request. On the main thread it
 * sizes the web view and its parent, which must be an APSDKAdView, then reconfigures the web view
 * and loads HTML for the image.
 */
package com.amoad.amoadsdk.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.amoad.amoadsdk.triggerimg.TriggerImageUtils;

final class TriggerFallbackRunnable implements Runnable {
  final TriggerWebView owner;

  TriggerFallbackRunnable(TriggerWebView owner) {
    this.owner = owner;
  }

  public final void run() {
    APSDKAdView adView = (APSDKAdView)owner.getParent();
    ViewGroup.LayoutParams params = owner.getLayoutParams();
    // A negative ad view width means WRAP_CONTENT or MATCH_PARENT, so the size must come from the
    // fail image itself; otherwise the web view simply fills the fixed-size ad view.
    ViewGroup.LayoutParams adViewLayoutParams = adView.getLayoutParams();

    //TriggerWebViewのレイアウトを変更
    if(adViewLayoutParams.width < 0){
      //「.」区切りで分割し、拡張子を除いたリソース名を取得
      String[] divideFailImage = owner.failImage.split("\\.");

      //ローカルにあるfailImageのリソースを取得
      int resId = owner.activity.getResources().getIdentifier(
              divideFailImage[0], "drawable", owner.activity.getPackageName());
      // Splitting on dots keeps only the text before the first dot, so icon.png gives icon; that
      // name must exist as a drawable in the app package for decoding to yield a bitmap.
      Bitmap bitmap = BitmapFactory.decodeResource(owner.activity.getResources(), resId);
      //画像の縦幅横幅の取得
      int failImageWidth = bitmap.getWidth();
      int failImageHeight = bitmap.getHeight();

      //画面の密度を取得し、画像サイズをpxに変換
      DisplayMetrics dm = new DisplayMetrics();
      owner.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      // The size is the bitmap size times half the density: a bitmap 200 wide on a screen with
      // density 3.0 gives a width of 300.
      params.width = (int)(failImageWidth*(dm.density/2));
      params.height = (int)(failImageHeight*(dm.density/2));

      //WebViewを包むAdViewにサイズを適用
      ViewGroup.LayoutParams adLayoutParams = adView.getLayoutParams();
      adLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      adLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      adView.setLayoutParams(adLayoutParams);
    }else{
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    owner.setLayoutParams(params);

    //WebViewにfailImageを適用
    TriggerWebView.configureWebView(owner, owner.activity, owner.appKey, owner.triggerKey);
    String html = TriggerImageUtils.toHtml(owner.failImage);
    // The android_res drawable base lets relative references in the generated HTML load from the
    // app's own drawable resources.
    owner.loadDataWithBaseURL("file:///android_res/drawable/", html, "text/html", "utf-8", null);
  }
}
