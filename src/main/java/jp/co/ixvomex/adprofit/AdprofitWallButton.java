/*
 * Gives an ImageButton a normal and a pressed image that are fetched from a remote server and
 * cached in the app's files directory, and opens an ad wall set up for the current locale.
 * loadButtonImages reads both cached images. When either image is missing or older than the cache
 * lifetime, it starts a fresh download of both. The cached pair goes on the button only when both
 * images were read. Downloads go to temporary names ending in "$" and are renamed into place once
 * every response has arrived, so a new pair shows up on a later load. releaseBitmaps frees the
 * applied images so the next load reads the files again.
 */
package jp.co.ixvomex.adprofit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.widget.ImageButton;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.adprofit.AdprofitIconAd;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.util.MyHelpers;

public class AdprofitWallButton {
    private AdprofitIconAd iconAd;
    private ImageButton button;
    /**
     * String.format patterns: the local one takes the language code and then the state name, the
     * remote one takes only the state name.
     */
    private String remoteNameFormat;
    String fileNameFormat;
    private long cacheSeconds;
    private int widthDp, heightDp;

    /**
     * The normal and pressed images now on the button; null until a load applies a pair, and null
     * again after releaseBitmaps.
     */
    Bitmap[] bitmaps;

    public AdprofitWallButton(ImageButton imageButton,String remoteNamePath,String localNameFormat) {
        button = imageButton;
        remoteNameFormat = remoteNamePath;
        fileNameFormat = localNameFormat;
        // 86,400 seconds, so a cached image older than one day is fetched again.
        cacheSeconds = 60*60*24;
        widthDp = 40;
        heightDp = 40;
    }

    public final void loadButtonImages() {
        // ボタン画像を読み込む
        if((bitmaps==null||bitmaps[0]==null)&&button!=null) {
            // Order matters: index 0 becomes the normal state and index 1 the pressed state in the
            // drawable built below.
            String[] stRes = new String[]{"normal", "tap"};
            // n counts only the images actually read, so the pair is applied only when n reaches
            // 2.
            int n = 0;
            Bitmap[] imageList = new Bitmap[stRes.length];
            int needDownload = 0;
            for (String str : stRes) {
                // Only a default locale whose string equals Locale.JAPAN's (ja_JP) selects "ja";
                // any other locale, including plain ja, falls back to "en".
                String lang = Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ? "ja" : "en";
                String fileFullPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath()+"/"+String.format(fileNameFormat,lang,str);
                // Stays true when the file is absent or cannot be decoded, so either case leads to
                // a download.
                boolean bNeedDownload = true;
                // ファイルがダウンロード済みか
                if (MyHelpers.existsFileFullPath(fileFullPath)) {
                    // 画像を読み込む
                    Bitmap image = MyHelpers.loadImage(fileFullPath);
                    if (image != null) {
                        imageList[n++] = image;
                        File f = new File(fileFullPath);
                        long lastDownloadTime = f.lastModified();
                        long now = System.currentTimeMillis();
                        // A file written 25 hours ago gives about 90,000,000 ms, which is above
                        // the 86,400,000 ms limit, so it is downloaded again while still being
                        // shown now.
                        long elapsedMillis = now - lastDownloadTime;
                        // キャッシュ期限を過ぎていれば再ダウンロード
                        bNeedDownload = elapsedMillis > cacheSeconds*1000;
                    }
                }
                if(bNeedDownload){
                    needDownload++;
                }
            }

            // 未取得または期限切れの画像があれば、すべてダウンロードする
            if(needDownload>0){
                // The count is reset before any request is issued, so this round's responses are
                // counted from zero.
                synchronized (MyCocos2dActivity.class) {
                    downloadCount = 0;
                }
                for (final String str : stRes) {
                    String lang = Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ? "ja" : "en";
                    // ダウンロードクライアントを作成
                    AWapiRequestDownloader downloader = new AWapiRequestDownloader();
                    String requestUrl = String.format("http://wallbutton.example/wall_button/common/%s/%s",lang,String.format(remoteNameFormat,str));
                    // Appending "$" to the format gives the download a temporary name beside the
                    // live file, which stays untouched until the rename below.
                    String currentPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath()+"/"+String.format(fileNameFormat+"$",lang,str);
                    downloader.requestText(requestUrl, new HashMap<String, String>(), currentPath, new AWapiOnRequestResultListener<String>() {
                        @Override
                        public void onResponse(int status, String res) {
                            synchronized (MyCocos2dActivity.class){
                                downloadCount++;
                                // The counter is updated under a class lock. The files are
                                // swapped in only after responses for every state have arrived.
                                if(downloadCount==stRes.length){
                                    // Both states are swapped in this one pass, so the normal and
                                    // pressed files on disk come from the same round.
                                    for(String str2 : stRes){
                                        String lang = Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ? "ja" : "en";
                                        String toName = MyHelpers.currentActivity.getFilesDir().getAbsolutePath()+"/"+String.format(fileNameFormat,lang,str2);
                                        new File(toName).delete();
                                        new File(toName + "$").renameTo(new File(toName));
                                    }
                                }
                            }
                        }
                        // An error response does not advance downloadCount, so that round's
                        // temporary files are not renamed.
                        @Override
                        public void onError(int arg1, int arg2) {
                        }
                    });
                }
            }
            // すべての画像の準備が出来ていたらボタンの画像を設定
            if(n==stRes.length){
                DisplayMetrics metrics = MyHelpers.currentActivity.getResources().getDisplayMetrics();
                // dp to px: at density 2.0, 40 dp gives 80 px.
                int width = (int)(widthDp * metrics.density);
                int height = (int)(heightDp * metrics.density);
                // Both states are scaled to the same pixel size.
                imageList[0] = MyHelpers.resizeImageAndRecycle(width, height, imageList[0]);
                imageList[1] = MyHelpers.resizeImageAndRecycle(width, height, imageList[1]);
                StateListDrawable res = new StateListDrawable();
                BitmapDrawable normal = new BitmapDrawable(imageList[0]);
                BitmapDrawable tap = new BitmapDrawable(imageList[1]);
                // The pressed state is added before the wildcard because a StateListDrawable uses
                // the first matching entry, and WILD_CARD matches every state.
                res.addState(new int[]{android.R.attr.state_pressed}, tap);
                res.addState(StateSet.WILD_CARD, normal);
                button.setImageDrawable(res);
                // Kept so releaseBitmaps can free them, and so later calls skip reloading while
                // bitmaps[0] is set.
                bitmaps = imageList;
            }else{
                // When only one image was read, the pair is not applied and that image is
                // recycled.
                for(Bitmap bmp : imageList){
                    if (bmp != null) bmp.recycle();
                }
            }        }
    }

