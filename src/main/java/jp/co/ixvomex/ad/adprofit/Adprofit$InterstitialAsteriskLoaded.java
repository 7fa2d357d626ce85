package jp.co.ixvomex.ad.adprofit;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Reports a load once to the callback, which only this holds (strongly, so it lives until the
 * icons load).
 */
class Adprofit$InterstitialAsteriskLoaded
  implements Runnable
{
  WeakReference<ViewGroup> groupRef;
  Adprofit$AdprofitInterstitial$LoadedCallback callbackRef;
  private boolean loaded;

  public Adprofit$InterstitialAsteriskLoaded(ViewGroup group, Adprofit$AdprofitInterstitial$LoadedCallback callback)
  {
    // A null group is stored as a null reference, which later means no container was expected.
    if (group != null)
      this.groupRef = new WeakReference<>(group);
    this.callbackRef = callback;
  }

  @Override
  public void run()
  {
    ViewGroup group;
    if (this.groupRef == null)
      group = null;
    else
      group = this.groupRef.get();
    Adprofit$AdprofitInterstitial$LoadedCallback callback = this.callbackRef;
    // Runs once; skipped when a container was given but has since been collected.
    if (((group != null) || (this.groupRef == null)) && (callback != null) && (!this.loaded))
    {
      this.loaded = true;
      if (group != null)
        callback.onAdContainerLoaded(group);
      // Called even without a container.
      callback.onAdViewLoaded(null, Adprofit.ASTERISK);
    }
  }
}
