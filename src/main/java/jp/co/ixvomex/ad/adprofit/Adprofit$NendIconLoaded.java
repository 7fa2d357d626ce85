/*
 * A Runnable run when the Nend icon ad has loaded. If the Adprofit, Activity, container and icon
 * view are all still reachable through their weak references, it passes the icon view to
 * Adprofit.promoteSecondaryBanner. Unlike the failure handler, it does not post to the UI thread,
 * so it runs its work on whatever thread executes it.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**********************************************
 * Nendアイコン読み込み完了処理
 */
class Adprofit$NendIconLoaded implements Runnable
{
	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;
	WeakReference<ViewGroup>			containerRef;
	WeakReference<ViewGroup>			iconViewRef;

	public Adprofit$NendIconLoaded(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup iconView)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		containerRef = new WeakReference<ViewGroup>(container);
		iconViewRef = new WeakReference<ViewGroup>(iconView);
	}

	@Override
	public void run()
	{
		final Adprofit adprofit = adprofitRef.get();
		final Activity activity = activityRef.get();
		final ViewGroup container = containerRef.get();
		final ViewGroup iconView = iconViewRef.get();
		// If any reference has been collected, the loaded icon is not promoted and nothing else
		// happens.
		if (adprofit == null || activity == null || container == null || iconView == null)
			return;
		Adprofit.promoteSecondaryBanner(adprofit, container, iconView, activity);
	}
}