    /**
     * Responses of this button's current download round, so each instance keeps its own count.
     */
    int downloadCount = 0;
    
    /**
     * Builds the icon ad and the wall ad for the current locale, then loads the wall settings with
     * MyHelpers.currentActivity, resumes the icons and shows the wall, in that order.
     */
    public final void initIconAd(Activity ac, Context ct) {
        // アドプロフィットのウォールを呼び出す
        Activity currentActivity = MyHelpers.currentActivity;
        iconAd = new AdprofitIconAd(ac, ct);
        Adprofit wallAd = Ad.createWallAd();
        boolean isJapan = Locale.JAPAN.toString().equals(Locale.getDefault().toString());
        iconAd.setAsteriskConfig("",60*60);
        if (isJapan) {
            iconAd.setSmaadZoneId("YOUR_SMAAD_ZONE_ID");
            iconAd.setAstWallMediaCode("YOUR_AST_MEDIA_CODE");
            iconAd.setImobileWallConfig("YOUR_IMOBILE_PUBLISHER_ID","YOUR_IMOBILE_MEDIA_ID","YOUR_IMOBILE_SPOT_ID");
            if (wallAd != null) {
                wallAd.setSmaad("");
                wallAd.setAsterisk("", "");
                // SDK_INT above 8 means API level 9 or later.
                if (Build.VERSION.SDK_INT > 8) {
                    wallAd.setImobileBanner("", "", "");
                }
            }
        } else {
            iconAd.setTapjoyCurrencyId("YOUR_TAPJOY_CURRENCY_ID");
            if (wallAd != null) {
                wallAd.setTapjoy("");
            }
        }
        wallAd.loadSettings(currentActivity);
        iconAd.resumeIcons();
        iconAd.showWallAd(wallAd);
    }

    /**
     * Recycles each applied image that is not yet recycled and clears bitmaps, so the next
     * loadButtonImages call reads the files again.
     */
    public final void releaseBitmaps() {
        // ボタンのイメージを解放
        if(bitmaps!=null){
            for(Bitmap bmp : bitmaps){
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        bitmaps = null;
    }

}
