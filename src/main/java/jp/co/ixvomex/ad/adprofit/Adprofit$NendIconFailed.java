/*
 * A Runnable run when the Nend icon ad fails to load. It takes back the Adprofit, Activity,
 * container and icon view from weak references and stops if any of them is gone. The rest of the
 * work is posted to the UI thread. Only the first failure acts, guarded by nendIconDisabled: it
 * removes the icon view, resets and drops secondaryBanners.nendIconAd, and reruns displayAd with
 * the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$NendIconFailed implements Runnable
{
	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;
	WeakReference<ViewGroup>			containerRef;
	WeakReference<ViewGroup>			iconViewRef;

	public Adprofit$NendIconFailed(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup iconView)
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
		if (adprofit == null || activity == null || container == null || iconView == null)
			return;
		// The view changes go through runOnUiThread, so this Runnable may be run from any thread.
		activity.runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						// The flag is set before anything else, so a second failure report removes
						// nothing and does not call displayAd twice.
						if (!adprofit.nendIconDisabled)
						{
							adprofit.nendIconDisabled = true;
							container.removeView(iconView);
							// secondaryBanners or its nendIconAd may already be null; in that case
							// only the view removal and the displayAd retry happen.
							if (adprofit.secondaryBanners != null && adprofit.secondaryBanners.nendIconAd != null)
							{
								adprofit.secondaryBanners.nendIconAd.resetIcons();
								adprofit.secondaryBanners.nendIconAd = null;
							}
							adprofit.displayAd(activity, container);
						}
					}
				}
			);
	}
}
