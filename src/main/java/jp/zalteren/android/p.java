package jp.zalteren.android;

/**
 * Listener of a banner: told once per load whether an ad arrived, and of taps on it.
 */
public interface p {
  void onReceiveAd(r ad);

  void onFailedToReceiveAd(r ad);

  void onTouchAd(r ad);
}
