package com.nordelin.ad;

/**
 * Callbacks that report the state of an ad view.
 */
public interface a {
  
	/** called whenever an ad is ready */
  public void a();

  /** called when ads cannot be fetched or played */
  public void b();

}
