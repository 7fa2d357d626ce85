/*
 * Runs on the UI thread after a mediation banner fails to load. Unless AdMob mediation is already
 * disabled, it disables it, removes and destroys the view, detaches its listener, clears
 * secondaryBanners.admobMediationBanner and lets displayAd fill the same container. Because of the
 * flag check, repeated failures run this fallback once.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class Adprofit$MyAdMobMediationListener$1
  implements Runnable
{
  final Adprofit$MyAdMobMediationListener listener;
  private final Adprofit adprofit;
  private final ViewGroup group;
  private final AdView view;
  private final Activity activity;

  Adprofit$MyAdMobMediationListener$1(Adprofit$MyAdMobMediationListener listener, Adprofit adprofit, ViewGroup group, AdView view, Activity activity)
  {
    this.listener = listener;
    this.adprofit = adprofit;
    this.group = group;
    this.view = view;
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (this.adprofit.admobMediationDisabled)
      return;
    this.adprofit.admobMediationDisabled = true;
    this.group.removeView(this.view);
    this.view.destroy();
    this.view.setAdListener(null);
    this.adprofit.secondaryBanners.admobMediationBanner = null;
    this.adprofit.displayAd(this.activity, this.group);
  }
}
