package jp.zalteren.android;

/**
 * Listener of a banner: told once per load whether an ad arrived, and of taps on it.
 */
public interface ZalterenListener {
  void onReceiveAd(AdRequest ad);

  void onFailedToReceiveAd(AdRequest ad);

  /**
   * Comes before the ad's link is opened.
   */
  void onTouchAd(AdRequest ad);
}
