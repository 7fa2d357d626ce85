package com.nordelin.ad;

/**
 * Callbacks that report the state of an ad view.
 */
public interface AdListener {
  
	/** called whenever an ad is ready */
  public void onAdReady();

  /** called when ads cannot be fetched or played */
  public void onAdError();

}
