/*
 * Static bridge between the native cocos2d library loaded here and Android services. Leaderboard
 * and achievement calls are posted to MyCocos2dActivity on the UI thread. Local notifications are
 * scheduled as AlarmManager broadcasts to LocalNotificationReceiver, keyed by id. Overlay views
 * such as web views and ads are addressed by 1-based integer handles into sViewList: reserveHandle
 * claims a slot holding the placeholder true, replaceHandleObject later stores the object, move
 * and removeFromSuperview look it up, and removeHandle frees the slot. Nearly every method relies
 * on MyHelpers.currentActivity being set.
 */
package jp.co.ixvomex.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import com.google.android.gms.games.Games;

import jp.co.ixvomex.activities.MyCocos2dActivity;
import jp.co.ixvomex.ranking.LeaderBoardActivity;

public abstract class OSServiceHelpers {
    static{
        // Loading the library in the static initializer binds the native methods declared below
        // before any of them can be called.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * 自API内でハンドルを利用できるようにリストを用意
     * 様々な型のView(AdViewなど)をハンドルにより操作できるようにする
     */
    private static ArrayList<Object> sViewList = new ArrayList<Object>();

    public static void startLeaderBoardActivity(String leaderBoardId) {
        // A null score makes the other method skip the score extra, so LeaderBoardActivity
        // receives only the board id.
        startLeaderBoardActivityAndRegisterScore(leaderBoardId, null);
    }

    public static void startLeaderBoardActivityAndRegisterScore(String leaderBoardId, String score) {
        Activity currentActivity = MyHelpers.currentActivity;
        Intent intent = new Intent(currentActivity, LeaderBoardActivity.class);
        intent.putExtra("leaderBoardId", leaderBoardId);
        if( score != null )
            intent.putExtra("score", score);
        currentActivity.startActivity(intent);
    }

    public static boolean isLocaleJa() {
        // The whole locale string is compared, so only Japanese with region JP matches; a locale
        // of plain ja gives false.
        return "ja_JP".equals(Locale.getDefault().toString());
    }

    public static boolean openURL( String s ) {
        // Any exception from parsing or launching, such as no app being able to handle the URL, is
        // swallowed and reported as false.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
            MyHelpers.currentActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static void showGoogleLeaderBoard(final String leaderBoardId) {
        // Does nothing unless the current activity is a MyCocos2dActivity; runOnUiThread runs the
        // work at once on the UI thread and queues it from any other thread.
        if (MyHelpers.currentActivity instanceof MyCocos2dActivity) {
            final MyCocos2dActivity currentActivity = (MyCocos2dActivity) MyHelpers.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    currentActivity.showGoogleRanking(leaderBoardId);
                }
            });
        }
    }
    public static void showGoogleAchivement() {
        if (MyHelpers.currentActivity instanceof MyCocos2dActivity) {
            final MyCocos2dActivity currentActivity = (MyCocos2dActivity) MyHelpers.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    currentActivity.showGoogleAchievements();
                }
            });
        }
    }
    public static void postToGoogleLeaderBoard(final String leaderBoardId, final int score) {
        if (MyHelpers.currentActivity instanceof MyCocos2dActivity) {
            final MyCocos2dActivity currentActivity = (MyCocos2dActivity) MyHelpers.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    currentActivity.submitScore(leaderBoardId, score);
                }
            });
        }
    }
    static void onStartedApp(){
        Log.i("google+", "onStartedApp");
        if (MyHelpers.currentActivity instanceof MyCocos2dActivity) {
            final MyCocos2dActivity currentActivity = (MyCocos2dActivity) MyHelpers.currentActivity;
            currentActivity.runOnUiThread(new Runnable() {
                public final void run() {
                    Log.i("google+", "createGameHelper");
                    currentActivity.onStartedApp();
                }
            });
        }
    }
    public static void unlockAchievementItem( final String achievementId ){

        if (MyHelpers.currentActivity instanceof MyCocos2dActivity) {
            final MyCocos2dActivity currentActivity = (MyCocos2dActivity) MyHelpers.currentActivity;

            // Sign-in is checked on the calling thread before posting, so when the user is not
            // signed in the unlock is dropped rather than queued.
            if( currentActivity.isSignedIn() ){
                currentActivity.runOnUiThread(new Runnable() {
                    public final void run() {
                        Log.i("google+", "createGameHelper");
                        Games.Achievements.unlock( currentActivity.getApiClient(), achievementId );
                    }
                });
            }
        }

    }
