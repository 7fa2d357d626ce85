package jp.zalteren.android;

import jp.zalteren.android.a.NetworkParams;

/**
 * One ad request and what the server answered to it: the ads, or when there are none the mediation
 * networks to try, and the group events.
 */
public final class AdRequest {
  private AdData[] ads;
  /**
   * AdLoader reads this only when no ad image loaded; null or empty counts as no networks.
   */
  private NetworkParams[] networks;
  /**
   * Stored only; this class offers no getter for it.
   */
  private String groupEvents;

  public final void setAds(final AdData[] ads) {
    this.ads = ads;
  }

  public final AdData[] getAds() {
    return ads;
  }

  public final void setNetworks(final NetworkParams[] networks) {
    this.networks = networks;
  }

  public final NetworkParams[] getNetworks() {
    return networks;
  }

  public final void setGroupEvents(final String groupEvents) {
    this.groupEvents = groupEvents;
  }
}
