/*
 * Drives APSDKAdView inside a Robolectric activity against the stub server. A Trigger view loads
 * its image into a WebView and adds a TriggerImageView badge to the content. On its first making
 * of the day it opens the "pre" wall, and a tap opens the wall and reports the click. An unknown
 * trigger key falls back to the fail drawable. An Icon view loads the icon page and turns Play
 * store web links into market: URIs.
 */
package com.amoad.amoadsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.triggerimg.TriggerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;

import stubserver.StubServer;
import testing.ServerRunner;

import static com.amoad.AMoAdViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class APSDKAdViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * setContentView replaces the content each call, so only this root and whatever the ad view
     * adds to the content are present. WRAP_CONTENT lets the test read the width that the view
     * sets for itself.
     */
    private APSDKAdView host(String type, HashMap<String, String> params) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        APSDKAdView host = new APSDKAdView(activity, type, params);
        root.addView(host, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return host;
    }

    /**
     * trigger_key picks the image and is passed to the wall, app_key is passed to the wall, and
     * trigger_fail_image names the drawable shown when the key is unknown.
     */
    private HashMap<String, String> trigger(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("trigger_key", key);
        params.put("app_key", "k-1");
        params.put("trigger_fail_image", "amoad_trigger_fail.png");
        return params;
    }

    @Test
    public void triggerShowsItsImageAndBadgeAndATapOpensTheWall() throws Exception {
        APSDKAdView host = host("Trigger", trigger("t-1"));
        WebView web = (WebView) host.getChildAt(0);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/img/trigger.png?triggerKey=t-1"));
        // The width is 100 dp in pixels: at density 1.0 it is 100, at 2.0 it is 200, and the cast
        // truncates any fraction.
        assertEquals((int) (100 * activity.getResources().getDisplayMetrics().density), host.getLayoutParams().width);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof TriggerImageView);
        // the view's making opened the day's one "pre" wall
        assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1) counts as the tap.
        web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMoAdSdkWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("t-1", wall.getStringExtra("triggerKey"));
        assertEquals("k-1", wall.getStringExtra("appKey"));
        // The tap is also reported to the image click path with its trigger key.
        await(() -> !StubServer.received("tr.adnetwork.example", "/deliver/v2/click/image").stream()
                .filter(r -> "t-1".equals(r.params().get("triggerKey"))).toList().isEmpty());

        // a tap today hides the badge of the next trigger; the pre wall is not opened again
        APSDKAdView next = host("Trigger", trigger("t-2"));
        await(() -> shadowOf((WebView) next.getChildAt(0)).getLastLoadDataWithBaseURL() != null);
        // Only the new root is left in the content, so no badge was added after today's tap.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // Null means no activity was started, so the pre wall was not opened again.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownTriggerShowsTheFailImage() throws Exception {
        APSDKAdView host = host("Trigger", trigger("t-unknown"));
        WebView web = (WebView) host.getChildAt(0);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The base URL points at the app's drawable resources, so the fail image name resolves as
        // a relative path.
        assertEquals("file:///android_res/drawable/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("amoad_trigger_fail.png"));
    }

    @Test
    public void iconPageLoadsAndATappedIconOpensItsStorePage() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("count", "2");
        APSDKAdView host = host("Icon", params);
        IconAdView icon = (IconAdView) host.getChildAt(0);
        await(() -> icon.getChildCount() > 0);
        WebView page = (WebView) icon.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://ad.adnetwork.example/v2/icon?"));
        assertTrue(url, url.contains("count=2") && url.contains("optout=false") && url.contains("apid=" + activity.getPackageName()));

        // This drains the started-activity queue, so the next read returns only the intent for the
        // store link.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://play.google.com/store/apps/details?id=com.example.riverquiz");
        assertEquals("market://details?id=com.example.riverquiz", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
