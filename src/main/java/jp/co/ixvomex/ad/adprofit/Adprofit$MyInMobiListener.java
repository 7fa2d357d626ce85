/*
 * Listens to an InMobi banner and holds Adprofit, activity, group and banner through weak
 * references. A failed request hands the stored banner to adprofit.fallbackInMobi. A successful
 * request detaches this listener and promotes the banner through Adprofit.promoteSecondaryBanner.
 * Interaction and screen events are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.lang.ref.WeakReference;
import java.util.Map;

class Adprofit$MyInMobiListener
  implements IMBannerListener
{
  WeakReference<Activity> activityRef;
  WeakReference<IMBanner> bannerRef;
  WeakReference<Adprofit> adprofitRef;
  WeakReference<ViewGroup> groupRef;

  public Adprofit$MyInMobiListener(Adprofit adprofit, Activity activity, ViewGroup group, IMBanner banner)
  {
    this.adprofitRef = new WeakReference(adprofit);
    this.activityRef = new WeakReference(activity);
    this.groupRef = new WeakReference(group);
    this.bannerRef = new WeakReference(banner);
  }

  public void onBannerInteraction(IMBanner banner, Map<String, String> params)
  {
  }

  public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode)
  {
    String str = "createInMobi() onBannerRequestFailed() errorCode: " + errorCode;
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    // The banner from bannerRef is used instead of the callback argument. If it has been
    // collected, or any other reference is gone, the failure is dropped.
    IMBanner storedBanner = this.bannerRef.get();
    if ((adprofit != null) && (activity != null) && (group != null) && (storedBanner != null))
      adprofit.fallbackInMobi(activity, group, storedBanner);
  }

  public void onBannerRequestSucceeded(IMBanner banner)
  {
    Adprofit adprofit = this.adprofitRef.get();
    Activity activity = this.activityRef.get();
    ViewGroup group = this.groupRef.get();
    IMBanner storedBanner = this.bannerRef.get();
    if ((adprofit != null) && (activity != null) && (group != null) && (storedBanner != null))
    {
      // Clearing the listener before promotion stops later request results for this banner from
      // reaching fallbackInMobi after the banner has been promoted.
      storedBanner.setIMBannerListener(null);
      Adprofit.promoteSecondaryBanner(adprofit, group, storedBanner, activity);
    }
  }

  public void onDismissBannerScreen(IMBanner banner)
  {
  }

  public void onLeaveApplication(IMBanner banner)
  {
  }

  public void onShowBannerScreen(IMBanner banner)
  {
  }
}
