/*
 * Chooses one ad network by weighted random draw, builds that network's banner, icon set or
 * interstitial into a ViewGroup, and can repeat the choice on a timer. Setters store per-network
 * settings in adItems, keyed by the numeric ad code as a string. Weights come from a downloaded
 * tab-separated file: onFinishDownload parses it into SharedPreferences, and loadCachedSettings
 * reads it back before each display. startAd clears the failure flags and calls displayAd, which
 * asks pickAdType for a code and switches on it; a failing network sets its Disabled flag so later
 * draws skip it. showInterstitial shows the first ready interstitial. The rotation Handler and
 * task, adRunning and lastAdType are static, shared by every instance.
 */
package jp.co.ixvomex.ad.adprofit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ad_stir.webview.AdstirWebView;
import com.amoad.AMoAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import jp.zalteren.android.ZalterenIconLoader;
import jp.zalteren.android.ZalterenInterstitial;
import jp.zalteren.android.ZalterenView;
import jp.basicinc.gamefeat.android.sdk.network.GameFeatController;
import jp.co.imobile.sdkads.android.c;
import jp.co.microad.smartphone.vasco.sdk.MicroadVascoLayout;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.voyagegroup.android.fluct.jar.FluctView;
import jp.co.voyagegroup.android.fluct.jar.a_2;
import jp.focas.adroute.AdrouteView;
import jp.maist.androidsdk.MaistMediaView;
import jp.maru.mrd.IconLoader;

import net.nend.android.NendAdIconView;
import net.nend.android.NendAdView;

public class Adprofit {
    /**
     * Each ad code is also a key: its decimal string names the network's entry in adItems and
     * percentageMap and its preference keys. For example, NEND = 4 is stored under "4" and
     * "Locale_4". pickAdType returns these codes and displayAd switches on them, so a code must
     * agree in all of these places.
     */
    private static final int ADMOB = 1;
    private static final int ADMAKER = 3;
    private static final int JUMPTAP = 5;
    private static final int ADPAPRI = 7;
    private static final int AMOAD = 6;
    private static final int NEND = 4;
    private static final int MEDIBA = 9;
    private static final int ZALTEREN = 8;
    /**
     * The codes without private are package-visible, so other classes in this package can compare
     * against them directly.
     */
    static final int IMOBILE = 12;
    private static final int INMOBI = 11;
    private static final int MICROAD = 13;
    private static final int MAIST = 14;
    private static final int SMARTAP = 15;
    private static final int ADSTIR = 17;
    private static final int ADPAPRI2 = 18;
    private static final int ADRESULT = 20;
    private static final int DFP = 21;
    static final int IMOBILEWEB = 22;
    static final int NENDWEB = 23;
    private static final int ADMOBMEDIATION = 24;
    static final int AMOADWEB = 25;
    private static final int MILLENNIAL = 26;
    private static final int ADROUTE = 27;
    private static final int DRECOM = 28;
    static final int MEDIBAWEB = 29;
    static final int ASTERISK = 30;
    private static final int IMOBILEICON = 31;
    static final int GAMEFEAT = 32;
    static final int MEDIBAICON = 33;
    private static final int ZALTERENICON = 34;
    private static final int APPC = 35;
    /**
     * APPBANK breaks the ascending order: its code is 16, so its key is "16", but in pickAdType it
     * sits between APPC and ADSTIRICON.
     */
    private static final int APPBANK = 16;
    private static final int ADSTIRICON = 36;
    private static final int NENDICON = 37;
    private static final int STATICMILLENNIAL = 38;
    static final int ADCROPS = 40;
    static final int APPLIPROM = 41;
    static final int SMAAD = 42;
    static final int TAPJOY = 43;
    private static final int NORDELIN = 44;
    private static final int ADGENERATION = 45;
    /**
     * WEBVIEW1 to WEBVIEW10 are the consecutive codes 46 to 55. Each loads through loadWebViewById
     * from its own adItems entry.
     */
    static final int WEBVIEW1 = 46;
    static final int WEBVIEW2 = 47;
    static final int WEBVIEW3 = 48;
    static final int WEBVIEW4 = 49;
    static final int WEBVIEW5 = 50;
    static final int WEBVIEW6 = 51;
    static final int WEBVIEW7 = 52;
    static final int WEBVIEW8 = 53;
    static final int WEBVIEW9 = 54;
    static final int WEBVIEW10 = 55;
    private static final int ZUCKS = 56;
    private static final int FELLO = 57;
    /**
     * AD_WEBVIEW keys the house ad that setAdWebView stores under "999". It never gets a weight;
     * displayAd uses it only in the branch where the drawn code is -1.
     */
    static final int AD_WEBVIEW = 999;

    /**
     * Created lazily by scheduleRotation, so it binds to the Looper of whichever thread schedules
     * first. Every instance posts its rotations on this one Handler.
     */
    private static Handler handler;
    /**
     * The most recently scheduled rotation. stopAd removes it from handler and sets it to null,
     * and uses its presence to know there was something to cancel.
     */
    static Runnable rotationTask;
    /**
     * Set true at the start of every displayAd and false in stopAd.
     */
    static boolean adRunning;
    /**
     * Cleared whenever a rotation is scheduled. stopAd sets it only when it actually removed a
     * pending rotation task.
     */
    static boolean rotationDisabled;
    /**
     * Resolves ad names in the settings file to codes. mapAdKey trims and lowercases a name before
     * the lookup, so a name matches only the lowercase form of a key.
     */
    private static final HashMap<String, Integer> adKeyMap = new Adprofit$1();
    /**
     * The last code drawn by displayAd. It is -1 before any draw, or when an offline interstitial
     * was diverted to the house ad. Being static, instances overwrite each other's value; stopAd
     * reads it to decide whether to clear views.
     */
    private static int lastAdType = -1;
    /**
     * Its onStartCalcPercentage is called by onFinishDownload after the intervals and commands are
     * read, before any weight is parsed.
     */
    Adprofit$AdprofitCallback callback;
    /**
     * Each Disabled flag makes getAdWeight return 0 for its network, so pickAdType cannot draw it.
     * Fallbacks and rotateInterstitials(true) set the flags; resetDisabled clears them all at
     * once.
     */
    boolean admobDisabled;
    boolean adMakerDisabled;
    boolean jumptapDisabled;
    boolean amoAdDisabled;
    boolean adPapriDisabled;
    boolean nendDisabled;
    boolean zalteRenDisabled;
    boolean medibaDisabled;
    boolean imobileDisabled;
    boolean inMobiDisabled;
    private boolean microAdDisabled;
    private boolean maistDisabled;
    boolean smarTapDisabled;
    boolean adStirDisabled;
    boolean adPapri2Disabled;
    boolean adResultDisabled;
    boolean dfpDisabled;
    boolean imobileWebDisabled;
    boolean nendWebDisabled;
    boolean admobMediationDisabled;
    boolean amoadWebDisabled;
    boolean millennialDisabled;
    boolean millennialStaticDisabled;
    private boolean adRouteDisabled;
    boolean drecomDisabled;
    boolean medibaWebDisabled;
    boolean asteriskDisabled;
    boolean imobileIconDisabled;
    boolean gameFeatDisabled;
    boolean medibaWebIconDisabled;
    boolean zalteRenIconDisabled;
    private boolean appCDisabled;
    boolean appBankDisabled;
    private boolean adStirWebDisabled;
    boolean nendIconDisabled;
    private boolean nordeLinDisabled;
    private boolean adGenerationDisabled;
    boolean webView1Disabled;
    boolean webView2Disabled;
    boolean webView3Disabled;
    boolean webView4Disabled;
    boolean webView5Disabled;
    boolean webView6Disabled;
    boolean webView7Disabled;
    boolean webView8Disabled;
    boolean webView9Disabled;
    boolean webView10Disabled;
    boolean zucksDisabled;
    boolean felloDisabled;
    /**
     * Receives the interstitial references that rotateInterstitials(false) copies over after a
     * show. stopAd pauses them, destroy destroys them, and onCloseInterstitial checks millennialAd
     * and millennialBanner here.
     */
    protected Adprofit$InterstitialAds interstitialCache;
    /**
     * Maps ad key to weight. It stays null until loadCachedSettings first runs, and fetchSettings
     * uses that null to decide whether to read the cache first. getAdWeight dereferences it, so it
     * must be loaded before pickAdType runs.
     */
    private HashMap<String, Float> percentageMap;
    /**
     * Maps "Locale_" plus the ad key to the locale entry that matched. Both loaders write it and
     * onFinishDownload saves it, but the draw itself reads only percentageMap.
     */
    private HashMap<String, String> localeMap;
    /**
     * Seconds between automatic redisplays; only a positive value schedules a rotation. A cached
     * adprofitRotation value overwrites whatever setRotationInterval stored, at the next settings
     * read.
     */
    private int rotationInterval;
    /**
     * Network-specific refresh overrides from the settings file. Each is used only when positive;
     * otherwise the interval stored in that network's adItems entry applies.
     */
    private int zalterenInterval;
    private int inmobiInterval;
    private int smartapInterval;
    private int millennialInterval;
    private int asteriskInterval;
    private int gameFeatInterval;
    /**
     * Weak references to the last activity and ViewGroup used. Only the instance with an empty tag
     * records them; stopAd reads the ViewGroup from here to clear views.
     */
    Adprofit$AdObjectParams lastAdParams;
    /**
     * Drawable for notifications from settings commands. 0 means unset, and handleCommand then
     * uses the platform's star drawable.
     */
    private int notificationIcon;
    /**
     * Link for a #--notification command that has no url= word.
     */
    private String defaultUrl;
    /**
     * Set to "IS4ICON" for a parent instance by setParentAdprofit. With that value, displayAd no
     * longer removes child 0 of the ViewGroup, because its children then host icons.
     */
    private String adDispType;
    /**
     * destroy follows this link upward, so destroying a child also destroys every ancestor.
     */
    Adprofit parentAdprofit;
    /**
     * Network settings registered by the setters, keyed by ad code string. A network with no
     * entry, or an empty one, always weighs 0.
     */
    private HashMap<String, MyListItem> adItems;
    /**
     * Suffix of the SharedPreferences names "adprofit" and "adprofitc". Instances with different
     * tags therefore keep separate caches and app parameters.
     */
    private String tag;
    /**
     * Interstitials being loaded or ready to show. displayAd fills the field for the drawn
     * network, showInterstitial reads them in priority order, and rotateInterstitials hands them
     * off.
     */
    public Adprofit$InterstitialAds interstitials;
    /**
     * Banners that survive a redisplay until a case that clears the primary set runs, such as the
     * web view, MICROAD, MAIST, ADROUTE or ZUCKS cases.
     */
    Adprofit$BannerAds primaryBanners;
    /**
     * Banners from the previous draw. displayAd releases these objects first on every call, before
     * choosing a new network.
     */
    Adprofit$BannerAds secondaryBanners;
    /**
     * Weights given by setters, -1 until set. pickAdType ignores values that are not above zero,
     * so -1 and 0 both mean off. They reach percentageMap only when loadCachedSettings finds no
     * cached weight that passes its locale filter.
     */
    private float adMakerPercent;
    private float admobPercent;
    private float jumptapPercent;
    private float amoAdPercent;
    private float adPapriPercent;
    private float nendPercent;
    private float zalteRenPercent;
    private float medibaPercent;
    private float imobilePercent;
    private float inMobiPercent;
    private float microAdPercent;
    private float maistPercent;
    private float smarTapPercent;
    private float adStirPercent;
    private float adPapri2Percent;
    private float adResultPercent;
    private float dfpPercent;
    private float imobileWebPercent;
    private float nendWebPercent;
    private float admobMediationPercent;
    private float amoadWebPercent;
    private float millennialPercent;
    private float millennialStaticPercent;
    private float adRoutePercent;
    private float drecomPercent;
    private float medibaWebPercent;
    private float asteriskPercent;
    private float imobileIconPercent;
    private float gameFeatPercent;
    private float medibaWebIconPercent;
    private float zalteRenIconPercent;
    private float appCPercent;
    private float appBankPercent;
    private float adStirWebPercent;
    private float nendIconPercent;
    private float adcropsPercent;
    private float appliPromotionPercent;
    private float smaadPercent;
    private float tapjoyPercent;
    private float nordeLinPercent;
    private float adGenerationPercent;
    private float webView1Percent;
    private float webView2Percent;
    private float webView3Percent;
    private float webView4Percent;
    private float webView5Percent;
    private float webView6Percent;
    private float webView7Percent;
    private float webView8Percent;
    private float webView9Percent;
    private float webView10Percent;
    private float zucksPercent;
    private float felloPercent;
    /**
     * Locale lists given by setters, "*" by default. They fill localeMap only in the same fallback
     * case as the setter weights.
     */
    private String adMakerLocale;
    private String admobLocale;
    private String jumptapLocale;
    private String amoAdLocale;
    private String adPapriLocale;
    private String nendLocale;
    private String zalteRenLocale;
    private String medibaLocale;
    private String imobileLocale;
    private String inMobiLocale;
    private String microAdLocale;
    private String maistLocale;
    private String smarTapLocale;
    private String adStirLocale;
    private String adPapri2Locale;
    private String adResultLocale;
    private String dfpLocale;
    private String imobileWebLocale;
    private String nendWebLocale;
    private String admobMediationLocale;
    private String amoadWebLocale;
    private String millennialLocale;
    private String millennialStaticLocale;
    private String adRouteLocale;
    private String drecomLocale;
    private String medibaWebLocale;
    private String asteriskLocale;
    private String imobileIconLocale;
    private String gameFeatLocale;
    private String medibaWebIconLocale;
    private String zalteRenIconLocale;
    private String appCLocale;
    private String appBankLocale;
    private String adStirWebLocale;
    private String nendIconLocale;
    private String adcropsLocale;
    private String appliPromotionLocale;
    private String smaadLocale;
    private String tapjoyLocale;
    private String nordeLinLocale;
    private String adGenerationLocale;
    private String webView1Locale;
    private String webView2Locale;
    private String webView3Locale;
    private String webView4Locale;
    private String webView5Locale;
    private String webView6Locale;
    private String webView7Locale;
    private String webView8Locale;
    private String webView9Locale;
    private String webView10Locale;
    private String zucksLocale;
    private String felloLocale;
    /**
     * Lets fetchSettings download when no previous download date exists. Every assignment in this
     * class sets it true.
     */
    private boolean needsDownload;
    /**
     * Names the settings file that fetchSettings requests.
     */
    private String appId;

    /**
     * Starts every weight at -1 and every locale at "*". An instance with neither downloaded nor
     * cached settings can therefore draw only networks whose setter gave a percent above zero.
     */
    public Adprofit(String appId, String tag) {
        adItems = new HashMap<String, MyListItem>();
        this.tag = "";
        interstitials = new Adprofit$InterstitialAds();
        primaryBanners = new Adprofit$BannerAds();
        secondaryBanners = new Adprofit$BannerAds();
        adMakerPercent = -1.0F;
        admobPercent = -1.0F;
        jumptapPercent = -1.0F;
        amoAdPercent = -1.0F;
        adPapriPercent = -1.0F;
        nendPercent = -1.0F;
        zalteRenPercent = -1.0F;
        medibaPercent = -1.0F;
        imobilePercent = -1.0F;
        inMobiPercent = -1.0F;
        microAdPercent = -1.0F;
        maistPercent = -1.0F;
        smarTapPercent = -1.0F;
        adStirPercent = -1.0F;
        adPapri2Percent = -1.0F;
        adResultPercent = -1.0F;
        dfpPercent = -1.0F;
        imobileWebPercent = -1.0F;
        nendWebPercent = -1.0F;
        admobMediationPercent = -1.0F;
        amoadWebPercent = -1.0F;
        millennialPercent = -1.0F;
        millennialStaticPercent = -1.0F;
        adRoutePercent = -1.0F;
        drecomPercent = -1.0F;
        medibaWebPercent = -1.0F;
        asteriskPercent = -1.0F;
        imobileIconPercent = -1.0F;
        gameFeatPercent = -1.0F;
        medibaWebIconPercent = -1.0F;
        zalteRenIconPercent = -1.0F;
        appCPercent = -1.0F;
        appBankPercent = -1.0F;
        adStirWebPercent = -1.0F;
        nendIconPercent = -1.0F;
        adcropsPercent = -1.0F;
        appliPromotionPercent = -1.0F;
        smaadPercent = -1.0F;
        tapjoyPercent = -1.0F;
        nordeLinPercent = -1.0F;
        adGenerationPercent = -1.0F;
        webView1Percent = -1.0F;
        webView2Percent = -1.0F;
        webView3Percent = -1.0F;
        webView4Percent = -1.0F;
        webView5Percent = -1.0F;
        webView6Percent = -1.0F;
        webView7Percent = -1.0F;
        webView8Percent = -1.0F;
        webView9Percent = -1.0F;
        webView10Percent = -1.0F;
        zucksPercent = -1.0F;
        felloPercent = -1.0F;
        adMakerLocale = "*";
        admobLocale = "*";
        jumptapLocale = "*";
        amoAdLocale = "*";
        adPapriLocale = "*";
        nendLocale = "*";
        zalteRenLocale = "*";
        medibaLocale = "*";
        imobileLocale = "*";
        inMobiLocale = "*";
        microAdLocale = "*";
        maistLocale = "*";
        smarTapLocale = "*";
        adStirLocale = "*";
        adPapri2Locale = "*";
        adResultLocale = "*";
        dfpLocale = "*";
        imobileWebLocale = "*";
        nendWebLocale = "*";
        admobMediationLocale = "*";
        amoadWebLocale = "*";
        millennialLocale = "*";
        millennialStaticLocale = "*";
        adRouteLocale = "*";
        drecomLocale = "*";
        medibaWebLocale = "*";
        asteriskLocale = "*";
        imobileIconLocale = "*";
        gameFeatLocale = "*";
        medibaWebIconLocale = "*";
        zalteRenIconLocale = "*";
        appCLocale = "*";
        appBankLocale = "*";
        adStirWebLocale = "*";
        nendIconLocale = "*";
        adcropsLocale = "*";
        appliPromotionLocale = "*";
        smaadLocale = "*";
        tapjoyLocale = "*";
        nordeLinLocale = "*";
        adGenerationLocale = "*";
        webView1Locale = "*";
        webView2Locale = "*";
        webView3Locale = "*";
        webView4Locale = "*";
        webView5Locale = "*";
        webView6Locale = "*";
        webView7Locale = "*";
        webView8Locale = "*";
        webView9Locale = "*";
        webView10Locale = "*";
        zucksLocale = "*";
        felloLocale = "*";
        needsDownload = true;
        this.appId = appId;
        this.tag = tag;
    }

    /**
     * Uses an empty tag. That makes this the instance that records lastAdParams and reads the
     * plain "adprofit" preference file.
     */
    public Adprofit(String appId) {
        this(appId, "");
    }

    /**
     * Matters only for the never-downloaded case in fetchSettings. An expired cache, or a locale
     * change, triggers a download regardless.
     */
    public final void enableDownload() {
        needsDownload = true;
    }

    /**
     * The first call only reads the cache. loadCachedSettings then calls back into fetchSettings
     * with the open preferences to decide whether to download.
     */
    public final void loadSettings(Context context) {
        fetchSettings(context, (SharedPreferences) null);
    }

    /**
     * Works in two stages keyed on percentageMap. While it is null, the cache is read first, and
     * that method re-enters here with the preferences; once the map is loaded, this checks whether
     * a download is due. The download is started here, and its text is delivered to
     * onFinishDownload.
     */
    private void fetchSettings(Context context, SharedPreferences preferences) {
        if (percentageMap == null) {
            loadCachedSettings(context);
        } else {
            // Falls back to the same tag-named preference file that loadCachedSettings and
            // onFinishDownload use.
            if (preferences == null) {
                preferences = context.getSharedPreferences("adprofit" + tag, 0);
            }

            // prevDate stays 0 until onFinishDownload stores its first timestamp.
            long prevDate = preferences.getLong("prevDate", 0L);
            long currentTime = System.currentTimeMillis();

            // Because the default is "ja_JP", a device with any other locale and no saved value
            // counts as changed and downloads.
            String deviceLocale = preferences.getString("deviceLocale", "ja_JP");

            // download again when never downloaded, older than an hour or the device locale changed
            if (((needsDownload) && (prevDate == 0L)) || ((prevDate > 0L) && (currentTime - prevDate > 3600000L))
                    || (!Locale.getDefault().toString().equals(deviceLocale))) {
                // Worked numbers: a file saved at time T is reused until currentTime - T exceeds
                // 3,600,000 ms. A check 2 hours later (7,200,000 ms) downloads again; one after 30
                // minutes does not. A changed default locale forces a download at any age.
                FileDownloader fileDownloader = new FileDownloader();
                fileDownloader.target = this;
                // The method name and parameter types given here must match onFinishDownload's
                // declaration, since the downloader is handed the Method rather than a listener.
                fileDownloader.callbackMethod = MyHelpers.findMethod(this, "onFinishDownload",
                        new Class[]{String.class, Object.class});

                // The requested file is named after appId with a .tsv suffix, and the context goes
                // to the downloader along with it.
                fileDownloader.download(String.format("https://ads.example/ad/%s.tsv", appId), context);
            }
        }
    }

    /**
     * Rebuilds percentageMap and localeMap from the preference cache, then chains to
     * fetchSettings. A numbered key is kept only when its weight is at least 0 and its
     * comma-separated locale list contains the carrier locale, the device locale or "*". displayAd
     * calls this on every display, so a finished download takes effect at the next draw.
     */
    private void loadCachedSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("adprofit" + tag, 0);

