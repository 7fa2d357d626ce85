package jp.zalteren.android;

/**
 * Listener of the interstitial; also told when its screen opens and closes.
 */
public interface ZalterenInterstitialListener extends ZalterenListener {
  /**
   * Comes on every close, also after a tap on the ad.
   */
  void onDismissScreen(AdRequest ad);

  void onPresentScreen(AdRequest ad);
}
