/*
 * Handles the callbacks of one Millennial interstitial request for an Adprofit. It holds the
 * Adprofit and the Activity only through weak references, and each callback returns early once
 * either has been collected. When loading completes while a show is pending and no interstitial is
 * on screen, it displays the ad, stamps the shared Adprofit$InterstitialAds.lastShownTime, rotates
 * the interstitial order and calls displayAd again. A failure clears the ad, sets
 * millennialDisabled and reruns displayAd on the UI thread.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

class Adprofit$MyMillennialInterstitialListener extends RequestListener.RequestListenerImpl
{
	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;

	public Adprofit$MyMillennialInterstitialListener(Adprofit adprofit, Activity activity)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void MMAdOverlayLaunched(MMAd mmad) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		if (adprofit == null || activity == null)
			return;
		// This flag is what stops requestCompleted from displaying a second interstitial while
		// this overlay is up.
		adprofit.interstitials.inDisplay = true;
		Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
	}

	@Override
	public void requestCompleted(MMAd mmad) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		if (adprofit == null || activity == null)
			return;
		// A completed load with no pending show request does nothing here.
		if (adprofit.interstitials.showPending) {
			if (!adprofit.interstitials.inDisplay)
			{
				// showPending is cleared before display(), so a repeated completion callback
				// cannot show the same ad twice.
				adprofit.interstitials.showPending = false;
				Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
				adprofit.interstitials.millennialAd.display();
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
		// The ad is dropped and the disable flag set before the retry is posted, so displayAd
		// already sees the failure when it runs.
		adprofit.interstitials.millennialAd = null;
		adprofit.millennialDisabled = true;
		// The retry is posted through runOnUiThread, so it runs on the UI thread whatever thread
		// reports the failure.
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
