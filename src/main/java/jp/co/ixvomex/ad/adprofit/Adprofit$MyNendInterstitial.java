/*
 * Loads and shows a Nend interstitial for an Adprofit, keeping the Adprofit and the Activity as
 * weak references. loadAd reads apiKey and spotId from a MyListItem, resets loaded and passes a
 * completion callback to aq.a before making the request call. The first success sets loaded; if
 * pendingShow is set, it calls scheduleShow, rotates the interstitials and restarts startAd.
 * scheduleShow tries the show one second later. A failed load or a failed show clears
 * interstitials.nendAd, sets nendDisabled and reruns displayAd, so loading goes on without this
 * source.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.ad.util.MyListItem;

import net.nend.android.aq;
import net.nend.android.aw;
import net.nend.android.ax;
import net.nend.android.ay;
import net.nend.android.az;
import net.nend.android.bb;

public class Adprofit$MyNendInterstitial
{
	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;
	/**
	 * Set only by the first SUCCESS after each loadAd; it guards against acting twice on duplicate
	 * completions.
	 */
	public boolean						loaded;
	/**
	 * Read when a load succeeds to decide whether to show right away; no code here sets or clears
	 * it.
	 */
	boolean								pendingShow;

	Adprofit$MyNendInterstitial(Adprofit adprofit, Activity activity)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}

	public final void loadAd(MyListItem item) {
		String apiKey = item.get("apiKey");
		// Integer.valueOf throws NumberFormatException if spotId is missing or not a number, and
		// this happens before any request is made.
		int spotId = Integer.valueOf(item.get("spotId"));
		loaded = false;

		aq.a(new bb() {
			@Override
			public void onCompletion(ay statusCode) {
				String log = "NendAdInterstitial OnCompleationListener onCompleation statusCode=" + statusCode;
				switch (statusCode)
				{
				case SUCCESS:
					// A second SUCCESS for the same load returns here, so scheduleShow and the
					// rotation run at most once per loadAd.
					if (loaded)
					{
						return;
					}
					loaded = true;
					if (pendingShow)
					{
						// The show time is stamped here, one second before scheduleShow actually
						// tries to show, and again if that show succeeds.
						Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
						scheduleShow();
						Adprofit adprofit = adprofitRef.get();
						Activity activity = activityRef.get();
						if (adprofit != null && activity != null)
						{
							adprofit.rotateInterstitials(false);
							adprofit.startAd(activity, null);
						}
					}
					break;
				case FAILED_AD_REQUEST:
				case FAILED_AD_INCOMPLETE:
				case FAILED_AD_DOWNLOAD:
				case INVALID_RESPONSE_TYPE:
					{
						Adprofit adprofit = adprofitRef.get();
						Activity activity = activityRef.get();
						// The nendDisabled check means only the first failure clears nendAd and
						// reruns displayAd; later failures are ignored.
						if (adprofit != null && activity != null && !adprofit.nendDisabled)
						{
							adprofit.nendDisabled = true;
							// 無効にしたのでNendは利用しない
							adprofit.interstitials.nendAd = null;
							adprofit.interstitials.showPending = false;
							adprofit.displayAd(activity, null);
						}
					}
					break;
				}
			}
		});

		Activity activity = activityRef.get();
		// If the Activity has already been collected, the callback is still registered but no
		// request call is made.
		if (activity != null)
		{
			aq.a(activity.getApplicationContext(), apiKey, spotId);
		}
	}

	public final void scheduleShow()
	{
		// The no-argument Handler binds to the calling thread's Looper, so scheduleShow must be
		// called on a thread that has one.
		final Handler handler = new Handler();
		handler.postDelayed(
			new Runnable()
			{
				@Override
				public void run()
				{
					final Activity activity = activityRef.get();
					if (activity == null)
						return;
					ax result = aq.a(activity, new az() {
						@Override
						public void onClick(aw clickType) {
							String log = "NendAdInterstitial OnClickListener onClick clickType=" + clickType;
							Adprofit adprofit = adprofitRef.get();
							if (adprofit == null)
								return;
							// When the click callback fires, the interstitial is treated as closed
							// and the close is reported.
							adprofit.interstitials.inDisplay = false;
							Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
							adprofit.notifyInterstitialClose();
						}
					});
					String log = "NendAdInterstitial showAd result=" + result;
					if (result == ax.AD_SHOW_SUCCESS)
					{
						Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
						Adprofit adprofit = adprofitRef.get();
						if (adprofit == null)
							return;
						adprofit.interstitials.inDisplay = true;
						adprofit.notifyInterstitialShow();
					}
					else
					{
						// Any result other than AD_SHOW_SUCCESS disables Nend for the
						// interstitials and posts a displayAd retry to the UI thread.
						final Adprofit adprofit = adprofitRef.get();
						if (adprofit == null)
							return;
						adprofit.interstitials.nendAd = null;
						adprofit.nendDisabled = true;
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
				}
			}, 1000);
	}
}
