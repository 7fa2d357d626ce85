/*
 * Holds the interstitial state that Adprofit shares with its listener classes: one field per
 * network's ad object or slot, plus the display flags and timing those listeners read and write.
 * The AdMob and ZalteRen listeners set inDisplay on open and close and stamp lastShownTime. The
 * AdMob load callback shows an ad only while showPending is set and inDisplay is false. hasAnyAd
 * reports a filled slot or a pending load, destroyAds detaches or releases what it can and then
 * calls clearAds, and pauseAds and resumeAds pass imobileSlot to c.c and c.a.
 */
package jp.co.ixvomex.ad.adprofit;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.inmobi.monetization.IMInterstitial;
import com.millennialmedia.android.MMInterstitial;

import jp.zalteren.android.ZalterenInterstitial;
import jp.basicinc.gamefeat.android.sdk.network.GameFeatController;
import jp.co.imobile.sdkads.android.c;
import jp.co.voyagegroup.android.fluct.jar.a_2;

import net.nend.android.aq;

class Adprofit$InterstitialAds
{
  /**
   * Static, so every instance shares one value. Listeners set it to the current time on open, on
   * close and when AdMob shows, and a ZalteRen load failure backdates it by reloadIntervalMs + 1
   * ms.
   */
  public static long lastShownTime;
  public InterstitialAd admobAd;
  public IMInterstitial inmobiAd;
  public MMInterstitial millennialAd;
  public MMInterstitial millennialBanner;
  public Adprofit$AdprofitInterstitial interstitialOne;
  public Adprofit$AdprofitInterstitial interstitialTwo;
  public Adprofit$AdprofitInterstitial interstitialThree;
  public Adprofit$AdprofitInterstitial interstitialFour;
  public AdprofitIconAd pendingIconAd;
  public AdprofitIconAd shownIconAd;
  public Adprofit$AdprofitInterstitial interstitialFive;
  public boolean loadPending;
  public long pendingTime;
  public PublisherInterstitialAd publisherAd;
  public ZalterenInterstitial zalterenAd;
  public GameFeatController gamefeatAd;
  public Adprofit$MyNendInterstitial nendAd;
  public Adprofit$AdprofitInterstitial interstitialSix;
  public String imobileSlot;
  public a_2 fluctAd;
  /**
   * Read by the AdMob onAdLoaded, which shows and clears it only when no display is in progress; a
   * ZalteRen failure while it is set backdates lastShownTime.
   */
  public boolean showPending;

  /**
   * True from an open or present callback until the matching close or dismiss callback.
   */
  public boolean inDisplay;
  /**
   * Defaults to 60000 ms, which is 60 s; for example, a ZalteRen failure at time t sets
   * lastShownTime to t - 60001.
   */
  public long reloadIntervalMs = 60000L;
  Runnable timeoutTask;
  Runnable delayedTask;

  Adprofit$InterstitialAds()
  {
  }

  /**
   * True while any slot is filled or a load is still pending; pendingIconAd, shownIconAd and
   * showPending are not checked.
   */
  public final boolean hasAnyAd()
  {
    return (this.admobAd != null) || (this.inmobiAd != null) || (this.millennialAd != null) || (this.millennialBanner != null) || (this.interstitialOne != null) || (this.interstitialTwo != null) || (this.interstitialThree != null) || (this.interstitialFour != null) || (this.interstitialFive != null) || (this.publisherAd != null) || (this.zalterenAd != null) || (this.gamefeatAd != null) || (this.nendAd != null) || (this.interstitialSix != null) || (this.imobileSlot != null) || (this.fluctAd != null) || (this.loadPending);
  }

  public final void pauseAds()
  {
    if (this.imobileSlot != null)
      c.c(this.imobileSlot);
  }

  public final void resumeAds()
  {
    if (this.imobileSlot != null)
      c.a(this.imobileSlot);
  }

  public final void destroyAds()
  {
    // Each network is detached or released while its reference still exists, before clearAds nulls
    // it; millennialAd, millennialBanner, publisherAd, zalterenAd, gamefeatAd and imobileSlot get
    // no call here and are only nulled.
    if (this.admobAd != null)
      this.admobAd.setAdListener(null);
    if (this.inmobiAd != null)
    {
      this.inmobiAd.setIMInterstitialListener(null);
      this.inmobiAd.stopLoading();
    }
    if (this.interstitialOne != null)
      this.interstitialOne.release();
    if (this.interstitialTwo != null)
      this.interstitialTwo.release();
    if (this.interstitialThree != null)
      this.interstitialThree.release();
    if (this.interstitialFour != null)
      this.interstitialFour.release();
    // pendingIconAd is reset here, but shownIconAd is neither reset nor cleared.
    if (this.pendingIconAd != null)
      this.pendingIconAd.resetIcons();
    if (this.interstitialFive != null)
      this.interstitialFive.release();
    if (this.nendAd != null)
    {
      // Only the nend listener is cleared; the nend interstitial holds nothing else to release.
      aq.a(null);
    }
    if (this.interstitialSix != null)
      this.interstitialSix.release();
    if (this.fluctAd != null)
      this.fluctAd.a(null);
    // The show and close hooks (setInterstitialListeners) stay for the next round.
    clearAds();
  }

  /**
   * Only drops references, no listener detach; use destroyAds when SDK callbacks must stop.
   * shownIconAd, showPending and inDisplay are left as they are.
   */
  public final void clearAds()
  {
    this.admobAd = null;
    this.inmobiAd = null;
    this.millennialAd = null;
    this.millennialBanner = null;
    this.interstitialOne = null;
    this.interstitialTwo = null;
    this.interstitialThree = null;
    this.interstitialFour = null;
    this.pendingIconAd = null;
    this.publisherAd = null;
    this.interstitialFive = null;
    this.zalterenAd = null;
    this.gamefeatAd = null;
    this.nendAd = null;
    this.interstitialSix = null;
    this.imobileSlot = null;
    this.fluctAd = null;
    // Because loadPending is cleared as well, hasAnyAd returns false right after this call.
    this.loadPending = false;
  }
}
