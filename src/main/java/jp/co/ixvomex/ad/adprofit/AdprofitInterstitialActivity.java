package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

/**
 * Shows Adprofit$AdprofitInterstitial.currentInstance full screen (web, icon and house-ad
 * interstitials).
 */
public class AdprofitInterstitialActivity extends Activity {
}
