/*
 * Handles the callbacks of the static Millennial interstitial, which is kept in
 * interstitials.millennialBanner. It works like the other Millennial interstitial listener: a load
 * that completes while a show is pending and nothing is on screen is displayed at once, the shared
 * show time is stamped, the interstitials are rotated and displayAd continues. A failure clears
 * millennialBanner, sets millennialStaticDisabled and reruns displayAd on the UI thread.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

class Adprofit$MyMillennialStaticInterstitialListener extends RequestListener.RequestListenerImpl
{
	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;

	public Adprofit$MyMillennialStaticInterstitialListener(Adprofit adprofit, Activity activity)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void MMAdOverlayLaunched(MMAd mmad) {
		// Unlike the other callbacks, this one only needs the Adprofit, so it still marks the
		// overlay as displayed after the Activity has been collected.
		Adprofit adprofit = adprofitRef.get();
		if (adprofit == null)
			return;
		adprofit.interstitials.inDisplay = true;
		Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
	}

	@Override
	public void requestCompleted(MMAd mmad) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		if (adprofit == null || activity == null)
			return;
		// showPending and inDisplay both have to allow it; otherwise the completed load is left as
		// it is.
		if (adprofit.interstitials.showPending) {
			if (!adprofit.interstitials.inDisplay)
			{
				// showPending is cleared first, so another completion cannot display
				// millennialBanner a second time.
				adprofit.interstitials.showPending = false;
				Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
				adprofit.interstitials.millennialBanner.display();
				adprofit.rotateInterstitials(false);
				// 読み込みを続ける
				adprofit.displayAd(activity, null);
			}
		}
	}

	@Override
	public void requestFailed(MMAd mmad, MMException exception) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		if (adprofit == null || activity == null)
			return;
		// Clearing the banner and setting millennialStaticDisabled before the UI-thread retry lets
		// displayAd see that this source failed.
		adprofit.interstitials.millennialBanner = null;
		adprofit.millennialStaticDisabled = true;
		activity.runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						adprofit.displayAd(activity, null);
					}
				}
			);
	}

	@Override
	public void MMAdRequestIsCaching(MMAd mmad) {
	}
}
