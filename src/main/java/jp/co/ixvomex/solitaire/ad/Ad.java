package jp.co.ixvomex.solitaire.ad;

import jp.co.ixvomex.ad.adprofit.Adprofit;

/**
 * The game's ad setup: the Adprofit instances it uses, with their networks. The ids are placeholders
 * like the others in the app; the settings file (per app id) decides the mix.
 */
public class Ad {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String INTERSTITIAL_APP_ID = "YOUR_INTERSTITIAL_APP_ID";
    public static final String GAME_BANNER_APP_ID = "YOUR_GAME_BANNER_APP_ID";

    /** The rotating banner. Untagged, so it is the instance that rotates. */
    public static Adprofit createBannerAd() {
        // The empty tag is what marks this instance as untagged.
        return createBannerAd(APP_ID, "");
    }

    /**
     * The banner the game places by handle (util.AdServiceHelpers.createBannerAd). Tagged, with a
     * settings file of its own without rotation, so the rotating banner keeps the one rotation.
     */
    public static Adprofit createGameBannerAd() {
        return createBannerAd(GAME_BANNER_APP_ID, "game");
    }

    private static Adprofit createBannerAd(String appId, String tag) {
        Adprofit ad = new Adprofit(appId, tag);
        ad.setAdMobBanner("YOUR_ADMOB_UNIT_ID");
        ad.setNendBanner(0, "YOUR_NEND_API_KEY");
        ad.setInMobiBanner("YOUR_INMOBI_SITE_ID");
        ad.setDfpBanner("YOUR_DFP_UNIT_ID");
        ad.setMillennialBanner("YOUR_MILLENNIAL_APID");
        ad.setImobileBanner("YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_SPOT_ID");
        ad.setZucksBanner("YOUR_ZUCKS_MEDIA_ID");
        ad.setZalteRenBanner("zr-pub-1");
        ad.setAmoAd("img-site");
        ad.setNordeLin("demo-app", false);
        // used until the first settings file arrives
        ad.setAdMobPercent(50);
        ad.setInMobiPercent(50);
        return ad;
    }

    /**
     * The interstitials, which util.AdServiceHelpers.showInterstitial preloads and shows. A settings
     * file of its own, so its mix and rotation (none) stay apart from the banner's; the house ad
     * shows when no network can be picked.
     */
    public static Adprofit createInterstitialAd() {
        // Tagged "interstitial", with its own app id, so its settings stay apart from the
        // banner's.
        Adprofit ad = new Adprofit(INTERSTITIAL_APP_ID, "interstitial");
        ad.setAdDispType("INTERSTITIAL");
        ad.setAdMob("YOUR_ADMOB_INTERSTITIAL_UNIT_ID", "INTERSTITIAL");
        ad.setInMobi("YOUR_INMOBI_INTERSTITIAL_SITE_ID", "INTERSTITIAL", -1);
        ad.setMillennial("YOUR_MILLENNIAL_INTERSTITIAL_APID", "INTERSTITIAL");
        ad.setDfp("YOUR_DFP_INTERSTITIAL_UNIT_ID", "INTERSTITIAL", 0, 0);
        ad.setZalteRen("zr-pub-1", "INTERSTITIAL");
        ad.setGameFeat("INTERSTITIAL");
        ad.setNend(0, "YOUR_NEND_INTERSTITIAL_API_KEY", 0, 0, "INTERSTITIAL");
        // The house ad page is named by APP_ID, not INTERSTITIAL_APP_ID.
        ad.setAdWebView("https://ads.example/ad/" + APP_ID + ".html", "INTERSTITIAL");
        ad.setMinimumInterstitialInterval();
        // used until the first settings file arrives
        ad.setAdMobPercent(50);
        ad.setInMobiPercent(50);
        return ad;
    }

    /** The offer wall; AdprofitWallButton adds its networks. */
    public static Adprofit createWallAd() {
        // This shares the banner's app id and is told apart by the "wall" tag.
        Adprofit ad = new Adprofit(APP_ID, "wall");
        ad.setAsteriskPercent(50);
        ad.setTapjoyPercent(50);
        // the AMoAd and GameFeat walls, weighted by the settings file only
        ad.setAppliPromotion("YOUR_AMOAD_APP_KEY");
        ad.setGameFeat("WALL");
        return ad;
    }
}
