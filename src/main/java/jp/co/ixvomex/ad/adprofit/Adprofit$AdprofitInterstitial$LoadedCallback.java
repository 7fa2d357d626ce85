/*
 * Receives the load results for one interstitial and writes them back into it and into the owning
 * Adprofit. The interstitial is held weakly, so each callback does nothing once the interstitial
 * has been collected. A successful view load stores the view and its type. If a show was requested
 * earlier, it then shows the interstitial at once and rotates to the next one. A container load
 * only records the container. A failure rotates with the flag set to true and asks for another ad.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

class Adprofit$AdprofitInterstitial$LoadedCallback {
	private WeakReference<Adprofit$AdprofitInterstitial> interstitialRef;

	public Adprofit$AdprofitInterstitial$LoadedCallback(Adprofit$AdprofitInterstitial interstitial) {
		interstitialRef = new WeakReference<Adprofit$AdprofitInterstitial>(interstitial);
	}
	
	/**
	 * A view stored by an earlier load is replaced, so the latest load wins.
	 */
	protected final void onAdViewLoaded(View adContainer, int currentAdType) {
		Adprofit$AdprofitInterstitial interstitial = interstitialRef.get();
		if (interstitial != null) {
			boolean pendingShow = interstitial.pendingShow;
			String m = "loaded interstitial adView " + interstitial.adView;
			interstitial.adView = adContainer;
			interstitial.adType = currentAdType;
			if (pendingShow) {
				// once: later page finishes (redirects, frames) do not show it again
				interstitial.pendingShow = false;
				Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
				interstitial.onRequestShowAd();
				Adprofit adprofit = interstitial.adprofitRef.get();
				Activity activity = interstitial.activityRef.get();
				if (adprofit != null && activity != null) {
					// rotateInterstitials gets false here and true in onLoadFailed. In both cases
					// displayAd then runs with a null container.
					adprofit.rotateInterstitials(false);
					adprofit.displayAd(activity, null);
				}
			}
		}
	}
	
	protected final void onAdContainerLoaded(View container) {
		Adprofit$AdprofitInterstitial interstitial = interstitialRef.get();
		if (interstitial != null) {
			String m = "loaded interstitial adView " + interstitial.adView;
			interstitial.containerView = container;
		}
	}
	
	protected final void onLoadFailed() {
		Adprofit$AdprofitInterstitial interstitial = interstitialRef.get();
		if (interstitial != null) {
			Adprofit adprofit = interstitial.adprofitRef.get();
			Activity activity = interstitial.activityRef.get();
			if (adprofit != null && activity != null) {
				adprofit.rotateInterstitials(true);
				adprofit.displayAd(activity, null);
			}
		}
	}
}
