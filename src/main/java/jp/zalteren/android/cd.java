package jp.zalteren.android;

/**
 * Listener of the interstitial; also told when its screen opens and closes.
 */
public interface cd extends p {
  void onDismissScreen(r ad);

  void onPresentScreen(r ad);
}
