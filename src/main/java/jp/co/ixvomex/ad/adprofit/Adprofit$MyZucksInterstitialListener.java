/*
 * Implements b_2 to follow the interstitial status codes that onReceiveAdInfo reports for an
 * Adprofit. It holds the Adprofit and the Activity weakly and ignores any code once either is
 * gone. Code 0 counts as the interstitial being shown: it sets inDisplay, stamps the show time,
 * notifies, rotates and reruns displayAd. Codes 1 and 2 count as a close. Codes 3 to 8 and 100
 * clear fluctAd, set zucksDisabled and retry displayAd. Any other code is ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.co.voyagegroup.android.fluct.jar.b_2;

class Adprofit$MyZucksInterstitialListener implements b_2 {

	WeakReference<Adprofit>				adprofitRef;
	WeakReference<Activity>				activityRef;

	public Adprofit$MyZucksInterstitialListener(Adprofit adprofit, Activity activity)
	{
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void onReceiveAdInfo(int statusCode) {
		String log = "createInterstitialZucks onReceiveAdInfo status=" + statusCode;
		Adprofit adprofit = adprofitRef.get();
		Activity activity = activityRef.get();
		if (adprofit == null || activity == null)
			return;
		switch (statusCode) {
			// 広告取得に成功（インタースティシャル用）
			case 0:
				// その後改めて広告を取得する
				adprofit.interstitials.inDisplay = true;
				Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
				adprofit.notifyInterstitialShow();
				adprofit.rotateInterstitials(false);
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
				break;
			// インタースティシャルを閉じた
			case 1:
			case 2:
				adprofit.interstitials.inDisplay = false;
				Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
				adprofit.notifyInterstitialClose();
				break;
			// 広告取得に失敗
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 100:
				// fluctAd is the slot cleared here, while the disable flag is zucksDisabled;
				// displayAd then runs on the UI thread with both already set.
				adprofit.interstitials.fluctAd = null;
				adprofit.zucksDisabled = true;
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
				break;
		}
	}
}