/*
 * 端末データ
 */
    public static int getAndroidOSVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static void log( String s ) {
        Log.i("OSServiceHelpers", s);
    }
    private static final int NOTIFICATION_TAG = 1;

    /**
     * time秒後にローカル通知を予約する
     */
    public static void sendLocalNotification(float time, int id, String message) {
        // Without an activity there is no context for AlarmManager, so the request is silently
        // ignored.
        if( MyHelpers.currentActivity == null )
            return;

        // The id is also the PendingIntent request code, so scheduling again with the same id
        // replaces the earlier alarm and its message.
        PendingIntent pendingIntent = getPendingIntent(message, id);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The fractional part is truncated, e.g. 90.7 becomes 90 seconds from now; Calendar
        // carries the overflow into minutes, hours or days.
        calendar.add(Calendar.SECOND, (int) time);

        AlarmManager am = (AlarmManager) MyHelpers.currentActivity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
    public static void cancelAllLocalNotification(int startIdx,int endIdx ) {
        if( MyHelpers.currentActivity == null )
            return;

        AlarmManager am = (AlarmManager) MyHelpers.currentActivity.getSystemService(Context.ALARM_SERVICE);
        // Both ends are inclusive, e.g. 1 and 3 cancel ids 1, 2 and 3; if startIdx is greater than
        // endIdx, nothing is cancelled.
        for( int i=startIdx; i<=endIdx; i++ ){
            // Extras are ignored when PendingIntents are matched, so a null message still finds
            // the alarm scheduled with the same receiver and request code.
            PendingIntent pi = getPendingIntent(null, i);
            if( pi != null )
                am.cancel(pi);
        }
    }

    private static PendingIntent getPendingIntent( String message, int id ){
        Intent intent = new Intent(MyHelpers.currentActivity.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", id);
        intent.putExtra("message", message);

        // Matching depends on the receiver class and the request code id, not on which context
        // creates the PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyHelpers.currentActivity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    public static int createWebView( final String url, final int x, final int y, final int width, final int height ) {
        return createWebView(url, x, y, width, height, false, false );
    }
    public static int createWebView( final String url, final int x, final int y, final int width, final int height, final boolean transparent, final boolean urlCallback ) {
        final Activity currentActivity = MyHelpers.currentActivity;
        // The handle is reserved on the calling thread so it can be returned at once, while the
        // view is built later on the UI thread; until then its slot holds the placeholder true.
        final int reserveHandle = reserveHandle();
        String urlTmp = url;
        if( url.startsWith("assets/") )
            urlTmp = "file:///android_asset" + url.substring(6);
        final String url2 = urlTmp;

        MyHelpers.currentActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup decorView = (ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView();
                    WebView wv = new WebView(currentActivity);
                    wv.getSettings().setJavaScriptEnabled(true);
                    // The transparent flag takes effect only through MyWebViewClient, so it has no
                    // effect when urlCallback is false.
                    if (urlCallback) {
                        MyWebViewClient client = new MyWebViewClient();
                        client.backgroundTransparent = transparent;
                        client.callback = new WebViewCallback() {
                            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                                // Every navigation is reported to native code with this view's
                                // handle; a true result stops the WebView from loading that URL.
                                return shouldOverrideUrlLoadingNative( reserveHandle, url );
                            }
                        };
                        wv.setWebViewClient( client );
                    }
                    FrameLayout layout = new FrameLayout(currentActivity);
                    // width and height go straight into LayoutParams, so negative constants such
                    // as MATCH_PARENT (-1) are also accepted.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = x;
                    params.topMargin = y;

                    layout.addView(wv);
                    // The wrapper layout, not the WebView, is attached to the decor view and
                    // stored under the handle, so move and removeFromSuperview act on the layout.
                    decorView.addView(layout, params);

                    // Webコンテンツ読み込み
                    wv.loadUrl(url2);

                    // If any step above throws, the slot keeps the placeholder true: move then
                    // finds no view and does nothing, and removeFromSuperview only frees the slot.
                    replaceHandleObject(reserveHandle, layout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return reserveHandle;
    }
    public native static boolean shouldOverrideUrlLoadingNative( int handle, String url );

    static class MyWebViewClient extends WebViewClient {
        public WebViewCallback callback;
        public String jsParam;
        public boolean backgroundTransparent;

        @Override
        @SuppressLint("NewApi")
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if( backgroundTransparent ){
                view.setBackgroundColor(Color.TRANSPARENT);
                // setLayerType exists from API 11, hence the SDK_INT > 10 check and the NewApi
                // suppression.
                if( Build.VERSION.SDK_INT > 10){
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (jsParam != null){
                // After each page load, calls the page's show function with jsParam as a string
                // argument, e.g. jsParam abc runs show('abc').
                view.loadUrl(String.format("javascript:show('%s');", jsParam));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true when the callback claims the URL, and otherwise falls back to the
            // default WebViewClient decision.
            return (this.callback != null && this.callback.shouldOverrideUrlLoading(view, url))? true: super.shouldOverrideUrlLoading(view, url);
        }
    }
    public static interface WebViewCallback {
        public boolean shouldOverrideUrlLoading( WebView view, String url);
    }

    /**
     * Takes the first slot holding false and marks it true, or appends true if there is none, then
     * returns the index plus one. Handles therefore start at 1, and 0 never names a view. E.g.
     * [layout, false] reuses index 1 and returns 2, and [layout] appends and also returns 2.
     */
    protected static synchronized int reserveHandle() {
        Iterator<Object> it = sViewList.iterator();
        Object obj = null;
        int idx=-1;
        boolean exists = false;
        while( it.hasNext() ){
            obj = it.next();
            idx++;

            // Only Boolean false marks a free slot; true is a reserved placeholder and any other
            // value is a live object.
            if( obj instanceof Boolean ){
                if( !(Boolean) obj ) {
                    sViewList.set(idx, true);
                    exists = true;
                    break;
                }
            }
        }
        // 空きが無ければ末尾に追加
        if( !exists ){
            idx = sViewList.size();
            sViewList.add(true);
        }
        idx++;
        return idx;
    }
    public static synchronized Object getHandleObject( int handle ) {
        // Handles are 1-based: 0, negative handles and handles past the end of the list all give
        // null.
        if( handle>0 && sViewList.size()>handle-1 )
            return sViewList.get(handle-1);

        return null;
    }
    public static synchronized void replaceHandleObject( int handle, Object obj ) {
        if( handle>0 && sViewList.size()>handle-1 ){
            sViewList.set(handle - 1, obj);
        }
    }
    public static synchronized void removeHandle( int handle ) {
        // Freeing the last slot shrinks the list; freeing a slot in the middle sets it to false so
        // reserveHandle can reuse it.
        if( handle-1 ==sViewList.size()-1 ) {
            sViewList.remove(sViewList.size() - 1);
        } else {
            sViewList.set(handle - 1, false);
        }
    }
    public static void move( final int handle, final int x, final int y, final int width, final int height) {
        MyHelpers.currentActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the UI thread, after any earlier createWebView runnable
                // already queued there, so it sees the layout that runnable stored.
                final Object item = getHandleObject(handle);
                if (item  != null) {
                    // An ad moves its parent view; an overlay web view moves its layout.
                    View view = item instanceof AdServiceHelpers.AdObject ? ((AdServiceHelpers.AdObject) item).adParent
                            : item instanceof View ? (View) item : null;
                    if (view != null) {
                        // The cast holds for views added with FrameLayout.LayoutParams, as
                        // createWebView does, and only the margins are changed.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        params.leftMargin = x;
                        params.topMargin = y;
                        view.setLayoutParams(params);
                    }
                }
            }
        });
    }
    public static void removeFromSuperview( final int handle ) {
        MyHelpers.currentActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                final Object item = getHandleObject(handle);
                if( item  != null ) {
                    // A PopupWindow is dismissed and its content view released, a ViewGroup is
                    // released and then detached from its parent, and an AdObject releases itself.
                    if( item instanceof  PopupWindow ){
                        PopupWindow window = (PopupWindow) item;
                        window.dismiss();
                        MyHelpers.releaseChildWebImageView(window.getContentView());
                    } else if( item instanceof  ViewGroup ){
                        MyHelpers.releaseChildWebImageView( (ViewGroup)item );
                        if( ((ViewGroup) item).getParent() != null ) {
                            ((ViewGroup) ((ViewGroup) item).getParent()).removeView((ViewGroup)item);
                        }
                    } else if( item instanceof AdServiceHelpers.AdObject ){
                        ((AdServiceHelpers.AdObject) item).release();
                    }
                    // The handle is freed whatever the object's type, so a slot still holding the
                    // placeholder is also reclaimed.
                    removeHandle( handle );
                }
            }
        });
    }
    public static native void showReviewCallback(boolean dontshow);

}