        if ((!needsDownload) && (sharedPreferences.getAll().size() > 0)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }

        HashMap<String, Float> percentage = new HashMap<String, Float>();
        HashMap<String, String> locale = new HashMap<String, String>();

        // Carrier-derived locale. It may be null; when it is not, it is tried before the device
        // locale.
        String operator = MyHelpers.getCarrierLocale(context);

        // Absence is marked with -10 here, unlike the -1 used for the other intervals. A stored 0
        // or -1 therefore still overwrites rotationInterval and turns rotation off.
        int rotationInterval = sharedPreferences.getInt("adprofitRotation", -10);
        if (rotationInterval != -10) {
            this.rotationInterval = rotationInterval;
        }

        // For this interval and the next three, a stored -1 counts as absent. Any other stored
        // value, 0 included, replaces the field.
        int zalterenInterval = sharedPreferences.getInt("zalterenInterval", -1);
        if (zalterenInterval != -1) {
            this.zalterenInterval = zalterenInterval;
        }

        int inmobiInterval = sharedPreferences.getInt("inmobiInterval", -1);
        if (inmobiInterval != -1) {
            this.inmobiInterval = inmobiInterval;
        }

        int smartapInterval = sharedPreferences.getInt("smartapInterval", -1);
        if (smartapInterval != -1) {
            this.smartapInterval = smartapInterval;
        }

        int millennialInterval = sharedPreferences.getInt("millennialInterval", -1);
        if (millennialInterval != -1) {
            this.millennialInterval = millennialInterval;
        }

        // asteriskInterval and gamefeatInterval are adopted only when positive, so a stored 0 or
        // -1 leaves the current field as it was.
        int asteriskInterval = sharedPreferences.getInt("asteriskInterval", -1);
        if (asteriskInterval > 0) {
            this.asteriskInterval = asteriskInterval;
        }

        int gameFeatInterval = sharedPreferences.getInt("gamefeatInterval", -1);
        if (gameFeatInterval > 0) {
            this.gameFeatInterval = gameFeatInterval;
        }

        // Scans codes 1 to 57 rather than only the codes in use, which also covers unused numbers
        // such as 2, 10, 19 and 39. Absent keys read as -1 and are skipped.
        for (int i = 1; i <= 57; ++i) {
            String key = "" + i;
            float value;
            try {
                // A value stored as an int makes getFloat throw ClassCastException. The int read
                // that follows is widened to float, so either stored type works.
                value = sharedPreferences.getFloat(key, -1.0F);
            } catch (ClassCastException e) {
                value = sharedPreferences.getInt(key, -1);
            }

            String localeKey = "Locale_" + i;
            String localeValue = sharedPreferences.getString(localeKey, "*");
            // A weight of exactly 0 passes this check and is stored. pickAdType still treats it as
            // off, the same as a missing key.
            if (value >= 0.0F) {
                String msg = localeKey + " => " + localeValue;

                // Locale entries must equal the candidate exactly. Example: list "ja_JP,*" on an
                // en_US device with no carrier match misses twice, then matches "*", so the weight
                // is kept. All three branches store the whole list, not just the matching entry.
                String[] localeArray = localeValue.split(",");

                if (operator != null && Arrays.asList(localeArray).indexOf(operator) >= 0) {
                    percentage.put(key, value);
                    locale.put(localeKey, localeValue);
                } else if (Arrays.asList(localeArray).indexOf(Locale.getDefault().toString()) >= 0) {
                    percentage.put(key, value);
                    locale.put(localeKey, localeValue);
                } else if (Arrays.asList(localeArray).indexOf("*") >= 0) {
                    percentage.put(key, value);
                    locale.put(localeKey, localeValue);
                }
            }
        }

        // With no usable cached weight, every setter field goes in, -1 defaults included;
        // pickAdType counts only the values above zero.
        if (percentage.size() <= 0) {
            percentage.put("3", adMakerPercent);
            percentage.put("1", admobPercent);
            percentage.put("5", jumptapPercent);
            percentage.put("6", amoAdPercent);
            percentage.put("7", adPapriPercent);
            percentage.put("4", nendPercent);
            percentage.put("8", zalteRenPercent);
            percentage.put("9", medibaPercent);
            percentage.put("12", imobilePercent);
            percentage.put("11", inMobiPercent);
            percentage.put("13", microAdPercent);
            percentage.put("14", maistPercent);
            percentage.put("15", smarTapPercent);
            percentage.put("17", adStirPercent);
            percentage.put("18", adPapri2Percent);
            percentage.put("20", adResultPercent);
            percentage.put("21", dfpPercent);
            percentage.put("22", imobileWebPercent);
            percentage.put("23", nendWebPercent);
            percentage.put("24", admobMediationPercent);
            percentage.put("25", amoadWebPercent);
            percentage.put("26", millennialPercent);
            percentage.put("38", millennialStaticPercent);
            percentage.put("27", adRoutePercent);
            percentage.put("28", drecomPercent);
            percentage.put("29", medibaWebPercent);
            percentage.put("30", asteriskPercent);
            percentage.put("31", imobileIconPercent);
            percentage.put("32", gameFeatPercent);
            percentage.put("33", medibaWebIconPercent);
            percentage.put("34", zalteRenIconPercent);
            percentage.put("35", appCPercent);
            percentage.put("16", appBankPercent);
            percentage.put("36", adStirWebPercent);
            percentage.put("37", nendIconPercent);
            percentage.put("40", adcropsPercent);
            percentage.put("41", appliPromotionPercent);
            percentage.put("42", smaadPercent);
            percentage.put("43", tapjoyPercent);
            percentage.put("44", nordeLinPercent);
            percentage.put("45", adGenerationPercent);
            percentage.put("46", webView1Percent);
            percentage.put("47", webView2Percent);
            percentage.put("48", webView3Percent);
            percentage.put("49", webView4Percent);
            percentage.put("50", webView5Percent);
            percentage.put("51", webView6Percent);
            percentage.put("52", webView7Percent);
            percentage.put("53", webView8Percent);
            percentage.put("54", webView9Percent);
            percentage.put("55", webView10Percent);
            percentage.put("56", zucksPercent);
            percentage.put("57", felloPercent);
        }

        // The loop above adds to percentage and locale together, so this runs exactly when the
        // weight fallback did.
        if (locale.size() <= 0) {
            locale.put("Locale_3", adMakerLocale);
            locale.put("Locale_1", admobLocale);
            locale.put("Locale_5", jumptapLocale);
            locale.put("Locale_6", amoAdLocale);
            locale.put("Locale_7", adPapriLocale);
            locale.put("Locale_4", nendLocale);
            locale.put("Locale_8", zalteRenLocale);
            locale.put("Locale_9", medibaLocale);
            locale.put("Locale_12", imobileLocale);
            locale.put("Locale_11", inMobiLocale);
            locale.put("Locale_13", microAdLocale);
            locale.put("Locale_14", maistLocale);
            locale.put("Locale_15", smarTapLocale);
            locale.put("Locale_17", adStirLocale);
            locale.put("Locale_18", adPapri2Locale);
            locale.put("Locale_20", adResultLocale);
            locale.put("Locale_21", dfpLocale);
            locale.put("Locale_22", imobileWebLocale);
            locale.put("Locale_23", nendWebLocale);
            locale.put("Locale_24", admobMediationLocale);
            locale.put("Locale_25", amoadWebLocale);
            locale.put("Locale_26", millennialLocale);
            locale.put("Locale_38", millennialStaticLocale);
            locale.put("Locale_27", adRouteLocale);
            locale.put("Locale_28", drecomLocale);
            locale.put("Locale_29", medibaWebLocale);
            locale.put("Locale_30", asteriskLocale);
            locale.put("Locale_31", imobileIconLocale);
            locale.put("Locale_32", gameFeatLocale);
            locale.put("Locale_33", medibaWebIconLocale);
            locale.put("Locale_34", zalteRenIconLocale);
            locale.put("Locale_35", appCLocale);
            locale.put("Locale_16", appBankLocale);
            locale.put("Locale_36", adStirWebLocale);
            locale.put("Locale_37", nendIconLocale);
            locale.put("Locale_40", adcropsLocale);
            locale.put("Locale_41", appliPromotionLocale);
            locale.put("Locale_42", smaadLocale);
            locale.put("Locale_43", tapjoyLocale);
            locale.put("Locale_44", nordeLinLocale);
            locale.put("Locale_45", adGenerationLocale);
            locale.put("Locale_46", webView1Locale);
            locale.put("Locale_47", webView2Locale);
            locale.put("Locale_48", webView3Locale);
            locale.put("Locale_49", webView4Locale);
            locale.put("Locale_50", webView5Locale);
            locale.put("Locale_51", webView6Locale);
            locale.put("Locale_52", webView7Locale);
            locale.put("Locale_53", webView8Locale);
            locale.put("Locale_54", webView9Locale);
            locale.put("Locale_55", webView10Locale);
            locale.put("Locale_56", zucksLocale);
            locale.put("Locale_57", felloLocale);
        }

        // Assigned before the call below. fetchSettings then sees a non-null map and goes on to
        // its download check instead of coming back here.
        percentageMap = percentage;
        localeMap = locale;

