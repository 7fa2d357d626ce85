package jp.zalteren.android;

/**
 * Listener of the icon loader; also told how many icons were filled.
 */
public interface ZalterenIconListener extends ZalterenListener {
  /**
   * iconCount is the smaller of ads with images and icon cells; comes just before onReceiveAd(ad).
   */
  void onReceiveAd(AdRequest ad, int iconCount);
}
