/*
 * Holds the ad objects of one banner slot, one field per ad network, with icon ads typed as
 * AdprofitIconAd, plus imobileSpotId and a refresh handler. The empty constructor leaves every
 * field null until other code sets it.
 */
package jp.co.ixvomex.ad.adprofit;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.inmobi.monetization.IMBanner;

import jp.co.voyagegroup.android.fluct.jar.FluctView;
import jp.focas.adroute.AdrouteView;

class Adprofit$BannerAds {
    AdprofitIconAd zalterenIconAd;
    AdprofitIconAd asteriskIconAd;

    AdrouteView adrouteBanner;

    AdView admobBanner;
    FluctView fluctBanner;
    IMBanner inmobiBanner;
    com.nordelin.ad.AdView nordelinBanner;

    AdprofitIconAd gameFeatIconAd;
    AdprofitIconAd nendIconAd;
    ViewGroup asteriskIconParent;

    Adprofit$MMAdRefreshHandler refreshHandler;
    String imobileSpotId;
    PublisherAdView dfpBanner;
    AdprofitIconAd imobileIconAd;
    
    AdView admobMediationBanner;

    Adprofit$BannerAds() {}
}