        fetchSettings(context, sharedPreferences);
    }

    public void onFinishDownload(String text, Object context) {
        // The second argument is cast to Context; any other object makes this throw
        // ClassCastException.
        Context scontext = (Context) context;

        // Both maps are replaced, not merged. A network missing from the new file has no weight
        // until a later download adds it, and its old cached weight is erased when the cache is
        // rewritten below.
        percentageMap = new HashMap<String, Float>();
        localeMap = new HashMap<String, String>();

        String operator = MyHelpers.getCarrierLocale(scontext);

        // Two passes over the same lines. The first reads intervals and commands, the second reads
        // network rows, and callback is notified in between.
        String[] lines = text.split("\n");

        // Position of the current line, which handleCommand needs so it can read the command's
        // body from the lines that follow.
        int index = -1;

        for (String line : lines) {
            index += 1;

            String[] columns = line.split("\t");

            // Integer.valueOf throws NumberFormatException on a non-numeric value, which ends the
            // parse before the cache is rewritten.
            if ((columns.length >= 2) && ("adprofitRotation".equals(columns[0]))) {
                rotationInterval = Integer.valueOf(columns[1]);
            }

            if ((columns.length >= 2) && ("zalterenInterval".equals(columns[0]))) {
                zalterenInterval = Integer.valueOf(columns[1]);
            }

            if ((columns.length >= 2) && ("inmobiInterval".equals(columns[0]))) {
                inmobiInterval = Integer.valueOf(columns[1]);
            }

            if ((columns.length >= 2) && ("smartapInterval".equals(columns[0]))) {
                smartapInterval = Integer.valueOf(columns[1]);
            }

            if ((columns.length >= 2) && ("millennialInterval".equals(columns[0]))) {
                millennialInterval = Integer.valueOf(columns[1]);
            }

            if ((columns.length >= 2) && ("asteriskInterval".equals(columns[0]))) {
                asteriskInterval = Integer.valueOf(columns[1]);
            }

            if ((columns.length >= 2) && ("gamefeatInterval".equals(columns[0]))) {
                gameFeatInterval = Integer.valueOf(columns[1]);
            }

            // A line whose first column starts with "#--" is a command. handleCommand receives the
            // whole file and the command's position, and re-reads the raw line itself.
            if (columns[0].startsWith("#--")) {
                handleCommand(scontext, lines, index);
            }
        }

        if (callback != null) {
            // Runs after the intervals and commands have been applied, but before any weight is
            // parsed.
            callback.onStartCalcPercentage(this);
        }

        for (String line : lines) {
            String[] columns = line.split("\t");

            // A network row needs at least four tab-separated columns and must not start with "#".
            // Column 1 holds the ad name or code, column 2 the comma-separated weights, and column
            // 3 the comma-separated locales, paired by position.
            if ((!columns[0].startsWith("#--")) && (columns.length >= 4) && (!columns[0].startsWith("#"))) {
                // Lets the file name a network either by its numeric code or by a name that
                // adKeyMap knows.
                String adKey = mapAdKey(columns[1]);

                // Example row with the columns "-", "4", "30,10" and "ja_JP,*": on an en_US device
                // with no carrier match, "*" is at position 1, so key "4" gets weight 10 and
                // locale "*".
                String[] percentages = columns[2].split(",");
                // Only the first weight decides whether the row is used at all; a negative first
                // weight drops the row whatever the other positions hold. A non-numeric value
                // throws NumberFormatException.
                Float percent = Float.valueOf(percentages[0]);
                String localeValue = columns[3];

                if (percent >= 0.0F) {
                    String msg = "Locale_" + adKey + " => " + localeValue;

                    String[] locales = localeValue.split(",");

                    // A carrier match wins: it stores the values and skips the device-locale and
                    // "*" checks for this row.
                    if (operator != null) {
                        int carrierIndex = Arrays.asList(locales).indexOf(operator);
                        if (carrierIndex >= 0) {
                            String msg1 = "carrier locale mLocaleMap => " + locales[carrierIndex];
                            String msg2 = "carrier percentage mPercentageMap => "
                                    + Float.valueOf(percentages[carrierIndex]);

                            // Stores only the matching locale entry, unlike loadCachedSettings,
                            // which keeps the whole list. The weight is taken from the same
                            // position, so both lists need at least that many entries.
                            localeMap.put("Locale_" + adKey, locales[carrierIndex]);
                            percentageMap.put(adKey, Float.valueOf(percentages[carrierIndex]));

                            continue;
                        }
                    }

                    // Exact match against Locale.getDefault().toString(), for example "ja_JP"; a
                    // list entry "ja" does not match it.
                    int index2 = Arrays.asList(locales).indexOf(Locale.getDefault().toString());

                    String msg3 = "binarySearch => " + index2;
                    if (index2 >= 0) {
                        String msg1 = "device locale mLocaleMap => " + locales[index2];
                        String msg2 = "device percentage mPercentageMap => " + Float.valueOf(percentages[index2]);

                        localeMap.put("Locale_" + adKey, locales[index2]);
                        percentageMap.put(adKey, Float.valueOf(percentages[index2]));
                    } else {
                        // A row without a "*" entry, on a device that matched neither earlier
                        // list, adds nothing, so the network gets no weight here.
                        int anyIndex = Arrays.asList(locales).indexOf("*");
                        if (anyIndex >= 0) {
                            String msg1 = "* locale mLocaleMap => " + locales[anyIndex];
                            String msg2 = "* percentage mPercentageMap => " + Float.valueOf(percentages[anyIndex]);

                            localeMap.put("Locale_" + adKey, locales[anyIndex]);
                            percentageMap.put(adKey, Float.valueOf(percentages[anyIndex]));
                        }
                    }
                }
            }
        }

        // Clearing first drops keys left from the previous file. The values written next use the
        // key names loadCachedSettings reads, with weights as floats.
        SharedPreferences.Editor editor = scontext.getSharedPreferences("adprofit" + tag, 0).edit();

        editor.clear();
        // Restarts the one-hour expiry that fetchSettings checks.
        editor.putLong("prevDate", System.currentTimeMillis());

        editor.putInt("adprofitRotation", rotationInterval);
        editor.putInt("zalterenInterval", zalterenInterval);
        editor.putInt("inmobiInterval", inmobiInterval);
        editor.putInt("smartapInterval", smartapInterval);
        editor.putInt("millennialInterval", millennialInterval);
        editor.putInt("asteriskInterval", asteriskInterval);
        editor.putInt("gamefeatInterval", gameFeatInterval);

        for (Map.Entry<String, Float> entry : percentageMap.entrySet()) {
            editor.putFloat(entry.getKey(), entry.getValue().floatValue());
        }

        for (Map.Entry<String, String> entry : localeMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }

        // Saved so that fetchSettings can detect a later change of device locale.
        editor.putString("deviceLocale", Locale.getDefault().toString());
        editor.commit();
    }

    /**
     * Returns numeric keys unchanged. A name is trimmed, lowercased and looked up in adKeyMap; a
     * hit returns that code as a string, and a miss returns the original text. An unresolved name
     * then sits in percentageMap under a key getAdWeight never asks for. Example: if adKeyMap maps
     * "nend" to 4, " Nend " becomes "4".
     */
    private static String mapAdKey(String key) {
        try {
            // Parsing only tests whether the key is an integer; the parsed value is discarded.
            Integer.valueOf(key);
        } catch (NumberFormatException nfe) {
            String name = key.trim().toLowerCase();
            Integer num = adKeyMap.get(name);
            if (num == null) {
                String msg = "no ad key " + key;
            } else {
                String str = "convert key " + key + " --> " + num;
                key = "" + num.intValue();
            }
        }
        return key;
    }

    /**
     * Marks the given instance as the icon host by setting its adDispType to "IS4ICON". This
     * instance's destroy will then go on to destroy that parent as well.
     */
    public final void setParentAdprofit(Adprofit adprofit) {
        parentAdprofit = adprofit;
        parentAdprofit.adDispType = "IS4ICON";
    }

    /**
     * Among the values stored here, only "IS4ICON" and "INTERSTITIAL" change what displayAd does.
     */
    public final void setAdDispType(String dispType) {
        adDispType = dispType;
    }

    /**
     * Width and height 0 leave the size unset, so displayAd uses the SDK's standard banner size.
     */
    public final void setAdMobBanner(String id) {
        putAdMobBanner(id, "BANNER", 0, 0);
    }

    /**
     * Stores 300x250, which displayAd turns into a custom AdSize with a matching density-scaled
     * frame.
     */
    public final void setAdMobRectangle(String id) {
        putAdMobBanner(id, "BANNER", 300, 250);
    }

    /**
     * Replaces any earlier entry under "1", so the last setter called for a network wins. Gender
     * "0" means displayAd requests no gender targeting.
     */
    private void putAdMobBanner(String id, String dispType, int width, int height) {
        Log.i("Adprofit", String.format("AdMob library load OK %s", AdView.class.toString()));

        MyListItem myListItem = new MyListItem();

        adItems.put("1", myListItem);

        myListItem.put("id", id);
        myListItem.put("adDispType", dispType);
        myListItem.put("gender", "0");

        // Size is stored only when both sides are positive; otherwise displayAd sees no width and
        // uses its default.
        if ((width > 0) && (height > 0)) {
            myListItem.put("width", "" + width);
            myListItem.put("height", "" + height);
        }
    }

    /**
     * Shares key "1" with the banner setters. Passing "INTERSTITIAL" selects the interstitial
     * branch in displayAd; any other value gives a banner of the standard size, since no size is
     * stored.
     */
    public final void setAdMob(String id, String ads) {
        Log.i("Adprofit", String.format("AdMob InterstitialAd library load OK %s", InterstitialAd.class.toString()));

        MyListItem item = new MyListItem();
        adItems.put("1", item);
        item.put("id", id);

        item.put("gender", "0");
        item.put("adDispType", ads);
    }

    /**
     * displayAd sends sid with the request and sizes the view with wrap_content.
     */
    public final void setAmoAd(String sid) {
        Log.i("Adprofit", String.format("AmoAd library load OK %s", AMoAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("6", myListItem);
        myListItem.put("sid", sid);
        myListItem.put("interval", "0");
    }

    public final void setNendBanner(int spotId, String apiKey) {
        setNend(spotId, apiKey, 0, 0, "BANNER");
    }

    public final void setNendRectangle(int spotId, String apiKey) {
        setNend(spotId, apiKey, 300, 250, "BANNER");
    }

    /**
     * spotId is stored as text and parsed back with Integer.valueOf in displayAd. Without a size
     * the banner is 320x50 dp.
     */
    public final void setNend(int spotId, String apiKey, int width, int height, String dispType) {
        Log.i("Adprofit", String.format("nend library load OK %s", NendAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("4", myListItem);

        myListItem.put("spotId", "" + spotId);
        myListItem.put("apiKey", apiKey);
        myListItem.put("adDispType", dispType);

        if ((width > 0) && (height > 0)) {
            myListItem.put("width", "" + width);
            myListItem.put("height", "" + height);
        }
    }

    public final void setZalteRenBanner(String publisherId) {
        setZalteRen(publisherId, "BANNER");
    }

    /**
     * interval stays "0", so the banner refreshes periodically only when the settings file
     * supplies a positive zalterenInterval.
     */
    public final void setZalteRen(String publisherId, String strDispType) {
        Log.i("Adprofit", String.format("ZalteRen library load OK %s", ZalterenView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("8", myListItem);

        myListItem.put("interval", "0");
        myListItem.put("publisherId", publisherId);
        myListItem.put("adDispType", strDispType);
    }

    public final void setImobileBanner(String publicId, String mediaId, String spotId) {
        setImobile(publicId, mediaId, spotId, 0, 0, "BANNER");
    }

    public final void setImobileRectangle(String publicId, String mediaId, String spotId) {
        setImobile(publicId, mediaId, spotId, 300, 250, "BANNER");
    }

    public final void setImobileWithDispType(String publicId, String mediaId, String spotId, String strDispType) {
        setImobile(publicId, mediaId, spotId, 0, 0, strDispType);
    }

    /**
     * The key spelling "publiserId" is the one displayAd reads for IMOBILE and IMOBILEICON, so
     * writer and readers must change together. Without a size the banner is 320x50 dp.
     */
    private void setImobile(String publicId, String mediaId, String spotId, int width, int height, String strDispType) {
        Log.i("Adprofit", String.format("i-mobile library load OK %s", c.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("12", myListItem);

        myListItem.put("publiserId", publicId);
        myListItem.put("mediaId", mediaId);
        myListItem.put("spotId", spotId);

        if ((width > 0) && (height > 0)) {
            myListItem.put("width", "" + width);
            myListItem.put("height", "" + height);
        }

        myListItem.put("adDispType", strDispType);
    }

    /**
     * Refresh -1 is passed to the banner unless the settings file supplies a positive
     * inmobiInterval.
     */
    public final void setInMobiBanner(String siteId) {
        setInMobi(siteId, "BANNER", -1);
    }

    public final void setInMobi(String siteId, String dispType, int interval) {
        Log.i("Adprofit", String.format("InMobi library load OK %s", IMBanner.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("11", myListItem);

        myListItem.put("siteId", siteId);
        myListItem.put("refresh", "" + interval);
        myListItem.put("adDispType", dispType);
    }

    /**
     * Same as setInMobi with "BANNER" and refresh -1, plus the size 300x250, which sizeToAdKey
     * maps to code 10.
     */
    public final void setInMobiRectangle(String siteId) {
        Log.i("Adprofit", String.format("InMobi library load OK %s", IMBanner.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("11", myListItem);

        myListItem.put("siteId", siteId);
        myListItem.put("refresh", "-1");
        myListItem.put("width", "300");
        myListItem.put("height", "250");
        myListItem.put("adDispType", "BANNER");
    }

    /**
     * Stores no size, so displayAd uses 320x50 dp.
     */
    public final void setDfpBanner(String adUnitId) {
        Log.i("Adprofit", String.format("DFP library load OK %s", PublisherAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("21", myListItem);

        myListItem.put("id", adUnitId);
        myListItem.put("adDispType", "BANNER");
    }

    public final void setDfpRectangle(String adUnitId) {
        setDfp(adUnitId, "BANNER", 300, 250);
    }

    /**
     * Unlike setDfpBanner, width and height are always stored, so displayAd uses exactly the
     * values given here.
     */
    public final void setDfp(String adUnitId, String dispType, int width, int height) {
        Log.i("Adprofit", String.format("DFP library load OK %s", PublisherAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("21", myListItem);

        myListItem.put("id", adUnitId);
        myListItem.put("width", "" + width);
        myListItem.put("height", "" + height);
        myListItem.put("adDispType", dispType);
    }

    public final void setImobileWebBanner(String url, int width, int height) {
        setImobileWeb(url, "BANNER", width, height);
    }

    /**
     * URL and sizes are stored as text. displayAd multiplies the sizes by screen density, and
     * loadWebView falls back to wrap_content only when both come out at 0 or less.
     */
    public final void setImobileWeb(String url, String dispType, int width, int height) {
        Log.i("Adprofit", String.format("ImobileWeb load OK"));

        MyListItem myListItem = new MyListItem();
        adItems.put("22", myListItem);

        myListItem.put("url", "" + url);
        myListItem.put("width", "" + width);
        myListItem.put("height", "" + height);
        myListItem.put("adDispType", dispType);
    }

    public final void setNendWebBanner(String url, int width, int height) {
        setNendWeb(url, "BANNER", width, height);
    }

    /**
     * Both sizes are always stored, because displayAd parses them for NENDWEB without a null
     * check.
     */
    public final void setNendWeb(String url, String dispType, int width, int height) {
        Log.i("Adprofit", String.format("nend web load OK"));

        MyListItem myListItem = new MyListItem();
        adItems.put("23", myListItem);

        myListItem.put("url", "" + url);
        myListItem.put("width", "" + width);
        myListItem.put("height", "" + height);
        myListItem.put("adDispType", dispType);
    }

    public final void setAmoadWebBanner(String url, int width, int height) {
        setAmoadWeb(url, "BANNER", width, height);
    }

    /**
     * AMOADWEB also parses both sizes without a null check, which the always-stored pair
     * satisfies.
     */
    public final void setAmoadWeb(String url, String dispType, int width, int height) {
        Log.i("Adprofit", String.format("amoad web load OK"));

        MyListItem myListItem = new MyListItem();
        adItems.put("25", myListItem);

        myListItem.put("url", "" + url);
        myListItem.put("width", "" + width);
        myListItem.put("height", "" + height);
        myListItem.put("adDispType", dispType);
    }

    public final void setMillennialBanner(String apid) {
        setMillennial(apid, "BANNER");
    }

    /**
     * Gender "0" requests no gender. Interval "0" leaves periodic refresh to a positive
     * millennialInterval from the settings file.
     */
    public final void setMillennial(String apid, String strDispType) {
        Log.i("Adprofit", String.format("Millennial library load OK %s", MMAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("26", myListItem);

        myListItem.put("apid", apid);
        myListItem.put("interval", "0");
        myListItem.put("gender", "0");
        myListItem.put("adDispType", strDispType);
    }

    /**
     * Same entry as setMillennial with "BANNER", plus the size 300x250.
     */
    public final void setMillennialRectangle(String apid) {
        Log.i("Adprofit", String.format("Millennial library load OK %s", MMAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("26", myListItem);

        myListItem.put("apid", apid);
        myListItem.put("interval", "0");
        myListItem.put("gender", "0");
        myListItem.put("width", "300");
        myListItem.put("height", "250");
        myListItem.put("adDispType", "BANNER");
    }

    /**
     * displayAd acts on key "38" only when dispType is "INTERSTITIAL"; with any other value a draw
     * of this network places nothing.
     */
    public final void setMillennialStatic(String apid, String dispType) {
        Log.i("Adprofit", String.format("Millennial(static) library load OK %s", MMAdView.class.toString()));

        MyListItem myListItem = new MyListItem();
        adItems.put("38", myListItem);

        myListItem.put("apid", apid);
        myListItem.put("interval", "0");
        myListItem.put("gender", "0");
        myListItem.put("adDispType", dispType);
    }

    /**
     * Always a banner. The size is required because displayAd parses it without a null check.
     */
    public final void setMedibaWeb(String url, int width, int height) {
        Log.i("Adprofit", String.format("mediba web load OK"));
        MyListItem item = new MyListItem();

        adItems.put("29", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);
        item.put("adDispType", "BANNER");
    }

    /**
     * The next interstitial that displayAd creates consumes this flag: it either shows at once or
     * carries the flag into its own object, and the shared flag is then set back to false.
     */
    public final void setShowPending(boolean showPending) {
        interstitials.showPending = showPending;
    }

    /**
     * The adid is passed to AdprofitIconAd. showAsteriskAd chooses banner, icon-host or
     * interstitial mode from adDispType.
     */
    public final void setAsterisk(String adid, String adDispType) {
        Log.i("Adprofit", String.format("asterisk library load OK %s", IconLoader.class.toString()));

        MyListItem item = new MyListItem();

        adItems.put("30", item);

        item.put("adid", adid);
        item.put("width", "0");
        item.put("height", "0");
        item.put("adDispType", adDispType);
    }

    /**
     * IS4ICON mode puts icons inside the existing children of the ViewGroup instead of adding a
     * banner.
     */
    public final void setAsteriskIcon(String adid) {
        Log.i("Adprofit", String.format("asterisk library load OK %s", IconLoader.class.toString()));
        MyListItem item = new MyListItem();
        adItems.put("30", item);
        item.put("adid", adid);
        item.put("adDispType", "IS4ICON");
    }

    /**
     * Key "41" holds only the adid, read back through getAppliPromotionAppKey.
     */
    public final void setAppliPromotion(String adid) {
        MyListItem item = new MyListItem();
        adItems.put("41", item);
        item.put("adid", adid);
    }

    /** The key setAppliPromotion gave, for the AMoAd wall AdprofitIconAd opens; null when none was set. */
    final String getAppliPromotionAppKey() {
        MyListItem item = adItems.get("41");
        return item == null ? null : item.get("adid");
    }

    public final void setSmaad(String adid) {
        MyListItem item = new MyListItem();
        adItems.put("42", item);
        item.put("adid", adid);
    }

    public final void setTapjoy(String appID) {
        MyListItem item = new MyListItem();
        adItems.put("43", item);
        item.put("adid", appID);
    }

    /**
     * useIcon and usePopup are stored as "false" and parsed back with Boolean.valueOf. Interval 0
     * leaves refresh to a positive gamefeatInterval.
     */
    public final void setGameFeat(String adDispType) {
        Log.i("Adprofit", String.format("gamefeat library load OK %s", GameFeatController.class.toString()));

        MyListItem item = new MyListItem();
        adItems.put("32", item);

        item.put("interval", "0");
        item.put("adDispType", adDispType);
        item.put("useIcon", Boolean.toString(false));
        item.put("usePopup", Boolean.toString(false));
    }

    /**
     * Always icon-host mode, so showZalteRenIconAd fills the existing children of the ViewGroup.
     */
    public final void setZalteRenIcon(String publisherId) {
        Log.i("Adprofit", String.format("ZalteRen icon library load OK %s", ZalterenIconLoader.class.toString()));

        MyListItem item = new MyListItem();
        adItems.put("34", item);

        item.put("publisherId", "" + publisherId);
        item.put("adDispType", "IS4ICON");
    }

    /**
     * Registers key "35" with only an adid.
     */
    public final void setAppC(String appid) {
        Log.i("Adprofit", String.format("appC sdk not available."));

        MyListItem item = new MyListItem();
        adItems.put("35", item);

        item.put("adid", appid);
    }

    /**
     * Always icon-host mode; showNendIconAd inflates one icon layout into each existing child of
     * the ViewGroup.
     */
    public final void setNendIcon(int spotNo, String adid) {
        Log.i("Adprofit", String.format("nend icon library load OK %s", NendAdIconView.class.toString()));

        MyListItem item = new MyListItem();
        adItems.put("37", item);

        item.put("spotId", "" + spotNo);
        item.put("apiKey", adid);
        item.put("adDispType", "IS4ICON");
    }

    /**
     * testMode is stored as "true" or "false" and parsed back with Boolean.valueOf.
     */
    public final void setNordeLin(String appId, boolean testMode) {
        Log.i("Adprofit", String.format("NordeLin library load OK %s", com.nordelin.ad.AdView.class.toString()));

        MyListItem item = new MyListItem();
        adItems.put("44", item);

        item.put("appId", appId);
        item.put("testMode", Boolean.toString(testMode));
    }

    /**
     * The ten WebView setters differ only in their key, "46" to "55". loadWebViewById parses width
     * and height without null checks, which is why both are always stored.
     */
    public final void setWebView1(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 1 ok"));

        MyListItem item = new MyListItem();
        adItems.put("46", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);

        item.put("adDispType", adDispType);
    }

    /**
     * Key "47", drawn as WEBVIEW2.
     */
    public final void setWebView2(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 2 ok"));

        MyListItem item = new MyListItem();
        adItems.put("47", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);
        item.put("adDispType", adDispType);
    }

    /**
     * Key "48", drawn as WEBVIEW3.
     */
    public final void setWebView3(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 3 ok"));

        MyListItem item = new MyListItem();
        adItems.put("48", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);
        item.put("adDispType", adDispType);
    }

    public final void setWebView4(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 4 ok"));

        MyListItem item = new MyListItem();
        adItems.put("49", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);
        item.put("adDispType", adDispType);
    }

    public final void setWebView5(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 5 ok"));

        MyListItem item = new MyListItem();
        adItems.put("50", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);
        item.put("adDispType", adDispType);
    }

    public final void setWebView6(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 6 ok"));

        MyListItem item = new MyListItem();
        adItems.put("51", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);
        item.put("adDispType", adDispType);
    }

    public final void setWebView7(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 7 ok"));

        MyListItem item = new MyListItem();
        adItems.put("52", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);

        item.put("adDispType", adDispType);
    }

    public final void setWebView8(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 8 ok"));

        MyListItem item = new MyListItem();
        adItems.put("53", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);

        item.put("adDispType", adDispType);
    }

    public final void setWebView9(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 9 ok"));

        MyListItem item = new MyListItem();
        adItems.put("54", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);

        item.put("adDispType", adDispType);
    }

    /**
     * Key "55", drawn as WEBVIEW10, the last of the consecutive WebView codes.
     */
    public final void setWebView10(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 10 ok"));

        MyListItem item = new MyListItem();
        adItems.put("55", item);

        item.put("url", "" + url);
        item.put("width", "" + width);
        item.put("height", "" + height);

        item.put("adDispType", adDispType);
    }

    public final void setZucksBanner(String mediaId) {
        setZucks(mediaId, 0, 0, "BANNER");
    }

    /**
     * Size is stored only when both sides are positive; otherwise the ZUCKS banner is 320x50 dp.
     */
    public final void setZucks(String mediaId, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("zucks library load OK %s", FluctView.class.toString()));

        MyListItem item = new MyListItem();
        adItems.put("56", item);
        item.put("mediaId", mediaId);
        item.put("adDispType", adDispType);
        if ((width > 0) && (height > 0)) {
            item.put("width", "" + width);
            item.put("height", "" + height);
        }
    }

    /**
     * Only "INTERSTITIAL" makes a draw of FELLO do anything in displayAd.
     */
    public final void setFello(String adDispType) {
        Log.i("Adprofit", String.format("fello library not available."));

        MyListItem item = new MyListItem();
        adItems.put("57", item);
        item.put("adDispType", adDispType);
    }

    /**
     * The house ad. displayAd opens it in AdprofitInterstitialActivity when the code is -1: either
     * nothing could be drawn, or an interstitial was wanted while offline.
     */
    public final void setAdWebView(String url, String adDispType) {
        MyListItem item = new MyListItem();
        adItems.put("999", item);
        item.put("adDispType", adDispType);
        item.put("url", url);
    }

    /** The house ad's url, for AdprofitInterstitialActivity. */
    final String getAdWebViewUrl() {
        return adItems.get("999").get("url");
    }

    /**
     * Clears every Disabled flag first, so networks that failed during the previous cycle can be
     * drawn again.
     */
    public final void startAd(Activity activity, ViewGroup group) {
        resetDisabled();
        displayAd(activity, group);
    }

    /**
     * Runs one display cycle: reload settings, handle a locked screen, release the previous draw's
     * objects, draw a code and build it, then record the target and schedule the next rotation.
     * Most banner cases insert at index 0, and the next call removes that index, so each cycle
     * replaces the previous banner.
     */
    protected final void displayAd(Activity activity, ViewGroup vg) {
        adRunning = true;
        String msg = "startAd " + rotationInterval;

        // Settings are re-read on every cycle, so a finished download changes the weights at the
        // next draw, and fetchSettings' download check runs again as well.
        loadCachedSettings(activity);
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // With rotation on and the keyguard showing, nothing new is built. The existing primary
        // banners, icon sets and interstitials are resumed, the next rotation is scheduled, and
        // the method returns early.
        if ((rotationInterval > 0) && (keyguardManager != null) && (keyguardManager.inKeyguardRestrictedInputMode())) {
            if (primaryBanners.admobBanner != null) {
                primaryBanners.admobBanner.resume();
            }
            if (primaryBanners.admobMediationBanner != null) {
                primaryBanners.admobMediationBanner.resume();
            }
            if (primaryBanners.dfpBanner != null) {
                primaryBanners.dfpBanner.resume();
            }
            if (primaryBanners.refreshHandler != null) {
                primaryBanners.refreshHandler.startRefresh();
            }
            if (primaryBanners.adrouteBanner != null) {
                primaryBanners.adrouteBanner.start();
            }
            if (primaryBanners.asteriskIconAd != null) {
                primaryBanners.asteriskIconAd.resumeIcons();
            }
            if (primaryBanners.imobileIconAd != null) {
                primaryBanners.imobileIconAd.resumeIcons();
            }
            if (primaryBanners.gameFeatIconAd != null) {
                primaryBanners.gameFeatIconAd.resumeIcons();
            }
            if (primaryBanners.zalterenIconAd != null) {
                primaryBanners.zalterenIconAd.resumeIcons();
            }
            if (primaryBanners.nendIconAd != null) {
                primaryBanners.nendIconAd.resumeIcons();
            }
            if (primaryBanners.imobileSpotId != null) {
                c.a(primaryBanners.imobileSpotId);
            }
            if (interstitials != null) {
                interstitials.resumeAds();
            }

            scheduleRotation();
            return;
        }

        // vg is passed as null, so only the SDK objects held by secondaryBanners are released;
        // their views are left to the removal below.
        clearAds(null, secondaryBanners, null);

        // New banners go in at index 0, so with two or more children the previous banner is at 0
        // and is dropped. An icon host's children are its icon slots and are left in place.
        if ((vg != null) && (vg.getChildCount() > 1) && (!"IS4ICON".equals(adDispType))) {
            vg.removeViewAt(0);
        }

        int adType = pickAdType();

        // Recorded before the offline check, which may reset it to -1.
        lastAdType = adType;

        // With no connection, an interstitial instance skips the drawn network and goes to the
        // house-ad branch.
        if (("INTERSTITIAL".equals(adDispType))
                && (MyHelpers.getNetworkStatus(activity) == MyHelpers.NetworkStatus.NO_CONNECTION)) {
            adType = -1;

            lastAdType = -1;
        }

        switch (adType) {
            // Acts only if setAdWebView registered key "999". It clears the primary banners, marks
            // an interstitial as just shown, hands earlier interstitials to the cache, creates
            // slot six, and launches AdprofitInterstitialActivity, which reads that slot from
            // currentInstance.
            case -1: {
                if (adItems.get("999") != null) {
                    clearAds(vg, primaryBanners, null);

                    interstitials.showPending = false;
                    // lastShownTime is static, so this one timestamp throttles showInterstitial
                    // for every instance.
                    Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();

                    rotateInterstitials(false);
                    createInterstitialCallback(activity, AD_WEBVIEW);

                    interstitials.pendingTime = System.currentTimeMillis();
                    Adprofit$AdprofitInterstitial.currentInstance = interstitials.interstitialSix;

                    activity.startActivity(new Intent(activity, AdprofitInterstitialActivity.class));
                }
                break;
            }
            // "INTERSTITIAL" loads an ad off-screen into interstitials for showInterstitial; any
            // other display type builds a banner.
            case ADMOB: {
                MyListItem item = adItems.get("1");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.admobAd = new InterstitialAd(activity);
                    interstitials.admobAd.setAdUnitId(item.get("id"));

                    interstitials.pendingTime = System.currentTimeMillis();

                    int gender = 0;
                    // Gender codes: "1" is male, "2" is female, anything else requests none. The
                    // setters here always store "0".
                    switch (Integer.valueOf(item.get("gender")).intValue()) {
                        case 1:
                            gender = AdRequest.GENDER_MALE;
                            break;
                        case 2:
                            gender = AdRequest.GENDER_FEMALE;
                            break;
                        default:
                            break;
                    }

                    AdRequest request2 = new AdRequest.Builder().setGender(gender).build();
                    interstitials.admobAd.setAdListener(new Adprofit$MyAdMobInterstitialListener(this, activity));
                    interstitials.admobAd.loadAd(request2);
                    break;
                }
                // Sizes are in dp and are multiplied by density for the frame. Example: 320x50 at
                // density 2.0 gives 640x100 pixels.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                AdSize size;
                // A stored size becomes a custom AdSize; without one, the SDK's standard banner
                // size is used.
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    int width = Integer.valueOf(item.get("width"));
                    int height = Integer.valueOf(item.get("height"));
                    size = new AdSize(width, height);
                } else {
                    size = AdSize.BANNER;
                }

                AdView banner = new AdView(activity.getApplicationContext());
                banner.setAdUnitId(item.get("id"));
                banner.setAdSize(size);

                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                        (int) (size.getWidth() * metrics.density), (int) (size.getHeight() * metrics.density));

                bannerParams.gravity = Gravity.CENTER_HORIZONTAL;

                // Inserted at index 0, where the next displayAd finds and removes it.
                vg.addView(banner, 0, bannerParams);
                // Kept in secondaryBanners so that the next cycle destroys it before building
                // another.
                secondaryBanners.admobBanner = banner;

                int gender = 0;
                switch (Integer.valueOf(item.get("gender")).intValue()) {
                    case 1:
                        gender = AdRequest.GENDER_MALE;
                        break;
                    case 2:
                        gender = AdRequest.GENDER_FEMALE;
                        break;
                    default:
                        break;
                }

                AdRequest request = new AdRequest.Builder().setGender(gender).build();
                banner.setAdListener(new Adprofit$MyAdMobListener(this, activity, vg, banner));
                // An exception thrown directly by loadAd goes straight to fallbackAdMob with the
                // banner that failed.
                try {
                    banner.loadAd(request);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    fallbackAdMob(activity, vg, banner);
                }
                break;
            }
            case ADMAKER: {
                new Handler().post(new Adprofit$5(this, activity, vg));
                break;
            }
            // NEND interstitials copy the pending-show flag into their own object, then the shared
            // flag is cleared and the load starts.
            case NEND: {
                MyListItem item = adItems.get("4");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.nendAd = new Adprofit$MyNendInterstitial(this, activity);
                    interstitials.nendAd.pendingShow = interstitials.showPending;
                    interstitials.showPending = false;
                    interstitials.pendingTime = System.currentTimeMillis();
                    interstitials.nendAd.loadAd(item);
                    break;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String spotId = item.get("spotId");
                String apiKey = item.get("apiKey");

                int width;
                int height;
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    width = Integer.valueOf(item.get("width"));
                    height = Integer.valueOf(item.get("height"));
                } else {
                    // Default 320x50 dp when no size was stored.
                    width = 320;
                    height = 50;
                }

                NendAdView banner = new NendAdView(activity.getApplicationContext(),
                        Integer.valueOf(spotId).intValue(), apiKey);
                banner.a(new Adprofit$MyNendListener(this, activity, vg, banner));
                // The only banner branch here that tolerates a null vg: the view is then built and
                // loaded but never attached.
                if (vg != null) {
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                            (int) (width * metrics.density), (int) (height * metrics.density));
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                    vg.addView(banner, 0, bannerParams);
                }
                try {
                    banner.d();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A throw while loading goes to fallbackNend, which acts only once until
                    // resetDisabled clears nendDisabled.
                    fallbackNend(activity, vg, banner);
                }
                break;
            }
            case JUMPTAP: {
                activity.runOnUiThread(new Adprofit$6(this, activity, vg));
                break;
            }
            case AMOAD: {
                MyListItem item = adItems.get("6");
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                try {
                    AMoAdView banner = new AMoAdView(activity.getApplicationContext());

                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                    banner.setLayoutParams(bannerParams);
                    vg.addView(banner, 0);
                    banner.requestAd(item.get("sid"));
                    banner.setListener(new Adprofit$MyAmoAdListener(this, activity, vg, banner));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On any exception, AMOAD is disabled and displayAd recurses. pickAdType
                    // cannot return AMOAD again while amoAdDisabled holds, so the retry picks
                    // another network or none.
                    amoAdDisabled = true;
                    displayAd(activity, vg);
                }
                break;
            }
            case ADPAPRI: {
                activity.runOnUiThread(new Adprofit$7(this, activity, vg));
                break;
            }
            // Shown here only if a show was requested and none is on screen; otherwise it waits in
            // interstitials. showInterstitial shows zalterenAd whenever the field is set, with no
            // readiness check.
            case ZALTEREN: {
                MyListItem item = adItems.get("8");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.zalterenAd = new ZalterenInterstitial(activity, item.get("publisherId"));
                    interstitials.zalterenAd.setListener(new Adprofit$MyZalteRenInterstitialListener(this, activity));

                    if ((interstitials.showPending) && (!interstitials.inDisplay)) {
                        interstitials.showPending = false;
                        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
                        interstitials.zalterenAd.show();
                        rotateInterstitials(false);
                        activity.runOnUiThread(new Adprofit$25(this, activity));
                    }

                    break;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The configured interval, in seconds, is overridden by a positive downloaded
                // zalterenInterval. The view takes milliseconds. Example: 30 becomes 30000.
                int interval = Integer.valueOf(item.get("interval"));

                if (zalterenInterval > 0) {
                    interval = zalterenInterval;
                }

                ZalterenView banner = new ZalterenView(activity.getApplicationContext());

                String publisherId = item.get("publisherId");
                if (publisherId != null) {
                    banner.setPublisherId(publisherId);
                }

                // Scaled to milliseconds only when positive, so with 0 the view keeps its own
                // refresh setting.
                if (interval > 0) {
                    banner.setRefreshInterval(interval * 1000);
                }

                banner.setListener(new Adprofit$MyZalteRenListener(this, activity, vg, banner));

                // A fixed 320x50 dp frame, whatever size the entry holds.
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));

                bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, 0, bannerParams);
                break;
            }
            case MEDIBA: {
                activity.runOnUiThread(new Adprofit$9(this, activity, vg));
                break;
            }
            // The interstitial form is loaded off-screen; showInterstitial shows it once
            // getState() reports READY.
            case INMOBI: {
                MyListItem item = adItems.get("11");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.inmobiAd = new IMInterstitial(activity, item.get("siteId"));

                    interstitials.pendingTime = System.currentTimeMillis();
                    interstitials.inmobiAd.setIMInterstitialListener(
                            new Adprofit$MyInMobiInterstitialListener(this, activity));
                    interstitials.inmobiAd.loadInterstitial();
                    break;
                }
                // The previous banner's loading is stopped and its listener detached before a new
                // one is built, so its late callbacks reach no listener.
                if (secondaryBanners.inmobiBanner != null) {
                    secondaryBanners.inmobiBanner.stopLoading();
                    secondaryBanners.inmobiBanner.setIMBannerListener(null);
                }

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width;
                int height;
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    width = Integer.valueOf(item.get("width"));
                    height = Integer.valueOf(item.get("height"));
                } else {
                    width = 320;
                    height = 50;
                }

                // sizeToAdKey turns the dp size into the code IMBanner is given: 300x250 gives 10,
                // anything else 15.
                IMBanner banner = new IMBanner(activity, item.get("siteId"), sizeToAdKey(width, height).intValue());
                banner.setIMBannerListener(new Adprofit$MyInMobiListener(this, activity, vg, banner));
                int refreshInterval = Integer.valueOf(item.get("refresh"));

                // A positive inmobiInterval from the settings file overrides the stored refresh,
                // which the setters leave at -1.
                banner.setRefreshInterval(inmobiInterval > 0 ? inmobiInterval : refreshInterval);
                try {
                    banner.loadBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a throw, the banner goes to fallbackInMobi and is neither attached nor
                    // kept; break skips the code below.
                    fallbackInMobi(activity, vg, banner);

                    break;
                }

                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                        (int) (width * metrics.density), (int) (height * metrics.density));

                bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, 0, bannerParams);
                secondaryBanners.inmobiBanner = banner;
                break;
            }
            case IMOBILE: {
                MyListItem item = adItems.get("12");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    String publisherId = item.get("publiserId");
                    String mediaId = item.get("mediaId");
                    String spotId = item.get("spotId");

                    // imobileSlot is what showInterstitial tests for readiness and shows later.
                    interstitials.imobileSlot = spotId;

                    c.a(spotId, new Adprofit$MyImobileInterstitialListener(this, activity));

                    boolean loaded = c.b(spotId);
                    String msg3 = "createInterstitialImobile loaded " + loaded;
                    // If nothing is loaded yet, the slot is dropped and IMOBILE disabled, so later
                    // draws skip it until resetDisabled.
                    if (!loaded) {
                        c.a(activity, publisherId, mediaId, spotId);
                        c.a(spotId);

                        interstitials.imobileSlot = null;
                        imobileDisabled = true;

                        activity.runOnUiThread(new Adprofit$11(this, activity));
                        break;
                    }
                    if ((interstitials.showPending) && (!interstitials.inDisplay)) {
                        interstitials.showPending = false;
                        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();

                        c.a(activity, spotId);
                        rotateInterstitials(false);

                        activity.runOnUiThread(new Adprofit$12(this, activity));
                    }

                    break;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String publisherId = item.get("publiserId");
                String mediaId = item.get("mediaId");
                String spotId = item.get("spotId");

                // Recorded on secondaryBanners, so clearAds drops it at the start of the next
                // cycle.
                secondaryBanners.imobileSpotId = spotId;

                int width;
                int height;
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    width = Integer.valueOf(item.get("width"));
                    height = Integer.valueOf(item.get("height"));
                } else {
                    width = 320;
                    height = 50;
                }

                Adprofit$MyImobileView banner = new Adprofit$MyImobileView(activity.getApplicationContext());
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                        (int) (width * metrics.density), (int) (height * metrics.density));

                bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, 0, bannerParams);

                c.b(activity, publisherId, mediaId, spotId);
                c.a(spotId, new Adprofit$MyImobileListener(this, activity, vg, banner));

                c.a(spotId);
                c.a(activity, spotId, banner);

                // A banner built without error resets every Disabled flag, so networks that failed
                // earlier can be drawn again next time.
                resetDisabled();

                break;
            }
            // clearAds with a non-null vg removes every child of vg, so this banner is appended to
            // an empty layout. No adItems entry is read.
            case MICROAD: {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                clearAds(vg, primaryBanners, null);

                MicroadVascoLayout microad = new MicroadVascoLayout(activity.getApplicationContext());
                microad.init(activity);

                FrameLayout.LayoutParams microadParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));
                microadParams.gravity = Gravity.CENTER_HORIZONTAL;

                vg.addView(microad, microadParams);

                resetDisabled();
                break;
            }
            // Same pattern as MICROAD: vg is emptied and the view appended, with siteId and
            // locationId taken from entry "14".
            case MAIST: {
                MyListItem item = adItems.get("14");

                String siteId = item.get("siteId");
                String locationId = item.get("locationId");

                clearAds(vg, primaryBanners, null);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                MaistMediaView maistView = new MaistMediaView(activity.getApplicationContext());
                maistView.init(siteId, locationId);
                maistView.start();

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                vg.addView(maistView, layoutParams);

                resetDisabled();
                break;
            }
            case SMARTAP: {
                activity.runOnUiThread(new Adprofit$14(this, activity, vg));
                break;
            }
            // Builds the same NendAdView class as NEND, from entry "16", in a wrap_content frame
            // inserted at index 0.
            case APPBANK: {
                MyListItem item = adItems.get("16");
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String spotId = item.get("spotId");
                String apiKey = item.get("apiKey");

                NendAdView banner = new NendAdView(activity.getApplicationContext(),
                        Integer.valueOf(spotId).intValue(), apiKey);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                banner.a(new Adprofit$MyAppbankListener(this, activity, vg, banner));

                vg.addView(banner, 0, layoutParams);

                banner.d();
                break;
            }
            case ADSTIR: {
                activity.runOnUiThread(new Adprofit$15(this, activity, vg));
                break;
            }
            case ADPAPRI2: {
                activity.runOnUiThread(new Adprofit$16(this, activity, vg));
                break;
            }
            case ADRESULT: {
                activity.runOnUiThread(new Adprofit$17(this, activity, vg));
                break;
            }
            // The interstitial form loads into publisherAd, which showInterstitial shows once
            // isLoaded() is true.
            case DFP: {
                MyListItem item = adItems.get("21");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.publisherAd = new PublisherInterstitialAd(activity);
                    interstitials.publisherAd.setAdUnitId(item.get("id"));

                    interstitials.pendingTime = System.currentTimeMillis();

                    PublisherAdRequest publisherRequest = new PublisherAdRequest.Builder().build();

                    interstitials.publisherAd.setAdListener(new Adprofit$19(this, activity));
                    interstitials.publisherAd.loadAd(publisherRequest);
                    break;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width;
                int height;
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    width = Integer.valueOf(item.get("width"));
                    height = Integer.valueOf(item.get("height"));
                } else {
                    width = 320;
                    height = 50;
                }

                PublisherAdView banner = new PublisherAdView(activity.getApplicationContext());
                banner.setAdUnitId(item.get("id"));
                banner.setAdSizes(new AdSize(width, height));

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (width * metrics.density), (int) (height * metrics.density));

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, 0, layoutParams);
                secondaryBanners.dfpBanner = banner;

                PublisherAdRequest publisherRequest = new PublisherAdRequest.Builder().build();
                banner.setAdListener(new Adprofit$MyDFPListener(this, activity, vg, banner));
                try {
                    banner.loadAd(publisherRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A throw from loadAd sends the banner to fallbackDfp; it stays referenced in
                    // secondaryBanners.
                    fallbackDfp(activity, vg, banner);
                }
                break;
            }
            // Web banners empty vg first; loadWebView then appends the WebView.
            case IMOBILEWEB: {
                MyListItem item = adItems.get("22");
                clearAds(vg, primaryBanners, null);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Only width is null-checked, but height is parsed as well, so a web entry must
                // store both sizes or neither. Without them the view is 320x50 dp.
                if (item.get("width") != null) {
                    int width = (int) (Integer.valueOf(item.get("width")).intValue() * metrics.density);
                    int height = (int) (Integer.valueOf(item.get("height")).intValue() * metrics.density);

                    loadWebView(activity, vg, IMOBILEWEB, item.get("url"), width, height);
                    break;
                }
                loadWebView(activity, vg, IMOBILEWEB, item.get("url"), (int) (metrics.density * 320.0F),
                        (int) (metrics.density * 50.0F));
                break;
            }
            case NENDWEB: {
                MyListItem item = adItems.get("23");
                clearAds(vg, primaryBanners, null);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // NENDWEB parses both sizes unconditionally, scaled from dp to pixels.
                int width = (int) (Integer.valueOf(item.get("width")).intValue() * metrics.density);
                int height = (int) (Integer.valueOf(item.get("height")).intValue() * metrics.density);

                loadWebView(activity, vg, NENDWEB, item.get("url"), width, height);
                break;
            }
            // Always the standard banner size in a 320x50 dp frame; entry "24" supplies the unit
            // id and gender.
            case ADMOBMEDIATION: {
                MyListItem item = adItems.get("24");
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                AdView banner = new AdView(activity.getApplicationContext());
                banner.setAdUnitId(item.get("id"));
                banner.setAdSize(AdSize.BANNER);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, 0, layoutParams);
                secondaryBanners.admobMediationBanner = banner;

                int gender = 0;
                switch (Integer.valueOf(item.get("gender")).intValue()) {
                    case 1:
                        gender = AdRequest.GENDER_MALE;
                        break;
                    case 2:
                        gender = AdRequest.GENDER_FEMALE;
                        break;
                    default:
                        break;
                }

                AdRequest request = new AdRequest.Builder().setGender(gender).build();
                banner.setAdListener(new Adprofit$MyAdMobMediationListener(this, activity, vg, banner));
                banner.loadAd(request);
                break;
            }
            case AMOADWEB: {
                MyListItem item = adItems.get("25");
                clearAds(vg, primaryBanners, null);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width = (int) (Integer.valueOf(item.get("width")).intValue() * metrics.density);
                int height = (int) (Integer.valueOf(item.get("height")).intValue() * metrics.density);

                loadWebView(activity, vg, AMOADWEB, item.get("url"), width, height);
                break;
            }
            case MILLENNIAL: {
                showMillennialBanner(activity, vg);
                break;
            }
            // These banners go to primaryBanners, so the keyguard path can resume them and stopAd
            // can stop them.
            case ADROUTE: {
                MyListItem item = adItems.get("27");
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width;
                int height;
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    width = Integer.valueOf(item.get("width"));
                    height = Integer.valueOf(item.get("height"));
                } else {
                    width = 320;
                    height = 50;
                }

                clearAds(vg, primaryBanners, null);

                int siteId = Integer.valueOf(item.get("siteId"));
                AdrouteView banner = new AdrouteView(activity, siteId);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (width * metrics.density), (int) (height * metrics.density));

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                vg.addView(banner, layoutParams);

                banner.showAd();
                primaryBanners.adrouteBanner = banner;

                resetDisabled();
                break;
            }
            case DRECOM: {
                activity.runOnUiThread(new Adprofit$23(this, activity, vg));
                break;
            }
            case MEDIBAWEB: {
                MyListItem item = adItems.get("29");
                clearAds(vg, primaryBanners, null);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width = (int) (Integer.valueOf(item.get("width")).intValue() * metrics.density);
                int height = (int) (Integer.valueOf(item.get("height")).intValue() * metrics.density);

                loadWebView(activity, vg, MEDIBAWEB, item.get("url"), width, height);
                break;
            }
            case ASTERISK: {
                showAsteriskAd(activity, vg);
                break;
            }
            // Any previous icon set in secondaryBanners is reset first. The icons fill a black
            // 320x50 dp LinearLayout inserted at index 0. iconNumber must be stored as an integer
            // string, because it is parsed without a check.
            case IMOBILEICON: {
                MyListItem item = adItems.get("31");
                if (secondaryBanners.imobileIconAd != null) {
                    secondaryBanners.imobileIconAd.resetIcons();
                }

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                layout.setBackgroundColor(Color.BLACK);

                String publisherId = item.get("publiserId");
                String mediaId = item.get("mediaId");
                String spotId = item.get("spotId");
                int iconNumber = Integer.valueOf(item.get("iconNumber"));

                secondaryBanners.imobileIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
                secondaryBanners.imobileIconAd.setImobileIconConfig(publisherId, mediaId, spotId, iconNumber);
                secondaryBanners.imobileIconAd.showImobileIcons(layout);

                vg.addView(layout, 0, layoutParams);

                secondaryBanners.imobileIconAd.setSuccessCallback(
                        new Adprofit$ImobileIconLoaded(this, activity, vg, layout));
                secondaryBanners.imobileIconAd.setFailureCallback(
                        new Adprofit$ImobileIconFailed(this, activity, vg, layout));

                // Resumed right after the callbacks are attached, so a quick success or failure
                // finds them in place.
                secondaryBanners.imobileIconAd.resumeIcons();
                break;
            }
            case GAMEFEAT: {
                showGameFeatAd(activity, vg);
                break;
            }
            case MEDIBAICON: {
                MyListItem item = adItems.get("33");
                clearAds(vg, primaryBanners, null);

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int width = (int) (Integer.valueOf(item.get("width")).intValue() * metrics.density);
                int height = (int) (Integer.valueOf(item.get("height")).intValue() * metrics.density);

                loadWebView(activity, vg, MEDIBAICON, item.get("url"), width, height);
                break;
            }
            case ZALTERENICON: {
                showZalteRenIconAd(activity, vg);
                break;
            }
            case APPC: {
                adItems.get("35");
                break;
            }
            // Appended after vg is emptied, centred in a 320x50 dp frame.
            case ADSTIRICON: {
                clearAds(vg, primaryBanners, null);
                MyListItem item = adItems.get("36");

                String mediaId = item.get("meidaId");
                int spotNo = Integer.valueOf(item.get("spotNo"));

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));

                layoutParams.gravity = Gravity.CENTER;
                vg.addView(new AdstirWebView(activity.getApplicationContext(), mediaId, spotNo, 30L), layoutParams);
                break;
            }
            case NENDICON: {
                showNendIconAd(activity, vg);
                break;
            }
            // STATICMILLENNIAL exists only in interstitial form; the fetched ad waits in
            // millennialBanner until showInterstitial finds isAdAvailable() true.
            case STATICMILLENNIAL: {
                MyListItem item = adItems.get("38");
                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.millennialBanner = new MMInterstitial(activity);
                    interstitials.millennialBanner.setApid(item.get("apid"));

                    interstitials.pendingTime = System.currentTimeMillis();

                    MMRequest request = new MMRequest();

                    switch (Integer.valueOf(item.get("gender")).intValue()) {
                        case 1:
                            request.setGender("male");
                            break;
                        case 2:
                            request.setGender("female");
                            break;
                        default:
                            break;
                    }

                    interstitials.millennialBanner.setListener(
                            new Adprofit$MyMillennialStaticInterstitialListener(this, activity));
                    interstitials.millennialBanner.fetch(request);
                }
                break;
            }
            case NORDELIN: {
                MyListItem item = adItems.get("44");

                // The previous NordeLin banner is released before it is replaced.
                if (secondaryBanners.nordelinBanner != null) {
                    secondaryBanners.nordelinBanner.destroy();
                }

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String appId = item.get("appId");
                boolean testMode = Boolean.valueOf(item.get("testMode"));

                com.nordelin.ad.AdView banner = new com.nordelin.ad.AdView(activity.getApplicationContext(), appId,
                        testMode);
                banner.setListener(new Adprofit$MyNordeLinListener(this, activity, vg, banner));

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (metrics.density * 320.0F), (int) (metrics.density * 50.0F));

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, 0, layoutParams);
                try {
                    banner.startAd();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the banner is handed to fallbackNordeLin and not kept in
                    // secondaryBanners.
                    fallbackNordeLin(activity, vg, banner);

                    break;
                }

                secondaryBanners.nordelinBanner = banner;
                break;
            }
            // Each WEBVIEW code loads its own entry through loadWebViewById.
            case WEBVIEW1: {
                loadWebViewById(activity, vg, WEBVIEW1);
                break;
            }
            case WEBVIEW2: {
                loadWebViewById(activity, vg, WEBVIEW2);
                break;
            }
            case WEBVIEW3: {
                loadWebViewById(activity, vg, WEBVIEW3);
                break;
            }
            case WEBVIEW4: {
                loadWebViewById(activity, vg, WEBVIEW4);
                break;
            }
            case WEBVIEW5: {
                loadWebViewById(activity, vg, WEBVIEW5);
                break;
            }
            case WEBVIEW6: {
                loadWebViewById(activity, vg, WEBVIEW6);
                break;
            }
            case WEBVIEW7: {
                loadWebViewById(activity, vg, WEBVIEW7);
                break;
            }
            case WEBVIEW8: {
                loadWebViewById(activity, vg, WEBVIEW8);
                break;
            }
            case WEBVIEW9: {
                loadWebViewById(activity, vg, WEBVIEW9);
                break;
            }
            case WEBVIEW10: {
                loadWebViewById(activity, vg, WEBVIEW10);
                break;
            }
            // In interstitial form the object waits in fluctAd, which showInterstitial tries last,
            // after every other type. It is shown at once only when a show is pending and none is
            // on screen.
            case ZUCKS: {
                MyListItem item = adItems.get("56");

                if ("INTERSTITIAL".equals(item.get("adDispType"))) {
                    interstitials.fluctAd = new a_2(activity.getApplicationContext(), item.get("mediaId"));

                    interstitials.pendingTime = System.currentTimeMillis();
                    interstitials.fluctAd.a(new Adprofit$MyZucksInterstitialListener(this, activity));

                    if ((interstitials.showPending) && (!interstitials.inDisplay)) {
                        interstitials.showPending = false;
                        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
                        interstitials.fluctAd.a();
                    }
                    break;
                }
                clearAds(vg, primaryBanners, null);
                DisplayMetrics metrics = new DisplayMetrics();

                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String mediaId = item.get("mediaId");

                int width;
                int height;
                if ((item.get("width") != null) && (item.get("height") != null)) {
                    width = Integer.valueOf(item.get("width"));
                    height = Integer.valueOf(item.get("height"));
                } else {
                    width = 320;
                    height = 50;
                }

                FluctView banner = new FluctView(activity.getApplicationContext(), mediaId);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) (width * metrics.density), (int) (height * metrics.density));

                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                vg.addView(banner, layoutParams);
                // Stored in primaryBanners, so clearAds releases it when a later case clears the
                // primary set.
                primaryBanners.fluctBanner = banner;

                resetDisabled();
                break;
            }
            // Nothing is built here for FELLO unless its entry's adDispType is "INTERSTITIAL".
            case FELLO: {
                if ("INTERSTITIAL".equals(adItems.get("57").get("adDispType"))) {
                    activity.runOnUiThread(new Adprofit$29(this, activity));
                }
                break;
            }
            default:
                break;
        }

        // Only the untagged instance records its target, so stopAd's view clearing applies to it
        // alone.
        if (tag.equals("")) {
            if (lastAdParams == null) {
                lastAdParams = new Adprofit$AdObjectParams();
            }

            // Weak references let the activity and the layout be collected while this object lives
            // on.
            lastAdParams.activityRef = new WeakReference<Activity>(activity);
            lastAdParams.viewGroupRef = new WeakReference<ViewGroup>(vg);
        }

        // Every cycle schedules the next when rotation is on, including cycles where the draw
        // produced nothing.
        if (rotationInterval > 0) {
            scheduleRotation();
        }
    }

    /**
     * Releases every SDK object that banners holds and sets each field to null, then clears vg.
     * With ignoreAdView set, every other child is removed and recycled; with a null vg, only the
     * objects are released. A NullPointerException during the releases skips the remaining
     * releases, but the view clearing still runs.
     */
    static void clearAds(ViewGroup vg, Adprofit$BannerAds banners, ViewGroup ignoreAdView) {
        try {
            if (banners.refreshHandler != null) {
                banners.refreshHandler.stopRefresh();
                banners.refreshHandler = null;
            }

            if (banners.adrouteBanner != null) {
                banners.adrouteBanner.destroy();
                banners.adrouteBanner = null;
            }

            if (banners.asteriskIconAd != null) {
                // Asterisk icons live inside the children of asteriskIconParent, so those views
                // are cleared before the icon object is reset.
                clearIconAds(banners.asteriskIconParent);
                banners.asteriskIconParent = null;

                banners.asteriskIconAd.resetIcons();
                banners.asteriskIconAd = null;
            }

            if (banners.imobileIconAd != null) {
                banners.imobileIconAd.resetIcons();
                banners.imobileIconAd = null;
            }

            if (banners.gameFeatIconAd != null) {
                banners.gameFeatIconAd.resetIcons();
                banners.gameFeatIconAd = null;
            }

            if (banners.zalterenIconAd != null) {
                banners.zalterenIconAd.resetIcons();
                banners.zalterenIconAd = null;
            }

            if (banners.inmobiBanner != null) {
                banners.inmobiBanner.stopLoading();
                banners.inmobiBanner.setIMBannerListener(null);
                banners.inmobiBanner = null;
            }

            if (banners.admobBanner != null) {
                banners.admobBanner.setAdListener(null);
                banners.admobBanner.destroy();
                banners.admobBanner = null;
            }

            if (banners.admobMediationBanner != null) {
                banners.admobMediationBanner.setAdListener(null);
                banners.admobMediationBanner.destroy();
                banners.admobMediationBanner = null;
            }

            if (banners.dfpBanner != null) {
                banners.dfpBanner.setAdListener(null);
                banners.dfpBanner.destroy();
                banners.dfpBanner = null;
            }

            if (banners.nendIconAd != null) {
                banners.nendIconAd.resetIcons();
                banners.nendIconAd = null;
            }

            if (banners.nordelinBanner != null) {
                banners.nordelinBanner.destroy();
                banners.nordelinBanner = null;
            }

            if (banners.imobileSpotId != null) {
                banners.imobileSpotId = null;
            }

            if (banners.fluctBanner != null) {
                banners.fluctBanner.a();
                banners.fluctBanner = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (vg != null) {
            // Children are collected first and removed afterwards, because removing while indexing
            // would shift the children still to be visited.
            if (ignoreAdView != null) {
                int count = vg.getChildCount();
                ArrayList<View> deleteViews = new ArrayList<View>();
                for (int i = 0; i < count; ++i) {
                    View v = vg.getChildAt(i);
                    if (v != ignoreAdView) {
                        deleteViews.add(v);
                    }
                }

                for (View v : deleteViews) {
                    vg.removeView(v);

                    MyHelpers.recycleView(v);
                }
                return;
            }
            // Each child is recycled while still attached, then removeAllViews drops them all.
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                MyHelpers.recycleView(vg.getChildAt(i));
            }

            vg.removeAllViews();
        }
    }

    /**
     * Clears the icon content in each direct child of vg through AdprofitIconAd; a null vg is
     * ignored.
     */
    static void clearIconAds(ViewGroup vg) {
        if (vg != null) {
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                AdprofitIconAd.clearIconView(vg.getChildAt(i));
            }
        }
    }

    /**
     * Posts a new rotation task after rotationInterval seconds; for example, 30 gives 30,000 ms.
     * rotationTask holds only the newest task, which is the one stopAd can cancel.
     */
    private void scheduleRotation() {
        rotationDisabled = false;

        // new Handler() binds to the calling thread's Looper, so the first scheduling call must
        // come from a thread that has one.
        if (handler == null) {
            handler = new Handler();
        }

        rotationTask = new Adprofit$2(this);

        handler.postDelayed(rotationTask, rotationInterval * 1000L);
    }

    /**
     * Draws one ad code at random, in proportion to weight. Positive weights are scaled to sum to
     * 100, a number in [0, 100) is drawn, and the weights are walked in array order until the
     * running total exceeds it. An empty adItems returns -1 at once; a draw that chooses nothing
     * clears every Disabled flag and returns -1.
     */
    public final int pickAdType() {
        if (adItems.size() > 0) {
            // Array position is not the code: position 0 is ADMAKER (3) and position 1 is ADMOB
            // (1). The cumulative walk below visits the networks in this same order.
            float[] weights = {getAdWeight(3), getAdWeight(1), getAdWeight(5), getAdWeight(7), getAdWeight(6),
                    getAdWeight(4), getAdWeight(8), getAdWeight(9), getAdWeight(12), getAdWeight(11),
                    getAdWeight(13), getAdWeight(14), getAdWeight(15), getAdWeight(17), getAdWeight(18),
                    getAdWeight(20), getAdWeight(21), getAdWeight(22), getAdWeight(23), getAdWeight(24),
                    getAdWeight(25), getAdWeight(26), getAdWeight(27), getAdWeight(28), getAdWeight(29),
                    getAdWeight(30), getAdWeight(31), getAdWeight(32), getAdWeight(33), getAdWeight(34),
                    getAdWeight(35), getAdWeight(16), getAdWeight(36), getAdWeight(37), getAdWeight(38),
                    getAdWeight(40), getAdWeight(41), getAdWeight(42), getAdWeight(43), getAdWeight(44),
                    getAdWeight(45), getAdWeight(46), getAdWeight(47), getAdWeight(48), getAdWeight(49),
                    getAdWeight(50), getAdWeight(51), getAdWeight(52), getAdWeight(53), getAdWeight(54),
                    getAdWeight(55), getAdWeight(56), getAdWeight(57)};

            float total = 0.0F;
            int count = 0;
            // total and count include only positive values, the ones that are scaled below.
            for (float value : weights) {
                if (value > 0.0F) {
                    total += value;
                    ++count;
                }
            }

            // scale the enabled weights so that they add up to 100
            if (count > 0) {
                // Scaling turns each weight w into w * 100 / total. Example: 20 and 30 give total
                // 50 and remainder 50, so they become 40 and 60. 100 and 50 give total 150 and
                // remainder -50, so they become 66.67 and 33.33.
                float remainder = 100.0F - total;

                float sum = 0.0F;
                float max = 0.0F;
                int index = 0;
                for (int i = 0; i < weights.length; ++i) {
                    if (weights[i] > 0.0F) {
                        weights[i] += weights[i] * remainder / total;
                        // A weight below zero is clamped to 0.
                        if (weights[i] < 0.0F) {
                            weights[i] = 0.0F;
                        }

                        sum += weights[i];
                        if (max < weights[i]) {
                            max = weights[i];
                            index = i;
                        }
                    }
                }

                // Float rounding can leave the sum slightly off 100, for example 99.99999. The
                // difference is added to the largest weight so the running total ends at 100.
                if (sum != 100.0F) {
                    weights[index] += 100.0F - sum;
                }
            }

            // Named copies of the array positions, used by the log line and the walk.
            float adMakerWeight = weights[0];
            float admobWeight = weights[1];
            float jumptapWeight = weights[2];
            float adPapriWeight = weights[3];
            float amoAdWeight = weights[4];
            float nendWeight = weights[5];
            float zalteRenWeight = weights[6];
            float medibaWeight = weights[7];
            float imobileWeight = weights[8];
            float inMobiWeight = weights[9];
            float microAdWeight = weights[10];
            float maistWeight = weights[11];
            float smarTapWeight = weights[12];
            float adStirWeight = weights[13];
            float adPapri2Weight = weights[14];
            float adResultWeight = weights[15];
            float dfpWeight = weights[16];
            float imobileWebWeight = weights[17];
            float nendWebWeight = weights[18];
            float admobMediationWeight = weights[19];
            float amoadWebWeight = weights[20];
            float millennialWeight = weights[21];
            float adRouteWeight = weights[22];
            float drecomWeight = weights[23];
            float medibaWebWeight = weights[24];
            float asteriskWeight = weights[25];
            float imobileIconWeight = weights[26];
            float gameFeatWeight = weights[27];
            float medibaWebIconWeight = weights[28];
            float zalteRenIconWeight = weights[29];
            float appCWeight = weights[30];
            float appBankWeight = weights[31];
            float adStirWebWeight = weights[32];
            float nendIconWeight = weights[33];
            float millennialStaticWeight = weights[34];
            float adcropsWeight = weights[35];
            float appliPromotionWeight = weights[36];
            float smaadWeight = weights[37];
            float tapjoyWeight = weights[38];
            float nordeLinWeight = weights[39];
            float adGenerationWeight = weights[40];
            float webView1Weight = weights[41];
            float webView2Weight = weights[42];
            float webView3Weight = weights[43];
            float webView4Weight = weights[44];
            float webView5Weight = weights[45];
            float webView6Weight = weights[46];
            float webView7Weight = weights[47];
            float webView8Weight = weights[48];
            float webView9Weight = weights[49];
            float webView10Weight = weights[50];
            float zucksWeight = weights[51];
            float felloWeight = weights[52];
            int adType = -1;
            // num is uniform in [0, 100). Example with only ADMOB 40 and NEND 60: for num 55, 55
            // is not below 40, so the walk moves on; after adding NEND the total is 100 and 55 is
            // below it, so NEND is returned.
            float num = 100.0F * new Random().nextFloat();

            Log.i("Adprofit", String.format(
                    "num=%f AdMob=%f Nend=%f AMoAd=%f ZalteRen=%f Mediba=%f InMobi=%f i-mobile=%f DFP=%f imobileWeb=%f NendWeb=%f AmoadWeb=%f Millennial=%f MedibaWeb=%f Asterisk=%f imobileIcon=%f GameFeat=%f MedibaWebIcon=%f ZalteRenIcon=%f AppC=%f AppBank=%f AdStir2=%f NendIcon=%f MillennialStatic=%f Adcrops=%f AppliPromotion=%f Smaad=%f Tapjoy=%f NordeLin=%f AdGeneration=%f WebView1=%f WebView2=%f WebView3=%f WebView4=%f WebView5=%f WebView6=%f WebView7=%f WebView8=%f WebView9=%f WebView10=%f Zucks=%f Fello=%f",
                    Float.valueOf(num), Float.valueOf(admobWeight), Float.valueOf(nendWeight),
                    Float.valueOf(amoAdWeight), Float.valueOf(zalteRenWeight), Float.valueOf(medibaWeight),
                    Float.valueOf(inMobiWeight), Float.valueOf(imobileWeight), Float.valueOf(dfpWeight),
                    Float.valueOf(imobileWebWeight), Float.valueOf(nendWebWeight), Float.valueOf(amoadWebWeight),
                    Float.valueOf(millennialWeight), Float.valueOf(medibaWebWeight), Float.valueOf(asteriskWeight),
                    Float.valueOf(imobileIconWeight), Float.valueOf(gameFeatWeight),
                    Float.valueOf(medibaWebIconWeight), Float.valueOf(zalteRenIconWeight),
                    Float.valueOf(appCWeight), Float.valueOf(appBankWeight), Float.valueOf(adStirWebWeight),
                    Float.valueOf(nendIconWeight), Float.valueOf(millennialStaticWeight),
                    Float.valueOf(adcropsWeight), Float.valueOf(appliPromotionWeight), Float.valueOf(smaadWeight),
                    Float.valueOf(tapjoyWeight), Float.valueOf(nordeLinWeight), Float.valueOf(adGenerationWeight),
                    Float.valueOf(webView1Weight), Float.valueOf(webView2Weight), Float.valueOf(webView3Weight),
                    Float.valueOf(webView4Weight), Float.valueOf(webView5Weight), Float.valueOf(webView6Weight),
                    Float.valueOf(webView7Weight), Float.valueOf(webView8Weight), Float.valueOf(webView9Weight),
                    Float.valueOf(webView10Weight), Float.valueOf(zucksWeight), Float.valueOf(felloWeight)));

            // Running total of the weights visited so far.
            float index = 0.0F;

            // Each block adds its weight only when positive, so a network that is off leaves the
            // running total unchanged and cannot capture a draw.
            if (adMakerWeight > 0.0F) {
                index += adMakerWeight;
                if (num < index) {
                    adType = ADMAKER;
                    Log.i("Adprofit", "request ad AdMaker " + tag);
                    return adType;
                }
            }

            if (admobWeight > 0.0F) {
                index += admobWeight;
                if (num < index) {
                    adType = ADMOB;
                    Log.i("Adprofit", "request ad AdMob " + tag);
                    return adType;
                }
            }

            if (jumptapWeight > 0.0F) {
                index += jumptapWeight;
                if (num < index) {
                    adType = JUMPTAP;
                    Log.i("Adprofit", "request ad Jumptap " + tag);
                    return adType;
                }
            }

            if (adPapriWeight > 0.0F) {
                index += adPapriWeight;
                if (num < index) {
                    adType = ADPAPRI;
                    Log.i("Adprofit", "request ad AdPapri " + tag);
                    return adType;
                }
            }

            if (amoAdWeight > 0.0F) {
                index += amoAdWeight;
                if (num < index) {
                    adType = AMOAD;
                    Log.i("Adprofit", "request ad AmoAd " + tag);
                    return adType;
                }
            }

            if (nendWeight > 0.0F) {
                index += nendWeight;
                if (num < index) {
                    adType = NEND;
                    Log.i("Adprofit", "request ad Nend " + tag);
                    return adType;
                }
            }

            if (zalteRenWeight > 0.0F) {
                index += zalteRenWeight;
                if (num < index) {
                    adType = ZALTEREN;
                    Log.i("Adprofit", "request ad ZalteRen " + tag);
                    return adType;
                }
            }

            if (medibaWeight > 0.0F) {
                index += medibaWeight;
                if (num < index) {
                    adType = MEDIBA;
                    Log.i("Adprofit", "request ad Mediba " + tag);
                    return adType;
                }
            }

            if (imobileWeight > 0.0F) {
                index += imobileWeight;
                if (num < index) {
                    adType = IMOBILE;
                    Log.i("Adprofit", "request ad i-mobile " + tag);
                    return adType;
                }
            }

            if (inMobiWeight > 0.0F) {
                index += inMobiWeight;
                if (num < index) {
                    adType = INMOBI;
                    Log.i("Adprofit", "request ad InMobi " + tag);
                    return adType;
                }
            }

            if (microAdWeight > 0.0F) {
                index += microAdWeight;
                if (num < index) {
                    adType = MICROAD;
                    Log.i("Adprofit", "request ad MicroAd " + tag);
                    return adType;
                }
            }

            if (maistWeight > 0.0F) {
                index += maistWeight;
                if (num < index) {
                    adType = MAIST;
                    Log.i("Adprofit", "request ad Maist " + tag);
                    return adType;
                }
            }

            if (smarTapWeight > 0.0F) {
                index += smarTapWeight;
                if (num < index) {
                    adType = SMARTAP;
                    Log.i("Adprofit", "request ad SmarTap " + tag);
                    return adType;
                }
            }

            if (adStirWeight > 0.0F) {
                index += adStirWeight;
                if (num < index) {
                    adType = ADSTIR;
                    Log.i("Adprofit", "request ad AdStir " + tag);
                    return adType;
                }
            }

            if (adPapri2Weight > 0.0F) {
                index += adPapri2Weight;
                if (num < index) {
                    adType = ADPAPRI2;
                    Log.i("Adprofit", "request ad AdPapri2 " + tag);
                    return adType;
                }
            }

            if (adResultWeight > 0.0F) {
                index += adResultWeight;
                if (num < index) {
                    adType = ADRESULT;
                    Log.i("Adprofit", "request ad AdResult " + tag);
                    return adType;
                }
            }

            if (dfpWeight > 0.0F) {
                index += dfpWeight;
                if (num < index) {
                    adType = DFP;
                    Log.i("Adprofit", "request ad DFP " + tag);
                    return adType;
                }
            }

            if (imobileWebWeight > 0.0F) {
                index += imobileWebWeight;
                if (num < index) {
                    adType = IMOBILEWEB;
                    Log.i("Adprofit", "request ad imobileWeb " + tag);
                    return adType;
                }
            }

            if (nendWebWeight > 0.0F) {
                index += nendWebWeight;
                if (num < index) {
                    adType = NENDWEB;
                    Log.i("Adprofit", "request ad Nend Web " + tag);
                    return adType;
                }
            }

            if (admobMediationWeight > 0.0F) {
                index += admobMediationWeight;
                if (num < index) {
                    adType = ADMOBMEDIATION;
                    Log.i("Adprofit", "request ad Admob Mediation " + tag);
                    return adType;
                }
            }

            if (amoadWebWeight > 0.0F) {
                index += amoadWebWeight;
                if (num < index) {
                    adType = AMOADWEB;
                    Log.i("Adprofit", "request ad Amoad Web " + tag);
                    return adType;
                }
            }

            if (millennialWeight > 0.0F) {
                index += millennialWeight;
                if (num < index) {
                    adType = MILLENNIAL;
                    Log.i("Adprofit", "request ad Millennial " + tag);
                    return adType;
                }
            }

            if (adRouteWeight > 0.0F) {
                index += adRouteWeight;
                if (num < index) {
                    adType = ADROUTE;
                    Log.i("Adprofit", "request ad ADroute " + tag);
                    return adType;
                }
            }

            if (drecomWeight > 0.0F) {
                index += drecomWeight;
                if (num < index) {
                    adType = DRECOM;
                    Log.i("Adprofit", "request ad Drecom " + tag);
                    return adType;
                }
            }

            if (medibaWebWeight > 0.0F) {
                index += medibaWebWeight;
                if (num < index) {
                    adType = MEDIBAWEB;
                    Log.i("Adprofit", "request ad Mediba Web " + tag);
                    return adType;
                }
            }

            if (asteriskWeight > 0.0F) {
                index += asteriskWeight;
                if (num < index) {
                    adType = ASTERISK;
                    Log.i("Adprofit", "request ad asterisk " + tag);
                    return adType;
                }
            }

            if (imobileIconWeight > 0.0F) {
                index += imobileIconWeight;
                if (num < index) {
                    adType = IMOBILEICON;
                    Log.i("Adprofit", "request ad imobileIcon " + tag);
                    return adType;
                }
            }

            if (gameFeatWeight > 0.0F) {
                index += gameFeatWeight;
                if (num < index) {
                    adType = GAMEFEAT;
                    Log.i("Adprofit", "request ad GameFeat " + tag);
                    return adType;
                }
            }

            if (medibaWebIconWeight > 0.0F) {
                index += medibaWebIconWeight;
                if (num < index) {
                    adType = MEDIBAICON;
                    Log.i("Adprofit", "request ad MedibaWebIcon " + tag);
                    return adType;
                }
            }

            if (zalteRenIconWeight > 0.0F) {
                index += zalteRenIconWeight;
                if (num < index) {
                    adType = ZALTERENICON;
                    Log.i("Adprofit", "request ad ZalteRenIcon " + tag);
                    return adType;
                }
            }

            if (appCWeight > 0.0F) {
                index += appCWeight;
                if (num < index) {
                    adType = APPC;
                    Log.i("Adprofit", "request ad AppC " + tag);
                    return adType;
                }
            }

            // APPBANK is visited here, at position 31, even though its code is 16, matching its
            // place in the weights array.
            if (appBankWeight > 0.0F) {
                index += appBankWeight;
                if (num < index) {
                    adType = APPBANK;
                    Log.i("Adprofit", "request ad AppBank " + tag);
                    return adType;
                }
            }

            // The adStirWeb weight selects code ADSTIRICON, 36.
            if (adStirWebWeight > 0.0F) {
                index += adStirWebWeight;
                if (num < index) {
                    adType = ADSTIRICON;
                    Log.i("Adprofit", "request ad AdStir2(AdStirWeb) " + tag);
                    return adType;
                }
            }

            if (nendIconWeight > 0.0F) {
                index += nendIconWeight;
                if (num < index) {
                    adType = NENDICON;
                    Log.i("Adprofit", "request ad NendIcon " + tag);
                    return adType;
                }
            }

            // millennialStaticWeight is position 34 and selects code 38.
            if (millennialStaticWeight > 0.0F) {
                index += millennialStaticWeight;
                if (num < index) {
                    adType = STATICMILLENNIAL;
                    Log.i("Adprofit", "request ad Millennial(static) " + tag);
                    return adType;
                }
            }

            if (adcropsWeight > 0.0F) {
                index += adcropsWeight;
                if (num < index) {
                    adType = ADCROPS;
                    Log.i("Adprofit", "request ad Adcrops " + tag);
                    return adType;
                }
            }

            if (appliPromotionWeight > 0.0F) {
                index += appliPromotionWeight;
                if (num < index) {
                    adType = APPLIPROM;
                    Log.i("Adprofit", "request ad AppliPromotion " + tag);
                    return adType;
                }
            }

            if (smaadWeight > 0.0F) {
                index += smaadWeight;
                if (num < index) {
                    adType = SMAAD;
                    Log.i("Adprofit", "request ad Smaad " + tag);
                    return adType;
                }
            }

            if (tapjoyWeight > 0.0F) {
                index += tapjoyWeight;
                if (num < index) {
                    adType = TAPJOY;
                    Log.i("Adprofit", "request ad Tapjoy " + tag);
                    return adType;
                }
            }

            if (nordeLinWeight > 0.0F) {
                index += nordeLinWeight;
                // This comparison adds 0.1 to the running total, so a num up to 0.1 beyond it
                // still selects NORDELIN.
                if (num < 0.1F + index) {
                    adType = NORDELIN;
                    Log.i("Adprofit", "request ad NordeLin " + tag);
                    return adType;
                }
            }

            if (adGenerationWeight > 0.0F) {
                index += adGenerationWeight;
                if (num < index) {
                    adType = ADGENERATION;
                    Log.i("Adprofit", "request ad AdGeneration " + tag);
                    return adType;
                }
            }

            if (webView1Weight > 0.0F) {
                index += webView1Weight;
                if (num < index) {
                    adType = WEBVIEW1;
                    Log.i("Adprofit", "request ad WebView 1 " + tag);
                    return adType;
                }
            }

            if (webView2Weight > 0.0F) {
                index += webView2Weight;
                if (num < index) {
                    adType = WEBVIEW2;
                    Log.i("Adprofit", "request ad WebView 2 " + tag);
                    return adType;
                }
            }

            if (webView3Weight > 0.0F) {
                index += webView3Weight;
                if (num < index) {
                    adType = WEBVIEW3;
                    Log.i("Adprofit", "request ad WebView 3 " + tag);
                    return adType;
                }
            }

            if (webView4Weight > 0.0F) {
                index += webView4Weight;
                if (num < index) {
                    adType = WEBVIEW4;
                    Log.i("Adprofit", "request ad WebView 4 " + tag);
                    return adType;
                }
            }

            if (webView5Weight > 0.0F) {
                index += webView5Weight;
                if (num < index) {
                    adType = WEBVIEW5;
                    Log.i("Adprofit", "request ad WebView 5 " + tag);
                    return adType;
                }
            }

            if (webView6Weight > 0.0F) {
                index += webView6Weight;
                if (num < index) {
                    adType = WEBVIEW6;
                    Log.i("Adprofit", "request ad WebView 6 " + tag);
                    return adType;
                }
            }

            if (webView7Weight > 0.0F) {
                index += webView7Weight;
                if (num < index) {
                    adType = WEBVIEW7;
                    Log.i("Adprofit", "request ad WebView 7 " + tag);
                    return adType;
                }
            }

            if (webView8Weight > 0.0F) {
                index += webView8Weight;
                if (num < index) {
                    adType = WEBVIEW8;
                    Log.i("Adprofit", "request ad WebView 8 " + tag);
                    return adType;
                }
            }

            if (webView9Weight > 0.0F) {
                index += webView9Weight;
                if (num < index) {
                    adType = WEBVIEW9;
                    Log.i("Adprofit", "request ad WebView 9 " + tag);
                    return adType;
                }
            }

            if (webView10Weight > 0.0F) {
                index += webView10Weight;
                if (num < index) {
                    adType = WEBVIEW10;
                    Log.i("Adprofit", "request ad WebView 10 " + tag);
                    return adType;
                }
            }

            if (zucksWeight > 0.0F) {
                index += zucksWeight;
                if (num < index) {
                    adType = ZUCKS;
                    Log.i("Adprofit", "request ad Zucks " + tag);
                    return adType;
                }
            }

            // FELLO is last and also gets the 0.1 allowance; its weight is not added to index
            // because no check follows.
            if ((felloWeight > 0.0F) && (num < index + felloWeight + 0.1F)) {
                adType = FELLO;
                Log.i("Adprofit", "request ad Fello " + tag);
                return adType;
            }

            // Reached when no weight is positive or num lies beyond the final running total.
            // Clearing the Disabled flags lets the next draw consider every network again.
            Log.i("Adprofit", "request ad NONE 2 " + tag);
            resetDisabled();

            return adType;
        }

        Log.i("Adprofit", "request ad NONE");
        return -1;
    }

    /**
     * Weight of one code. It is 0 when the code has no non-empty adItems entry or its Disabled
     * flag is set; otherwise it is the percentageMap value, or 0 when that key is absent. Codes
     * with no case in the switch, such as 40 to 43, go straight to the lookup.
     */
    private float getAdWeight(int adType) {
        String adKey = "" + adType;

        MyListItem item = adItems.get(adKey);
        float weight;
        if ((item != null) && (item.size() > 0)) {
            switch (adType) {
                case ADMOB:
                    if (admobDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADMAKER:
                    if (adMakerDisabled) {
                        return 0.0F;
                    }
                    break;
                case NEND:
                    if (nendDisabled) {
                        return 0.0F;
                    }
                    break;
                case JUMPTAP:
                    if (jumptapDisabled) {
                        return 0.0F;
                    }
                    break;
                case AMOAD:
                    if (amoAdDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADPAPRI:
                    if (adPapriDisabled) {
                        return 0.0F;
                    }
                    break;
                case ZALTEREN:
                    if (zalteRenDisabled) {
                        return 0.0F;
                    }
                    break;
                case MEDIBA:
                    if (medibaDisabled) {
                        return 0.0F;
                    }
                    break;
                case INMOBI:
                    if (inMobiDisabled) {
                        return 0.0F;
                    }
                    break;
                case IMOBILE:
                    if (imobileDisabled) {
                        return 0.0F;
                    }
                    break;
                case MICROAD:
                    if (microAdDisabled) {
                        return 0.0F;
                    }
                    break;
                case MAIST:
                    if (maistDisabled) {
                        return 0.0F;
                    }
                    break;
                case SMARTAP:
                    if (smarTapDisabled) {
                        return 0.0F;
                    }
                    break;
                case APPBANK:
                    if (appBankDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADSTIR:
                    if (adStirDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADPAPRI2:
                    if (adPapri2Disabled) {
                        return 0.0F;
                    }
                    break;
                case ADRESULT:
                    if (adResultDisabled) {
                        return 0.0F;
                    }
                    break;
                case DFP:
                    if (dfpDisabled) {
                        return 0.0F;
                    }
                    break;
                case IMOBILEWEB:
                    if (imobileWebDisabled) {
                        return 0.0F;
                    }
                    break;
                case NENDWEB:
                    if (nendWebDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADMOBMEDIATION:
                    if (admobMediationDisabled) {
                        return 0.0F;
                    }
                    break;
                case AMOADWEB:
                    if (amoadWebDisabled) {
                        return 0.0F;
                    }
                    break;
                case MILLENNIAL:
                    if (millennialDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADROUTE:
                    if (adRouteDisabled) {
                        return 0.0F;
                    }
                    break;
                case DRECOM:
                    if (drecomDisabled) {
                        return 0.0F;
                    }
                    break;
                case MEDIBAWEB:
                    if (medibaWebDisabled) {
                        return 0.0F;
                    }
                    break;
                case ASTERISK:
                    if (asteriskDisabled) {
                        return 0.0F;
                    }
                    break;
                case IMOBILEICON:
                    if (imobileIconDisabled) {
                        return 0.0F;
                    }
                    break;
                case GAMEFEAT:
                    if (gameFeatDisabled) {
                        return 0.0F;
                    }
                    break;
                case MEDIBAICON:
                    if (medibaWebIconDisabled) {
                        return 0.0F;
                    }
                    break;
                case ZALTERENICON:
                    if (zalteRenIconDisabled) {
                        return 0.0F;
                    }
                    break;
                case APPC:
                    if (appCDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADSTIRICON:
                    if (adStirWebDisabled) {
                        return 0.0F;
                    }
                    break;
                case NENDICON:
                    if (nendIconDisabled) {
                        return 0.0F;
                    }
                    break;
                case STATICMILLENNIAL:
                    if (millennialStaticDisabled) {
                        return 0.0F;
                    }
                    break;
                case NORDELIN:
                    if (nordeLinDisabled) {
                        return 0.0F;
                    }
                    break;
                case ADGENERATION:
                    if (adGenerationDisabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW1:
                    if (webView1Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW2:
                    if (webView2Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW3:
                    if (webView3Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW4:
                    if (webView4Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW5:
                    if (webView5Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW6:
                    if (webView6Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW7:
                    if (webView7Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW8:
                    if (webView8Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW9:
                    if (webView9Disabled) {
                        return 0.0F;
                    }
                    break;
                case WEBVIEW10:
                    if (webView10Disabled) {
                        return 0.0F;
                    }
                    break;
                case ZUCKS:
                    if (zucksDisabled) {
                        return 0.0F;
                    }
                    break;
                case FELLO:
                    if (felloDisabled) {
                        return 0.0F;
                    }
                    break;
                default:
                    break;
            }

            // percentageMap must already be loaded here; displayAd ensures this by reading the
            // cache before drawing.
            Float weightFloat = percentageMap.get(adKey);
            weight = weightFloat == null ? 0.0F : weightFloat.floatValue();
        } else {
            weight = 0.0F;
        }

        return weight;
    }

    /**
     * Posts Adprofit$3 to the UI thread; with a null activity nothing runs.
     */
    static void promoteSecondaryBanner(Adprofit adprofit, ViewGroup vg, ViewGroup ignoreAdView, Activity activity) {
        Adprofit$3 task = new Adprofit$3(adprofit, vg, ignoreAdView);
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Posts the ADMOB fallback to the activity's UI thread; there is no repeat guard here, unlike
     * fallbackNend.
     */
    void fallbackAdMob(Activity activity, ViewGroup vg, AdView adView) {
        activity.runOnUiThread(new Adprofit$4(this, vg, adView, activity));
    }

    /**
     * Acts only on the first failure: nendDisabled blocks repeats until resetDisabled, and it also
     * removes NEND from the next draw.
     */
    void fallbackNend(Activity activity, ViewGroup vg, NendAdView adView) {
        if (!nendDisabled) {
            nendDisabled = true;
            activity.runOnUiThread(new Adprofit$8(this, vg, adView, activity));
        }
    }

    /**
     * Static form that takes the instance as a parameter, posting its work on the activity's UI
     * thread.
     */
    static void fallbackImobile(Adprofit adprofit, Activity activity, ViewGroup vg, ViewGroup adView) {
        activity.runOnUiThread(new Adprofit$10(adprofit, vg, adView, activity));
    }

    /**
     * Posts the INMOBI fallback to the UI thread with the failed banner.
     */
    void fallbackInMobi(Activity activity, ViewGroup vg, IMBanner inmobiView) {
        activity.runOnUiThread(new Adprofit$13(this, vg, inmobiView, activity));
    }

    /**
     * Posts the DFP fallback to the UI thread with the failed banner.
     */
    void fallbackDfp(Activity activity, ViewGroup vg, PublisherAdView adView) {
        activity.runOnUiThread(new Adprofit$18(this, vg, adView, activity));
    }

    /**
     * Builds an ad WebView with JavaScript and multiple windows enabled, appends it to vg, and
     * starts the load. An entry whose adDispType is "INTERSTITIAL" gets a loaded-callback tied to
     * an interstitial slot. A task holding the client, view and URL is posted for 10 seconds
     * later, and an exception from loadUrl is turned into a timeout error at once.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(Activity activity, ViewGroup vg, int adKey, String url, int width, int height) {
        WebView parent = new Adprofit$AdprofitWebView(activity.getApplicationContext());
        parent.getSettings().setJavaScriptEnabled(true);
        parent.getSettings().setSupportMultipleWindows(true);

        parent.setVerticalScrollbarOverlay(true);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        FrameLayout.LayoutParams webViewParams;
        // wrap_content is used only when both sizes are 0 or less. If one side is positive, both
        // values are used as given; for example, width 640 and height 0 give a 640x0 frame.
        if ((width <= 0) && (height <= 0)) {
            webViewParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            webViewParams = new FrameLayout.LayoutParams(width, height);
        }
        webViewParams.gravity = Gravity.CENTER;

        // With a null vg, as in showInterstitial's preload through startAd(activity, null), the
        // view loads without being attached.
        if (vg != null) {
            vg.addView(parent, webViewParams);
        }

        Adprofit$AdprofitInterstitial$LoadedCallback callback;
        // adItems must hold an entry for adKey, or this line throws NullPointerException.
        if ("INTERSTITIAL".equals(adItems.get("" + adKey).get("adDispType"))) {
            callback = createInterstitialCallback(activity, adKey);
            interstitials.pendingTime = System.currentTimeMillis();
        } else {
            callback = null;
        }

        Adprofit$AdprofitNormalWebViewClient webViewClient = new Adprofit$AdprofitNormalWebViewClient(this, parent,
                activity, vg, adKey);
        // The client gets the callback before the view starts loading, so an early page finish
        // already sees it.
        webViewClient.loadedCallback = callback;
        parent.setWebViewClient(webViewClient);
        parent.setWebChromeClient(new Adprofit$20(this, webViewClient, url, activity));
        new Handler().postDelayed(new Adprofit$21(this, webViewClient, parent, url), 10000L);

        String str = "webview load start " + url;
        try {
            parent.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            // A throw from loadUrl is reported as a timeout right away, and the method returns.
            handleWebTimeout(parent, webViewClient, url);

            return;
        }
        String str2 = "save sPrevAdObject? " + rotationInterval + "," + tag;
    }

    /**
     * Stops the load, ignoring a NullPointerException from stopLoading, and reports error code -1
     * with the description "timeout" through the client's onReceivedError.
     */
    static void handleWebTimeout(WebView parent, Adprofit$AdprofitNormalWebViewClient webViewClient,
            String url) {
        try {
            parent.stopLoading();
        } catch (NullPointerException e) {
        }

        webViewClient.onReceivedError(parent, -1, "timeout", url);
    }

    /**
     * Creates an interstitial object for a web-based ad and puts it in the slot for adKey: NENDWEB
     * in one, IMOBILEWEB in two, AMOADWEB in three, ASTERISK in four, MEDIBAWEB in five,
     * AD_WEBVIEW in six. For any other key only the returned callback holds the object. The
     * pending-show flag moves into the object and is cleared.
     */
    private Adprofit$AdprofitInterstitial$LoadedCallback createInterstitialCallback(Activity activity, int adKey) {
        Adprofit$AdprofitInterstitial adObject = new Adprofit$AdprofitInterstitial(this, activity);
        adItems.get("" + adKey);
        adObject.pendingShow = interstitials.showPending;

        interstitials.showPending = false;

        switch (adKey) {
            case IMOBILEWEB:
                interstitials.interstitialTwo = adObject;
                break;
            case NENDWEB:
                interstitials.interstitialOne = adObject;
                break;
            case AMOADWEB:
                interstitials.interstitialThree = adObject;
                break;
            case MEDIBAWEB:
                interstitials.interstitialFive = adObject;
                break;
            case ASTERISK:
                interstitials.interstitialFour = adObject;
                break;
            case AD_WEBVIEW:
                interstitials.interstitialSix = adObject;
                break;
            default:
                break;
        }

        return new Adprofit$AdprofitInterstitial$LoadedCallback(adObject);
    }

    /**
     * The interstitial form fetches into millennialAd. The banner form builds an MMAdView at index
     * 0, requests an ad, and starts a refresh handler when the interval is positive.
     */
    private void showMillennialBanner(Activity activity, ViewGroup vg) {
        MyListItem item = adItems.get("26");
        if ("INTERSTITIAL".equals(item.get("adDispType"))) {
            interstitials.millennialAd = new MMInterstitial(activity);
            interstitials.millennialAd.setApid(item.get("apid"));

            interstitials.pendingTime = System.currentTimeMillis();

            MMRequest request = new MMRequest();
            switch (Integer.valueOf(item.get("gender")).intValue()) {
                case 1:
                    request.setGender("male");
                    break;
                case 2:
                    request.setGender("female");
                    break;
                default:
                    break;
            }

            interstitials.millennialAd.setListener(new Adprofit$MyMillennialInterstitialListener(this, activity));
            interstitials.millennialAd.fetch(request);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width;
            int height;
            if ((item.get("width") != null) && (item.get("height") != null)) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            } else {
                width = 320;
                height = 50;
            }

            MMAdView banner = new MMAdView(activity.getApplicationContext());
            banner.setWidth(width);
            banner.setHeight(height);
            banner.setApid(item.get("apid"));

            MMRequest request = new MMRequest();
            switch (Integer.valueOf(item.get("gender")).intValue()) {
                case 1:
                    request.setGender("male");
                    break;
                case 2:
                    request.setGender("female");
                    break;
                default:
                    break;
            }
            banner.setMMRequest(request);
            banner.setId(MMSDK.getDefaultAdId());
            banner.setListener(new Adprofit$MyMillennialListener(this, activity, vg, banner));

            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                    (int) (width * metrics.density), (int) (height * metrics.density));

            bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
            vg.addView(banner, 0, bannerParams);
            try {
                banner.getAd();
            } catch (Exception e) {
                e.printStackTrace();
                fallbackMillennial(activity, vg, banner);

                // After a failure no refresh handler is created.
                return;
            }

            // Uses the stored interval unless millennialInterval is positive; 0 means no periodic
            // refresh. The handler is kept in secondaryBanners, so the next cycle's clearAds stops
            // it.
            int interval = Integer.valueOf(item.get("interval"));

            if (millennialInterval > 0) {
                interval = millennialInterval;
            }

            if (interval > 0) {
                secondaryBanners.refreshHandler = new Adprofit$MMAdRefreshHandler(this, banner, interval);
                secondaryBanners.refreshHandler.startRefresh();
            }
        }
    }

    void fallbackMillennial(Activity activity, ViewGroup vg, MMAdView adView) {
        activity.runOnUiThread(new Adprofit$22(this, vg, adView, activity));
    }

    /**
     * Three modes, chosen by adDispType. "IS4ICON" fills the existing children of vg,
     * "INTERSTITIAL" fills a detached icon layout that is handed to the loaded callback on
     * success, and any other value inflates a banner layout at index 0. Every mode uses
     * asteriskInterval when it is positive, otherwise 3600.
     */
    private void showAsteriskAd(Activity activity, ViewGroup vg) {
        int defaultInterval = 3600;
        MyListItem item = adItems.get("30");
        String dispType = item.get("adDispType");
        if (!"INTERSTITIAL".equals(dispType)) {
            if ("IS4ICON".equals(dispType)) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int interval = asteriskInterval > 0 ? asteriskInterval : defaultInterval;

                secondaryBanners.asteriskIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
                secondaryBanners.asteriskIconAd.setAsteriskConfig(item.get("adid"), interval);
                secondaryBanners.asteriskIconAd.startAsteriskIcons();
                secondaryBanners.asteriskIconParent = vg;

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Layouts are looked up by name at run time, so the app must ship layout resources
                // with these names; the ids are not checked for 0.
                int id = activity.getResources().getIdentifier("adprofit_icon_asterisk", "layout",
                        activity.getPackageName());

                // Every child of vg must be a ViewGroup, because each one receives an inflated
                // icon view; a plain View child throws ClassCastException.
                int count = vg.getChildCount();
                for (int i = 0; i < count; ++i) {
                    ViewGroup child = (ViewGroup) vg.getChildAt(i);
                    ViewGroup iconView = (ViewGroup) inflater.inflate(id, null);
                    child.addView(iconView);
                    secondaryBanners.asteriskIconAd.addAsteriskView(iconView);
                }

                secondaryBanners.asteriskIconAd.setSuccessCallback(new Adprofit$24(this));
                secondaryBanners.asteriskIconAd.setFailureCallback(
                        new Adprofit$MyAsteriskIcon4Failed(this, activity, vg));

                secondaryBanners.asteriskIconAd.resumeIcons();
                return;
            }

            // Any previous icon set is cleared from its parent views and reset before a new one is
            // built.
            if (secondaryBanners.asteriskIconAd != null) {
                clearIconAds(secondaryBanners.asteriskIconParent);
                secondaryBanners.asteriskIconParent = null;

                secondaryBanners.asteriskIconAd.resetIcons();
            }

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) (320.0F * metrics.density), (int) (metrics.density * 50.0F));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            int interval = asteriskInterval > 0 ? asteriskInterval : defaultInterval;

            secondaryBanners.asteriskIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
            secondaryBanners.asteriskIconAd.setAsteriskConfig(item.get("adid"), interval);
            secondaryBanners.asteriskIconAd.startAsteriskIcons();

            int id = activity.getResources().getIdentifier("adprofit_asterisk_banner", "layout",
                    activity.getPackageName());
            ViewGroup vg2 = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(id, null);

            vg.addView(vg2, 0, layoutParams);

            // The inflated banner becomes the icon parent, so clearAds can clear these icons
            // later.
            secondaryBanners.asteriskIconParent = vg2;

            int count = vg2.getChildCount();
            for (int i = 0; i < count; ++i) {
                secondaryBanners.asteriskIconAd.addAsteriskView(vg2.getChildAt(i));
            }

            secondaryBanners.asteriskIconAd.setSuccessCallback(new Adprofit$MyAsteriskLoaded(this, activity, vg, vg2));
            secondaryBanners.asteriskIconAd.setFailureCallback(new Adprofit$MyAsteriskFailed(this, activity, vg, vg2));

            secondaryBanners.asteriskIconAd.resumeIcons();
            return;
        }

        // The callback is created first; this consumes the pending-show flag and fills slot four.
        Adprofit$AdprofitInterstitial$LoadedCallback callback = createInterstitialCallback(activity, ASTERISK);

        interstitials.pendingTime = System.currentTimeMillis();

        // Only one pending icon set exists, so the previous one is reset before being replaced.
        if (interstitials.pendingIconAd != null) {
            interstitials.pendingIconAd.resetIcons();
        }
        activity.findViewById(android.R.id.content);

        int interval = asteriskInterval > 0 ? asteriskInterval : defaultInterval;

        interstitials.pendingIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
        interstitials.pendingIconAd.setAsteriskConfig(item.get("adid"), interval);
        interstitials.pendingIconAd.startAsteriskIcons();

        ViewGroup inflatedLayout = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(activity.getResources().getIdentifier("adprofit_interstitial_icons", "layout",
                        activity.getPackageName()), null);
        ViewGroup vg2;
        if (inflatedLayout != null) {
            vg2 = (ViewGroup) inflatedLayout.findViewById(activity.getResources()
                    .getIdentifier("iconAdParent", "id", activity.getPackageName()));
            // Each child of iconAdParent becomes an icon view. The parent is then detached from
            // the inflated layout, because a view that already has a parent cannot be added to
            // another.
            if (vg2 != null) {
                int count = vg2.getChildCount();
                for (int i = 0; i < count; ++i) {
                    interstitials.pendingIconAd.addAsteriskView(vg2.getChildAt(i));
                }
                ((ViewGroup) vg2.getParent()).removeView(vg2);
            }
        } else {
            vg2 = null;
        }

        // On success the detached icon parent and the callback go to
        // Adprofit$InterstitialAsteriskLoaded; on failure Adprofit$InterstitialAsteriskFailed
        // receives this instance and the activity.
        interstitials.pendingIconAd.setSuccessCallback(new Adprofit$InterstitialAsteriskLoaded(vg2, callback));
        interstitials.pendingIconAd.setFailureCallback(new Adprofit$InterstitialAsteriskFailed(this, activity));

        interstitials.pendingIconAd.resumeIcons();
    }

    /**
     * The banner form goes into primaryBanners, appended after vg is emptied. The interstitial
     * form activates a GameFeatController popup and shows it at once when a show is pending and
     * none is on screen.
     */
    private void showGameFeatAd(Activity activity, ViewGroup vg) {
        MyListItem item = adItems.get("32");
        if (!"INTERSTITIAL".equals(item.get("adDispType"))) {
            clearAds(vg, primaryBanners, null);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int itemInterval = Integer.valueOf(item.get("interval"));
            // A positive gamefeatInterval from the settings file wins over the stored interval.
            int interval = gameFeatInterval > 0 ? gameFeatInterval : itemInterval;

            primaryBanners.gameFeatIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
            boolean useIcon = Boolean.valueOf(item.get("useIcon"));
            boolean usePopup = Boolean.valueOf(item.get("usePopup"));

            // "#00000000" is a fully transparent colour string.
            primaryBanners.gameFeatIconAd.setGameFeatIconConfig(interval, "#00000000", useIcon, usePopup);
            primaryBanners.gameFeatIconAd.showGameFeatIcon();

            int id = activity.getResources().getIdentifier("adprofit_gficon_banner", "layout",
                    activity.getPackageName());
            ViewGroup vg2 = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(id, null);
            int count = vg2.getChildCount();
            for (int i = 0; i < count; ++i) {
                primaryBanners.gameFeatIconAd.addGameFeatIconView(vg2.getChildAt(i));
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) (320.0F * metrics.density), (int) (metrics.density * 50.0F));

            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            vg.addView(vg2, layoutParams);

            primaryBanners.gameFeatIconAd.resumeIcons();

            resetDisabled();
            return;
        }

        interstitials.gamefeatAd = new GameFeatController();

        boolean useIcon = Boolean.valueOf(item.get("useIcon"));
        boolean usePopup = Boolean.valueOf(item.get("usePopup"));

        interstitials.gamefeatAd.activate(activity, useIcon, usePopup);
        if ((interstitials.showPending) && (!interstitials.inDisplay)) {
            interstitials.showPending = false;
            Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();

            // Any open popup is closed before the new one is shown, in the same order
            // showInterstitial uses.
            GameFeatController.closePopup();

            interstitials.gamefeatAd.showPopup(activity, new Adprofit$MyGfPopupListener(this, activity));

            rotateInterstitials(false);

            activity.runOnUiThread(new Adprofit$25(this, activity));
        }
    }

    /**
     * ZalteRen icons, either in "IS4ICON" mode inside the existing children of vg, or as their own
     * banner layout at index 0.
     */
    private void showZalteRenIconAd(Activity activity, ViewGroup vg) {
        // Icon-host mode inflates one icon layout per child of vg, so each child must be a
        // ViewGroup; the first child of each inflated layout is the view registered as an icon.
        MyListItem item = adItems.get("34");
        if ("IS4ICON".equals(item.get("adDispType"))) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String publisherId = item.get("publisherId");

            secondaryBanners.zalterenIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
            secondaryBanners.zalterenIconAd.setZalterenPublisherId(publisherId);
            secondaryBanners.zalterenIconAd.showZalterenIcon();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int id = activity.getResources().getIdentifier("adprofit_icon_zalteren", "layout",
                    activity.getPackageName());

            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup child = (ViewGroup) vg.getChildAt(i);
                ViewGroup iconView = (ViewGroup) inflater.inflate(id, null);
                child.addView(iconView);
                secondaryBanners.zalterenIconAd.addZalterenIconView(iconView.getChildAt(0));
            }

            secondaryBanners.zalterenIconAd.setSuccessCallback(new Adprofit$26(this));
            secondaryBanners.zalterenIconAd.setFailureCallback(
                    new Adprofit$Interstitial4IconZalterenFailed(this, activity, vg));

            secondaryBanners.zalterenIconAd.resumeIcons();
            return;
        }
        // Banner mode resets the previous icon set before replacing it.
        if (secondaryBanners.zalterenIconAd != null) {
            secondaryBanners.zalterenIconAd.resetIcons();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String publisherId = item.get("publisherId");

        secondaryBanners.zalterenIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
        secondaryBanners.zalterenIconAd.setZalterenPublisherId(publisherId);
        secondaryBanners.zalterenIconAd.showZalterenIcon();

        int id = activity.getResources().getIdentifier("adprofit_zalteren_icon_banner", "layout",
                activity.getPackageName());
        ViewGroup vg2 = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(id, null);

        int count = vg2.getChildCount();
        for (int i = 0; i < count; ++i) {
            secondaryBanners.zalterenIconAd.addZalterenIconView(vg2.getChildAt(i));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (320.0F * metrics.density), (int) (metrics.density * 50.0F));

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The inflated banner goes in at index 0, where the next displayAd removes it.
        vg.addView(vg2, 0, layoutParams);

        secondaryBanners.zalterenIconAd.setSuccessCallback(new Adprofit$ZalteRenIconLoaded(this, activity, vg, vg2));
        secondaryBanners.zalterenIconAd.setFailureCallback(new Adprofit$ZalteRenIconFailed(this, activity, vg, vg2));

        secondaryBanners.zalterenIconAd.resumeIcons();
    }

    /**
     * Same two modes as showZalteRenIconAd, for nend icons.
     */
    private void showNendIconAd(Activity activity, ViewGroup vg) {
        MyListItem item = adItems.get("37");
        // Icon-host mode inflates into each existing child of vg; every child must be a ViewGroup.
        if ("IS4ICON".equals(item.get("adDispType"))) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String spotId = item.get("spotId");
            String apiKey = item.get("apiKey");

            secondaryBanners.nendIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());

            secondaryBanners.nendIconAd.setNendIconConfig(spotId, apiKey);
            secondaryBanners.nendIconAd.showNendIcon();

            int id = activity.getResources().getIdentifier("adprofit_icon_nend", "layout",
                    activity.getPackageName());
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                ViewGroup child = (ViewGroup) vg.getChildAt(i);
                View view = inflater.inflate(id, null);
                child.addView(view);
                // The inflated root is cast to ViewGroup, and its first child is registered as the
                // icon view.
                secondaryBanners.nendIconAd.addNendIconView(((ViewGroup) view).getChildAt(0));
            }

            secondaryBanners.nendIconAd.setSuccessCallback(new Adprofit$27(this));
            secondaryBanners.nendIconAd.setFailureCallback(new Adprofit$Interstitial4IconNendFailed(this, activity, vg));

            secondaryBanners.nendIconAd.resumeIcons();
            return;
        }
        // Banner mode inserts its own inflated layout at index 0 and registers each child of that
        // layout as an icon.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String spotId = item.get("spotId");
        String apiKey = item.get("apiKey");

        secondaryBanners.nendIconAd = new AdprofitIconAd(activity, activity.getApplicationContext());
        secondaryBanners.nendIconAd.setNendIconConfig(spotId, apiKey);
        secondaryBanners.nendIconAd.showNendIcon();

        int id = activity.getResources().getIdentifier("adprofit_nend_icon_banner", "layout",
                activity.getPackageName());
        ViewGroup vg2 = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(id, null);

        int count = vg2.getChildCount();
        for (int i = 0; i < count; ++i) {
            secondaryBanners.nendIconAd.addNendIconView(vg2.getChildAt(i));
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (320.0F * metrics.density), (int) (metrics.density * 50.0F));

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        vg.addView(vg2, 0, layoutParams);

        secondaryBanners.nendIconAd.setSuccessCallback(new Adprofit$NendIconLoaded(this, activity, vg, vg2));
        secondaryBanners.nendIconAd.setFailureCallback(new Adprofit$NendIconFailed(this, activity, vg, vg2));

        secondaryBanners.nendIconAd.resumeIcons();
    }

    /**
     * Like fallbackNend, acts only once until resetDisabled clears nordeLinDisabled.
     */
    void fallbackNordeLin(Activity activity, ViewGroup vg, com.nordelin.ad.AdView adView) {
        if (!nordeLinDisabled) {
            nordeLinDisabled = true;
            activity.runOnUiThread(new Adprofit$28(this, vg, adView, activity));
        }
    }

    /**
     * Empties vg, scales the stored dp size by density, and loads the stored URL; width and height
     * must be present as integers.
     */
    private void loadWebViewById(Activity activity, ViewGroup vg, int adKey) {
        MyListItem item = adItems.get("" + adKey);
        clearAds(vg, primaryBanners, null);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (Integer.valueOf(item.get("width")).intValue() * metrics.density);
        int height = (int) (Integer.valueOf(item.get("height")).intValue() * metrics.density);

        loadWebView(activity, vg, adKey, item.get("url"), width, height);
    }

    /**
     * Called when the FELLO interstitial appears. It marks one as on screen, restarts the
     * throttle, and runs timeoutTask; given an activity, it also hands the interstitials to the
     * cache.
     */
    public void onFelloInterstitialShow(Activity activity) {
        interstitials.inDisplay = true;
        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
        notifyInterstitialShow();
        if (activity != null) {
            rotateInterstitials(false);
            activity.runOnUiThread(new Adprofit$30(this, activity));
        }
    }

    /**
     * Clears the on-screen flag and restarts the throttle from the close time, so the next
     * showInterstitial waits reloadIntervalMs from now.
     */
    public void onFelloInterstitialClosed() {
        interstitials.inDisplay = false;
        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
        notifyInterstitialClose();
    }

    /**
     * Seconds. A cached adprofitRotation value replaces it at the next displayAd.
     */
    public final void setRotationInterval(int rotationInterval) {
        this.rotationInterval = rotationInterval;
    }

    /**
     * After a show, showInterstitial without force ignores calls for the next 60,000 ms.
     */
    public final void setMinimumInterstitialInterval() {
        interstitials.reloadIntervalMs = 60000L;
    }

    /**
     * Percent setters feed percentageMap only when loadCachedSettings finds no usable cached
     * weight; once a settings file is cached, they have no effect.
     */
    public final void setAdMobPercent(float percent) {
        admobPercent = percent;
    }

    /**
     * Setting 0 removes the network from the fallback weights, since pickAdType counts only values
     * above zero.
     */
    public final void disableAmoAd() {
        amoAdPercent = 0.0F;
    }

    public final void disableNend() {
        nendPercent = 0.0F;
    }

    public final void disableZalteRen() {
        zalteRenPercent = 0.0F;
    }

    public final void disableImobile() {
        imobilePercent = 0.0F;
    }

    public final void setInMobiPercent(float percent) {
        inMobiPercent = percent;
    }

    public final void disableDfp() {
        dfpPercent = 0.0F;
    }

    public final void setImobileWebPercent(float percent) {
        imobileWebPercent = percent;
    }

    public final void setNendWebPercent(float percent) {
        nendWebPercent = percent;
    }

    public final void disableAmoadWeb() {
        amoadWebPercent = 0.0F;
    }

    public final void disableMillennial() {
        millennialPercent = 0.0F;
    }

    public final void disableMillennialStatic() {
        millennialStaticPercent = 0.0F;
    }

    public final void disableMedibaWeb() {
        medibaWebPercent = 0.0F;
    }

    public final void setAsteriskPercent(float percent) {
        asteriskPercent = percent;
    }

    public final void disableGameFeat() {
        gameFeatPercent = 0.0F;
    }

    public final void disableZalteRenIcon() {
        zalteRenIconPercent = 0.0F;
    }

    public final void disableAppC() {
        appCPercent = 0.0F;
    }

    public final void disableNendIcon() {
        nendIconPercent = 0.0F;
    }

    public final void disableAppliPromotion() {
        appliPromotionPercent = 0.0F;
    }

    public final void disableSmaad() {
        smaadPercent = 0.0F;
    }

    public final void setTapjoyPercent(float percent) {
        tapjoyPercent = percent;
    }

    public final void disableNordeLin() {
        nordeLinPercent = 0.0F;
    }

    public final void disableWebView1() {
        webView1Percent = 0.0F;
    }

    public final void disableWebView2() {
        webView2Percent = 0.0F;
    }

    public final void disableWebView3() {
        webView3Percent = 0.0F;
    }

    public final void disableWebView4() {
        webView4Percent = 0.0F;
    }

    public final void disableWebView5() {
        webView5Percent = 0.0F;
    }

    public final void disableWebView6() {
        webView6Percent = 0.0F;
    }

    public final void disableWebView7() {
        webView7Percent = 0.0F;
    }

    public final void disableWebView8() {
        webView8Percent = 0.0F;
    }

    public final void disableWebView9() {
        webView9Percent = 0.0F;
    }

    public final void disableWebView10() {
        webView10Percent = 0.0F;
    }

    public final void disableZucks() {
        zucksPercent = 0.0F;
    }

    public final void disableFello() {
        felloPercent = 0.0F;
    }

    /**
     * Locale setters fill localeMap in the same fallback case as the percent setters.
     */
    public final void setAdMobLocale(String param) {
        admobLocale = param;
    }

    public final void setAmoAdLocale(String param) {
        amoAdLocale = param;
    }

    public final void setNendLocale(String param) {
        nendLocale = param;
    }

    public final void setZalteRenLocale(String param) {
        zalteRenLocale = param;
    }

    public final void setImobileLocale(String param) {
        imobileLocale = param;
    }

    public final void setInMobiLocale(String param) {
        inMobiLocale = param;
    }

    public final void setDfpLocale(String param) {
        dfpLocale = param;
    }

    public final void setImobileWebLocale(String param) {
        imobileWebLocale = param;
    }

    public final void setNendWebLocale(String param) {
        nendWebLocale = param;
    }

    public final void setAmoadWebLocale(String param) {
        amoadWebLocale = param;
    }

    public final void setMillennialLocale(String param) {
        millennialLocale = param;
    }

    public final void setMillennialStaticLocale(String param) {
        millennialStaticLocale = param;
    }

    public final void setMedibaWebLocale(String param) {
        medibaWebLocale = param;
    }

    public final void setAsteriskLocale(String param) {
        asteriskLocale = param;
    }

    public final void setGameFeatLocale(String param) {
        gameFeatLocale = param;
    }

    public final void setZalteRenIconLocale(String param) {
        zalteRenIconLocale = param;
    }

    public final void setAppCLocale(String param) {
        appCLocale = param;
    }

    public final void setNendIconLocale(String param) {
        nendIconLocale = param;
    }

    public final void setAppliPromotionLocale(String param) {
        appliPromotionLocale = param;
    }

    public final void setSmaadLocale(String param) {
        smaadLocale = param;
    }

    public final void setTapjoyLocale(String param) {
        tapjoyLocale = param;
    }

    public final void setNordeLinLocale(String param) {
        nordeLinLocale = param;
    }

    public final void setWebView1Locale(String param) {
        webView1Locale = param;
    }

    public final void setWebView2Locale(String param) {
        webView2Locale = param;
    }

    public final void setWebView3Locale(String param) {
        webView3Locale = param;
    }

    public final void setWebView4Locale(String param) {
        webView4Locale = param;
    }

    public final void setWebView5Locale(String param) {
        webView5Locale = param;
    }

    public final void setWebView6Locale(String param) {
        webView6Locale = param;
    }

    public final void setWebView7Locale(String param) {
        webView7Locale = param;
    }

    public final void setWebView8Locale(String param) {
        webView8Locale = param;
    }

    public final void setWebView9Locale(String param) {
        webView9Locale = param;
    }

    public final void setWebView10Locale(String param) {
        webView10Locale = param;
    }

    public final void setZucksLocale(String param) {
        zucksLocale = param;
    }

    public final void setFelloLocale(String param) {
        felloLocale = param;
    }

    /**
     * Resumes the asterisk, nend and ZalteRen icon sets held in secondaryBanners, each only if
     * present.
     */
    public final void resumeIconAds() {
        if (secondaryBanners.asteriskIconAd != null) {
            secondaryBanners.asteriskIconAd.resumeIcons();
        }

        if (secondaryBanners.nendIconAd != null) {
            secondaryBanners.nendIconAd.resumeIcons();
        }

        if (secondaryBanners.zalterenIconAd != null) {
            secondaryBanners.zalterenIconAd.resumeIcons();
        }
    }

    /**
     * Cancels the pending rotation, clears the views of some banner types when rotation is off,
     * and pauses every interstitial, banner and icon set without destroying them. displayAd's
     * keyguard path, or a new cycle, resumes or replaces them.
     */
    public final void stopAd() {
        adRunning = false;

        // rotationDisabled is set only when a task was actually cancelled.
        if (rotationTask != null) {
            handler.removeCallbacks(rotationTask);

            rotationTask = null;

            rotationDisabled = true;
        }

        // With rotation off, and the last draw one of JUMPTAP, SMARTAP, ADSTIR or ADPAPRI2, the
        // untagged instance's layout is emptied along with primaryBanners.
        if ((rotationInterval <= 0) && (lastAdParams != null)
                && ((lastAdType == JUMPTAP) || (lastAdType == SMARTAP) || (lastAdType == ADSTIR)
                        || (lastAdType == ADPAPRI2))) {
            // The weak reference may already be cleared, in which case nothing is removed.
            ViewGroup vg = lastAdParams.viewGroupRef.get();
            if (vg != null) {
                clearAds(vg, primaryBanners, null);
            }
        }

        if (interstitials != null) {
            interstitials.pauseAds();
        }

        if (interstitialCache != null) {
            interstitialCache.pauseAds();
        }

        // The same pause steps are applied to both banner sets.
        for (Adprofit$BannerAds ads : new Adprofit$BannerAds[]{primaryBanners, secondaryBanners}) {
            if (ads.admobBanner != null) {
                ads.admobBanner.pause();
            }

            if (ads.admobMediationBanner != null) {
                ads.admobMediationBanner.pause();
            }

            if (ads.dfpBanner != null) {
                ads.dfpBanner.pause();
            }

            if (ads.refreshHandler != null) {
                ads.refreshHandler.stopRefresh();
            }

            if (ads.adrouteBanner != null) {
                ads.adrouteBanner.stop();
            }

            if (ads.asteriskIconAd != null) {
                ads.asteriskIconAd.pauseIcons();
            }

            if (ads.imobileIconAd != null) {
                ads.imobileIconAd.pauseIcons();
            }

            if (ads.gameFeatIconAd != null) {
                ads.gameFeatIconAd.pauseIcons();
            }

            if (ads.zalterenIconAd != null) {
                ads.zalterenIconAd.pauseIcons();
            }

            if (ads.nendIconAd != null) {
                ads.nendIconAd.pauseIcons();
            }

            if (primaryBanners.imobileSpotId != null) {
                c.c(primaryBanners.imobileSpotId);
            }
        }
    }

    /**
     * Makes every network drawable again. It is called by startAd, by banner branches that
     * succeed, by pickAdType when nothing was chosen, and by rotateInterstitials after a show.
     */
    public final void resetDisabled() {
        felloDisabled = false;
        zucksDisabled = false;
        webView10Disabled = false;
        webView9Disabled = false;
        webView8Disabled = false;
        webView7Disabled = false;
        webView6Disabled = false;
        webView5Disabled = false;
        webView4Disabled = false;
        webView3Disabled = false;
        webView2Disabled = false;
        webView1Disabled = false;
        adGenerationDisabled = false;
        nordeLinDisabled = false;
        nendIconDisabled = false;
        adStirWebDisabled = false;
        appBankDisabled = false;
        appCDisabled = false;
        zalteRenIconDisabled = false;
        medibaWebIconDisabled = false;
        gameFeatDisabled = false;
        imobileIconDisabled = false;
        asteriskDisabled = false;
        medibaWebDisabled = false;
        drecomDisabled = false;
        adRouteDisabled = false;
        millennialStaticDisabled = false;
        millennialDisabled = false;
        amoadWebDisabled = false;
        admobMediationDisabled = false;
        nendWebDisabled = false;
        imobileWebDisabled = false;
        dfpDisabled = false;
        adResultDisabled = false;
        adPapri2Disabled = false;
        adStirDisabled = false;
        smarTapDisabled = false;
        maistDisabled = false;
        microAdDisabled = false;
        inMobiDisabled = false;
        imobileDisabled = false;
        medibaDisabled = false;
        zalteRenDisabled = false;
        nendDisabled = false;
        adPapriDisabled = false;
        amoAdDisabled = false;
        jumptapDisabled = false;
        adMakerDisabled = false;
        admobDisabled = false;
    }

    /**
     * Handles one command line from the settings file. "#--app-params KEY" saves the following "#
     * " lines, up to "#-end-app-params", under "app-params-KEY", or removes that value when none
     * follow. "#--notification" and "#--alert" take the words rev.N, url=LINK and targetOPVERSION,
     * read their text from "#ja " or "#en " lines up to "#-end-", and show each revision at most
     * once.
     */
    private void handleCommand(Context context, String[] lines, int index) {
        if (!lines[index].startsWith("#--notification ") && !lines[index].startsWith("#--alert ")) {
            if (lines[index].startsWith("#--app-params ")) {
                // words[1] is the key; further words are ignored.
                String[] words = lines[index].split(" ");
                if (words.length >= 2) {
                    String key = words[1];
                    StringBuffer buffer = new StringBuffer();
                    for (int i = index + 1; i < lines.length; i++) {
                        String line = lines[i];
                        if (line.startsWith("#-end-app-params")) {
                            break;
                        }
                        // Only lines that start with "# " contribute, each followed by a newline;
                        // other lines inside the block are skipped.
                        if (line.startsWith("# ")) {
                            buffer.append(line.substring("# ".length()));
                            buffer.append("\n");
                        }
                    }
                    String params = buffer.toString();
                    // An empty body deletes the stored value, so getAppParams then returns null
                    // for that key.
                    if (params.length() <= 0) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("adprofitc" + tag, 0).edit();
                        editor.remove("app-params-" + key);
                        editor.commit();
                        return;
                    }
                    SharedPreferences.Editor editor = context.getSharedPreferences("adprofitc" + tag, 0).edit();
                    editor.putString("app-params-" + key, params);
                    editor.commit();
                    return;
                }
            }
        } else {
            boolean isAlert = lines[index].startsWith("#--alert ");
            // The revision is kept in "adprofitc" without the tag, so all instances share one
            // last-seen revision.
            SharedPreferences sharedPreferences = context.getSharedPreferences("adprofitc", 0);
            // -1 until a message has been stored. A rev word equal to the saved revision stops the
            // command at once.
            int savedRev = sharedPreferences.getInt("notification.rev", -1);
            String[] words = lines[index].split(" ");
            if (words.length >= 2) {
                // Notifications start with defaultUrl and alerts with no link; a url= word
                // overrides either.
                String url = isAlert ? null : defaultUrl;
                int rev = -1;
                for (String word : words) {
                    if (word.startsWith("rev.")) {
                        try {
                            // A rev that is not a number ends the command without showing
                            // anything.
                            rev = Integer.valueOf(word.substring(4));
                            if (savedRev == rev) {
                                return;
                            }
                        } catch (Exception e) {
                            String msg = "error #--notification invalid rev " + word;
                            return;
                        }
                    } else if (word.startsWith("url=")) {
                        url = word.substring(4);
                    } else if (word.startsWith("target")) {
                        // Example: "target>=1.2" gives operator ">=" and target "1.2", while
                        // "target=2" gives "=" and "2". The second character decides whether the
                        // operator is two characters long.
                        String condition = word.substring(6);
                        String version = MyHelpers.getAppVersion(context);
                        int operatorLength;
                        if (condition.length() > 2 && condition.charAt(1) == '=') {
                            operatorLength = 2;
                        } else {
                            operatorLength = 1;
                        }
                        String operator = condition.substring(0, operatorLength);
                        String target = condition.substring(operatorLength);
                        boolean matched;
                        // Versions are compared part by part, numerically where both parts are
                        // numbers. Example: "1.10" sorts after "1.9", and "1" equals "1.0".
                        String[] versionParts = version.split("\\.");
                        String[] targetParts = target.split("\\.");
                        int compared = 0;
                        int parts = Math.max(versionParts.length, targetParts.length);
                        for (int i = 0; compared == 0 && i < parts; i++) {
                            String a = i < versionParts.length ? versionParts[i] : "0";
                            String b = i < targetParts.length ? targetParts[i] : "0";
                            // Parts of 1 to 18 digits on both sides compare as longs; any other
                            // part, such as "1a", compares in string order.
                            compared = a.matches("\\d{1,18}") && b.matches("\\d{1,18}")
                                    ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
                        }
                        if (operator.equals("<")) {
                            matched = compared < 0;
                        } else if (operator.equals("<=")) {
                            matched = compared <= 0;
                        } else if (operator.equals(">")) {
                            matched = compared > 0;
                        } else if (operator.equals(">=")) {
                            matched = compared >= 0;
                        } else if (operator.equals("=")) {
                            matched = compared == 0;
                        } else {
                            // An unknown operator never matches, which cancels the command.
                            matched = false;
                        }
                        // Every target word must match; the first one that fails stops the
                        // command.
                        if (!matched) {
                            return;
                        }
                    }
                }
                // A notification without any link, or any command without a rev word, is dropped.
                if (!isAlert && url == null || rev == -1) {
                    return;
                }
                // Default button labels. An alert gets an open button only when it has a link, and
                // "#cancel" or "#open" lines can replace either label.
                String cancelLabel = "Cancel";
                String openLabel = null;
                if (isAlert) {
                    if (url != null && url.length() > 0) {
                        openLabel = "Open";
                    }
                    if (Locale.JAPAN.toString().equals(Locale.getDefault().toString()) && url != null
                            && url.length() > 0) {
                        openLabel = "\u958b\u304f";
                    }
                }
                StringBuffer buffer = new StringBuffer();
                String prefix;
                // Text lines are chosen by exact Locale.JAPAN equality; every other locale reads
                // the "#en " lines.
                if (Locale.JAPAN.equals(Locale.getDefault())) {
                    prefix = "#ja ";
                } else {
                    prefix = "#en ";
                }
                // Example for a Japanese device: text lines start with "#ja ", the cancel label
                // with "#cancel#ja ", and the open label with "#open#ja ".
                String cancelPrefix = String.format("#cancel%s", prefix);
                String openPrefix = String.format("#open%s", prefix);
                for (int i = index + 1; i < lines.length; i++) {
                    String line = lines[i];
                    if (line.startsWith("#-end-")) {
                        break;
                    }
                    if (line.startsWith(prefix)) {
                        // Alert lines are joined with newlines; notification lines are
                        // concatenated without separators.
                        if (isAlert && buffer.length() > 0) {
                            buffer.append("\n");
                        }
                        buffer.append(line.substring(prefix.length()));
                    } else if (line.startsWith(cancelPrefix)) {
                        cancelLabel = line.substring(cancelPrefix.length());
                    } else if (line.startsWith(openPrefix)) {
                        openLabel = line.substring(openPrefix.length());
                    }
                }
                String message = buffer.toString();
                // Nothing is stored when no text line matched the locale, so the same revision is
                // tried again after the next download.
                if (message.length() > 0) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The revision is saved before showing, so a later download with the same rev
                    // is skipped even if no alert could be shown.
                    editor.putInt("notification.rev", rev);
                    editor.commit();
                    if (isAlert) {
                        // Alerts need an activity. With a plain context no alert is shown.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            // The alert is built on the UI thread, given the message, link and
                            // both labels.
                            Activity activity = (Activity) context;
                            activity.runOnUiThread(new Adprofit$31(this, activity, message, url, openLabel,
                                    cancelLabel));
                        }
                        return;
                    }
                    String msg = "register notification start rev." + rev + " " + message;
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        CharSequence applicationLabel = context.getPackageManager()
                                .getApplicationLabel(context.getApplicationInfo());
                        // notificationIcon 0 means setNotificationIcon was not called.
                        int icon = notificationIcon != 0 ? notificationIcon : android.R.drawable.btn_star;
                        Notification notification = new Notification(icon, message, System.currentTimeMillis());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        notification.setLatestEventInfo(context, applicationLabel, message,
                                PendingIntent.getActivity(context, 0, intent, 0));
                        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification
                        // dismisses it.
                        notification.flags = 16;
                        // The revision is the notification id: a repeated id replaces the shown
                        // notification, and a new one adds another.
                        notificationManager.notify(rev, notification);
                        String msg2 = "register notification " + message;
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns the body saved by an "#--app-params KEY" command under this tag, or null.
     */
    public final String getAppParams(Context context, String key) {
        return context.getSharedPreferences("adprofitc" + tag, 0).getString("app-params-" + key, null);
    }

    public final void setNotificationIcon() {
        notificationIcon = R.drawable.ic_launcher;
    }

    /**
     * Used by notification commands that have no url= word.
     */
    public final void setNotificationUrl(String url) {
        defaultUrl = url;
    }

    /**
     * Maps a dp size to a code from the rows {code, width, height}. 300x250 gives 10; any other
     * size, 320x50 included, gives 15.
     */
    private static Integer sizeToAdKey(int width, int height) {
        int[][] sizes = {{10, 300, 250}, {15, 320, 50}};
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i][1] == width && sizes[i][2] == height) {
                return sizes[i][0];
            }
        }
        return 15;
    }

    /**
     * Only the Millennial interstitials are closed through here. Other networks clear inDisplay in
     * their own listeners. A shown interstitial has moved to interstitialCache.
     */
    public void onCloseInterstitial() {
        if ((interstitialCache != null) && (interstitialCache.millennialAd != null) && (interstitials.inDisplay)) {
            interstitials.inDisplay = false;
            Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
        }

        if ((interstitialCache != null) && (interstitialCache.millennialBanner != null) && (interstitials.inDisplay)) {
            interstitials.inDisplay = false;
            Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows the first ready interstitial in a fixed priority order and returns true, then preloads
     * the next one with startAd and no layout. Returns false while one is on screen, while
     * throttled, or when nothing is ready.
     */
    public final boolean showInterstitial(Activity activity, boolean force) {
        boolean result = false;
        if (!interstitials.inDisplay) {
            // Re-checks whether the settings cache needs a download before deciding anything.
            fetchSettings(activity, null);

            long currentTime = System.currentTimeMillis();

            // Throttle example: with reloadIntervalMs at 60,000 and the last show 30,000 ms ago,
            // the call is ignored unless force is true.
            if ((!force) && (currentTime - Adprofit$InterstitialAds.lastShownTime < interstitials.reloadIntervalMs)) {
                String str = "showInterstitial ignore time " + (currentTime - Adprofit$InterstitialAds.lastShownTime);
            } else {
                if ((interstitials.admobAd != null) && (interstitials.admobAd.isLoaded())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.admobAd.show();
                    rotateInterstitials(false);
                } else if ((interstitials.inmobiAd != null)
                        && (interstitials.inmobiAd.getState() == IMInterstitial.State.READY)) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.inmobiAd.show();
                    rotateInterstitials(false);
                } else if ((interstitials.millennialAd != null) && (interstitials.millennialAd.isAdAvailable())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.millennialAd.display();
                    rotateInterstitials(false);
                } else if ((interstitials.millennialBanner != null)
                        && (interstitials.millennialBanner.isAdAvailable())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.millennialBanner.display();
                    rotateInterstitials(false);
                } else if ((interstitials.interstitialOne != null)
                        && (interstitials.interstitialOne.canShow())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.interstitialOne.onRequestShowAd();
                    rotateInterstitials(false);
                } else if ((interstitials.interstitialTwo != null)
                        && (interstitials.interstitialTwo.canShow())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.interstitialTwo.onRequestShowAd();
                    rotateInterstitials(false);
                } else if ((interstitials.interstitialThree != null)
                        && (interstitials.interstitialThree.canShow())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.interstitialThree.onRequestShowAd();
                    rotateInterstitials(false);
                } else if ((interstitials.interstitialFour != null)
                        && (interstitials.interstitialFour.canShow())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.interstitialFour.onRequestShowAd();
                    rotateInterstitials(false);
                } else if ((interstitials.publisherAd != null) && (interstitials.publisherAd.isLoaded())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.publisherAd.show();
                    rotateInterstitials(false);
                } else if ((interstitials.interstitialFive != null)
                        && (interstitials.interstitialFive.canShow())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.interstitialFive.onRequestShowAd();
                    rotateInterstitials(false);
                } else if (interstitials.zalterenAd != null) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.zalterenAd.show();
                    rotateInterstitials(false);
                } else if (interstitials.gamefeatAd != null) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    GameFeatController.closePopup();
                    interstitials.gamefeatAd.showPopup(activity, new Adprofit$MyGfPopupListener(this, activity));
                    rotateInterstitials(false);
                } else if ((interstitials.nendAd != null) && (interstitials.nendAd.loaded)) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.nendAd.scheduleShow();
                    rotateInterstitials(false);
                } else if ((interstitials.imobileSlot != null) && (c.b(interstitials.imobileSlot))) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    c.a(activity, interstitials.imobileSlot);
                    rotateInterstitials(false);
                } else if ((interstitials.interstitialSix != null)
                        && (interstitials.interstitialSix.canShow())) {
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.interstitialSix.onRequestShowAd();
                    rotateInterstitials(false);
                } else {
                    // When nothing is ready and fluctAd is absent, a reload starts if no
                    // interstitial is pending or the pending one is over 10 seconds old; the
                    // method then returns false.
                    if (interstitials.fluctAd == null) {
                        // nothing ready: reload the interstitials when none is pending or the last request is too old
                        if (!interstitials.hasAnyAd()
                                || System.currentTimeMillis() - interstitials.pendingTime > 10000L) {
                            String str = "showInterstitial retry start time="
                                    + (System.currentTimeMillis() - interstitials.pendingTime);
                            // Example: pendingTime 12,000 ms ago exceeds 10,000, so the stale
                            // objects are destroyed and handed off, and a fresh cycle starts
                            // loading.
                            interstitials.destroyAds();
                            rotateInterstitials(false);
                            startAd(activity, null);
                        }
                        if ((interstitials.admobAd == null) || (interstitials.admobAd.isLoaded())) {
                            if ((interstitials.inmobiAd != null)
                                    && (interstitials.inmobiAd.getState() != IMInterstitial.State.READY)) {
                                String str = "showInterstitial inmobi not ready " + interstitials.inmobiAd.getState();
                            } else if (((interstitials.millennialAd == null)
                                    || (interstitials.millennialAd.isAdAvailable()))
                                    && ((interstitials.millennialBanner == null)
                                            || (interstitials.millennialBanner.isAdAvailable()))
                                    && ((interstitials.interstitialOne == null)
                                            || (interstitials.interstitialOne.canShow()))
                                    && ((interstitials.interstitialTwo == null)
                                            || (interstitials.interstitialTwo.canShow()))
                                    && ((interstitials.interstitialThree == null)
                                            || (interstitials.interstitialThree.canShow()))
                                    && ((interstitials.interstitialFour == null)
                                            || (interstitials.interstitialFour.canShow()))
                                    && ((interstitials.publisherAd == null) || (interstitials.publisherAd.isLoaded()))
                                    && ((interstitials.interstitialFive == null)
                                            || (interstitials.interstitialFive.canShow()))
                                    && (interstitials.zalterenAd == null) && (interstitials.gamefeatAd == null)
                                    && ((interstitials.nendAd == null) || (interstitials.nendAd.loaded))
                                    && ((interstitials.imobileSlot == null) || (c.b(interstitials.imobileSlot)))
                                    && (interstitials.fluctAd == null) && (!interstitials.loadPending)
                                    && (interstitials.interstitialSix != null)) {
                                interstitials.interstitialSix.canShow();
                            }
                        }
                        // lastShownTime becomes now - reloadIntervalMs - 1, so the next call sees
                        // a gap of reloadIntervalMs + 1 ms and is not throttled. With 60,000 it
                        // becomes now - 60,001.
                        Adprofit$InterstitialAds.lastShownTime = System.currentTimeMillis()
                                - interstitials.reloadIntervalMs - 1L;
                        return result;
                    }
                    Adprofit$InterstitialAds.lastShownTime = currentTime;
                    interstitials.fluctAd.a();
                    rotateInterstitials(false);
                }
                // After a show, a new cycle with no ViewGroup preloads the next interstitial.
                startAd(activity, null);
                result = true;
            }
        }
        return result;
    }

    /**
     * false means a show happened: the Disabled flags are cleared and every interstitial reference
     * is copied into interstitialCache. true means loading failed: each network with a pending
     * object is disabled and the objects are destroyed. Both paths end with
     * interstitials.clearAds().
     */
    void rotateInterstitials(boolean markFailed) {
        if (!markFailed) {
            resetDisabled();
            if (interstitialCache == null) {
                interstitialCache = new Adprofit$InterstitialAds();
            }
            interstitialCache.admobAd = interstitials.admobAd;
            interstitialCache.inmobiAd = interstitials.inmobiAd;
            interstitialCache.millennialAd = interstitials.millennialAd;
            interstitialCache.millennialBanner = interstitials.millennialBanner;
            interstitialCache.interstitialOne = interstitials.interstitialOne;
            interstitialCache.interstitialTwo = interstitials.interstitialTwo;
            interstitialCache.interstitialThree = interstitials.interstitialThree;
            interstitialCache.interstitialFour = interstitials.interstitialFour;
            interstitialCache.pendingIconAd = interstitials.pendingIconAd;
            interstitialCache.publisherAd = interstitials.publisherAd;
            interstitialCache.interstitialFive = interstitials.interstitialFive;
            interstitialCache.zalterenAd = interstitials.zalterenAd;
            interstitialCache.gamefeatAd = interstitials.gamefeatAd;
            interstitialCache.nendAd = interstitials.nendAd;
            interstitialCache.imobileSlot = interstitials.imobileSlot;
            interstitialCache.fluctAd = interstitials.fluctAd;
            interstitialCache.loadPending = interstitials.loadPending;
            interstitialCache.interstitialSix = interstitials.interstitialSix;
        } else {
            // The slot-to-flag pairs follow createInterstitialCallback: one is NENDWEB, two
            // IMOBILEWEB, three AMOADWEB, four ASTERISK and five MEDIBAWEB, while loadPending
            // marks FELLO.
            if (interstitials.admobAd != null) {
                admobDisabled = true;
            }
            if (interstitials.inmobiAd != null) {
                inMobiDisabled = true;
            }
            if (interstitials.millennialAd != null) {
                millennialDisabled = true;
            }
            if (interstitials.millennialBanner != null) {
                millennialStaticDisabled = true;
            }
            if (interstitials.interstitialOne != null) {
                nendWebDisabled = true;
            }
            if (interstitials.interstitialTwo != null) {
                imobileWebDisabled = true;
            }
            if (interstitials.interstitialThree != null) {
                amoadWebDisabled = true;
            }
            if (interstitials.interstitialFour != null) {
                asteriskDisabled = true;
            }
            if (interstitials.publisherAd != null) {
                dfpDisabled = true;
            }
            if (interstitials.interstitialFive != null) {
                medibaWebDisabled = true;
            }
            if (interstitials.zalterenAd != null) {
                zalteRenDisabled = true;
            }
            if (interstitials.gamefeatAd != null) {
                gameFeatDisabled = true;
            }
            if (interstitials.nendAd != null) {
                nendDisabled = true;
            }
            if (interstitials.imobileSlot != null) {
                imobileDisabled = true;
            }
            if (interstitials.fluctAd != null) {
                zucksDisabled = true;
            }
            if (interstitials.loadPending) {
                felloDisabled = true;
            }
            if (interstitials != null) {
                interstitials.destroyAds();
            }
        }
        interstitials.clearAds();
    }

    /**
     * timeoutTask runs when an interstitial is shown, and delayedTask when it closes, through
     * notifyInterstitialShow and notifyInterstitialClose.
     */
    public final void setInterstitialListeners(Runnable timeoutTask, Runnable delayedTask) {
        interstitials.timeoutTask = timeoutTask;
        interstitials.delayedTask = delayedTask;
    }

    protected final void notifyInterstitialShow() {
        if (interstitials.timeoutTask != null) {
            interstitials.timeoutTask.run();
        }
    }

    protected final void notifyInterstitialClose() {
        if (interstitials.delayedTask != null) {
            interstitials.delayedTask.run();
        }
    }

    /**
     * resetDisabled also clears this flag, so a value set here lasts until the next reset.
     */
    public final void setImobileDisabled(boolean disabled) {
        imobileDisabled = disabled;
    }

    /**
     * Walks from this instance up the parentAdprofit chain. At each level it destroys the
     * interstitials, the cached interstitials and both banner sets, and it stops at the first
     * instance without a parent.
     */
    public final void destroy() {
        Adprofit adprofit = this;
        while (true) {
            c.b();

            adprofit.interstitials.destroyAds();

            if (adprofit.interstitialCache != null) {
                adprofit.interstitialCache.destroyAds();
            }

            clearAds(null, adprofit.primaryBanners, null);
            clearAds(null, adprofit.secondaryBanners, null);
            if (adprofit.parentAdprofit == null) {
                return;
            }
            adprofit = adprofit.parentAdprofit;
        }
    }

    /**
     * The callback's onStartCalcPercentage runs inside onFinishDownload, between the interval pass
     * and the weight pass.
     */
    public final void setCallback(Adprofit$AdprofitCallback callback) {
        this.callback = callback;
    }
}
