/*
 * Receives the load events of one Nend banner view placed in a ViewGroup. The owner, Activity,
 * group and view are held as weak references, and each callback returns unless all four are still
 * reachable. A received ad makes the view a secondary banner through
 * Adprofit.promoteSecondaryBanner. A failed one is passed to adprofit.fallbackNend. Clicks and
 * screen dismissal are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.nend.android.NendAdView;
import net.nend.android.NendAdListener;

class Adprofit$MyNendListener implements NendAdListener {

	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;
	WeakReference<ViewGroup>			groupRef;
	WeakReference<NendAdView>			viewRef;

	public Adprofit$MyNendListener(Adprofit adprofit, Activity activity, ViewGroup group, NendAdView view)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef = new WeakReference<NendAdView>(view);
	}

	@Override
	public void onReceiveAd(NendAdView view) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		ViewGroup group = groupRef.get();
		NendAdView nendView = viewRef.get();
		if (adprofit == null || activity == null || group == null || nendView == null)
			return;
		Adprofit.promoteSecondaryBanner(adprofit, group, nendView, activity);
	}

	@Override
	public void onFailedToReceiveAd(NendAdView view) {
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		ViewGroup group = groupRef.get();
		NendAdView nendView = viewRef.get();
		if (adprofit == null || activity == null || group == null || nendView == null)
			return;
		// The same activity, group and view reach fallbackNend, so Adprofit decides what replaces
		// the failed banner.
		adprofit.fallbackNend(activity, group, nendView);
	}

	@Override
	public void onClick(NendAdView view) {
	}

	@Override
	public void onDismissScreen(NendAdView view) {
	}
}
