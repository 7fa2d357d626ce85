package jp.co.ixvomex.solitaire.ad;

import jp.co.ixvomex.ad.adprofit.Adprofit;

/**
 * The game's ad setup: the Adprofit instances it uses, with their networks. The ids are placeholders
 * like the others in the app; the settings file (per app id) decides the mix.
 */
public class Ad {
    public static final String APP_ID = "YOUR_APP_ID";

    /** The rotating banner. Untagged, so it is the instance that rotates. */
    public static Adprofit createBannerAd() {
        Adprofit ad = new Adprofit(APP_ID);
        ad.setAdMobBanner("YOUR_ADMOB_UNIT_ID");
        ad.setNendBanner(0, "YOUR_NEND_API_KEY");
        ad.setInMobiBanner("YOUR_INMOBI_SITE_ID");
        ad.setDfpBanner("YOUR_DFP_UNIT_ID");
        ad.setMillennialBanner("YOUR_MILLENNIAL_APID");
        // used until the first settings file arrives
        ad.setAdMobPercent(50);
        ad.setInMobiPercent(50);
        return ad;
    }

    /** The offer wall; AdprofitWallButton adds its networks. */
    public static Adprofit createWallAd() {
        Adprofit ad = new Adprofit(APP_ID, "wall");
        ad.setAsteriskPercent(50);
        ad.setTapjoyPercent(50);
        return ad;
    }
}
