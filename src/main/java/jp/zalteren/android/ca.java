package jp.zalteren.android;

/**
 * Listener of the icon loader; also told how many icons were filled.
 */
public interface ca extends p {
  void onReceiveAd(r ad, int iconCount);
}
