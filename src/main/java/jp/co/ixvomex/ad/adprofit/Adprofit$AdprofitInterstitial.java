/*
 * Tracks one interstitial ad: its loaded view, its container, its type, and whether a show was
 * asked for before loading finished. Showing starts AdprofitInterstitialActivity and publishes
 * this object through the static currentInstance, which is cleared again on disable or release.
 * While the ad is displayed, this object drives the shared interstitials state of the owning
 * Adprofit. That state covers the inDisplay flag, lastShownTime, and the icon ad moved from
 * pendingIconAd to shownIconAd. The icon's animations start in notifyAdShown and stop in
 * notifyAdCompleted. Both the owner and the Activity are held weakly, so each method quietly skips
 * its work once either is gone.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class Adprofit$AdprofitInterstitial {
	public final Adprofit getAdprofit() {
		return adprofitRef.get().parentAdprofit;
	}

	/**
	 * Static, so only one interstitial is current at a time. It is set just before the activity
	 * starts and cleared by release or by setAdprofitEnabled(false).
	 */
	protected static Adprofit$AdprofitInterstitial currentInstance;
	
	protected int adType;
	protected View containerView;
	protected View adView;
	
	/**
	 * 広告がまだロードされていない状態で表示が指示された
	 */
	boolean pendingShow;
	WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;

	Adprofit$AdprofitInterstitial(Adprofit adprofit, Activity activity) {
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}
	
	void onRequestShowAd() {
		Activity activity = activityRef.get();
		if (activity != null) {
			Intent intent = new Intent(activity, AdprofitInterstitialActivity.class);
			Adprofit adprofit = adprofitRef.get();
			if (adprofit != null) {
				adprofit.interstitials.inDisplay = true;
				// the pending icon ad becomes the one shown with this interstitial
				if (adprofit.interstitials.pendingIconAd != null) {
					adprofit.interstitials.shownIconAd = adprofit.interstitials.pendingIconAd;
					adprofit.interstitials.pendingIconAd = null;
				}
				currentInstance = this;
				activity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Both enabling and disabling update lastShownTime. Disabling also resets the shown icon ad
	 * and drops it.
	 */
	protected final void setAdprofitEnabled(boolean enabled) {
		Adprofit adprofit = adprofitRef.get();
		if (adprofit != null) {
			adprofit.interstitials.inDisplay = enabled;
			Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
	        if (!enabled) {
	            if (adprofit.interstitials.shownIconAd != null) {
	                adprofit.interstitials.shownIconAd.resetIcons();
	                adprofit.interstitials.shownIconAd = null;
	            }
	        	currentInstance = null;
	        }
		}
	}
	
	protected final void notifyAdShown() {
		Activity activity = activityRef.get();
		if (activity != null) {
			final Adprofit adprofit = adprofitRef.get();
			if (adprofit != null) {
		        // Icon animations touch views, so they are posted to the UI thread. shownIconAd is
		        // read when the runnable runs, not when it is posted.
		        activity.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		                if (adprofit.interstitials.shownIconAd != null) {
		                	adprofit.interstitials.shownIconAd.startIconAnimations();
		                }
		            }
		        });			
	        }
		}
	}
	
	protected final void notifyAdCompleted() {
		Adprofit adprofit = adprofitRef.get();
		if (adprofit != null && adprofit.interstitials.shownIconAd != null) {
            adprofit.interstitials.shownIconAd.stopIconAnimations();
		}
	}
	
    /**
     * Ready when either a view or a container has loaded; a container alone is enough.
     */
    boolean canShow() {
    	String m = "isReadyAd " + (adView != null);
    	return adView != null || containerView != null;
    }
	
    void release() {
    	String m = "release xxx adType=" + adType + "," + adView;
    	switch (adType) {
    		// Only Asterisk holds icon views that need releasing, both the ad view itself and each
    		// child of the container.
    		case Adprofit.ASTERISK:
    			AdprofitIconAd.clearIconView(adView);
    			if (containerView != null) {
    				int childCount = ((ViewGroup) containerView).getChildCount();
    				for (int i = 0; i < childCount; i++) {
    					AdprofitIconAd.clearIconView(((ViewGroup) containerView).getChildAt(i));
    				}
    			}
    			break;
    		default:
    			break;
    	}
    	adView = null;
    	containerView = null;
    	currentInstance = null;
    }
	
    private static int placeholderColor = Color.GRAY; 
}
