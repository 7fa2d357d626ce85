/*
 * Handles the load result of one Millennial banner view placed in a ViewGroup. The owner,
 * Activity, group and view are held as weak references, and a callback does nothing unless all
 * four are still reachable. On success the view is handed to Adprofit.promoteSecondaryBanner. On
 * failure adprofit.fallbackMillennial gets the same activity, group and view. The caching and
 * overlay callbacks are left empty.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

class Adprofit$MyMillennialListener extends RequestListener.RequestListenerImpl {

	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;
	/**
	 * This is the container the banner sits in; it is passed on unchanged to the promote and
	 * fallback calls.
	 */
	WeakReference<ViewGroup>			groupRef;
	WeakReference<MMAdView>				viewRef;

	public Adprofit$MyMillennialListener(Adprofit adprofit, Activity activity, ViewGroup group, MMAdView view)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef = new WeakReference<MMAdView>(view);
	}

	@Override
	public void requestCompleted(MMAd mmad) {
		// The mmad argument is not used; the view comes from the weak reference captured at
		// construction.
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		ViewGroup group = groupRef.get();
		MMAdView view = viewRef.get();
		if (adprofit == null || activity == null || group == null || view == null)
			return;
		Adprofit.promoteSecondaryBanner(adprofit, group, view, activity);
	}

	/**
	 * Failure hands the view back to Adprofit through fallbackMillennial rather than changing any
	 * state here.
	 */
	@Override
	public void requestFailed(MMAd mmad, MMException exception) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		ViewGroup group = groupRef.get();
		MMAdView view = viewRef.get();
		if (adprofit == null || activity == null || group == null || view == null)
			return;
		adprofit.fallbackMillennial(activity, group, view);
	}

	@Override
	public void MMAdRequestIsCaching(MMAd mmad) {
	}

	@Override
	public void MMAdOverlayLaunched(MMAd mmad) {
	}
}
