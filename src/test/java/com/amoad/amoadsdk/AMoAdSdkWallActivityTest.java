/*
 * Robolectric tests of the offer wall activity with the stub server. open() builds the activity
 * from an intent and waits until its web view has loaded a URL. The main test checks the page
 * URL's keys, then checks that a finished page load removes one child from the container. It also
 * covers how the web view client handles store links and xapp commands, and a later open without
 * extras must reuse the first app key. The second test opens a store link from the application
 * context.
 */
package com.amoad.amoadsdk;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.amoad.amoadsdk.wall.WallUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.ServerRunner;

import static com.amoad.AMoAdViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class AMoAdSdkWallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static AMoAdSdkWallActivity open(Intent intent) throws InterruptedException {
        AMoAdSdkWallActivity wall = Robolectric.buildActivity(AMoAdSdkWallActivity.class, intent).setup().get();
        // The URL may be loaded after setup returns, so this polls with the banner tests' await
        // helper.
        await(() -> shadowOf(wall.webView).getLastLoadedUrl() != null);
        return wall;
    }

    /** A trigger opens the wall with its keys; the app later opens it with none and the kept app key is used. */
    @Test
    public void wallShowsThePageOpensAppsAndCloses() throws Exception {
        AMoAdSdkWallActivity wall = open(new Intent(app, AMoAdSdkWallActivity.class)
                .putExtra("appKey", "key-1").putExtra("triggerKey", "t-1"));
        Uri page = Uri.parse(shadowOf(wall.webView).getLastLoadedUrl());
        // Clearing the query compares the endpoint alone; the keys are then checked one by one,
        // with apid equal to the app's package.
        assertEquals("http://ad.adnetwork.example/v2/wall", page.buildUpon().clearQuery().build().toString());
        assertEquals("key-1", page.getQueryParameter("appKey"));
        assertEquals("t-1", page.getQueryParameter("triggerKey"));
        assertEquals(app.getPackageName(), page.getQueryParameter("apid"));

        WebViewClient client = shadowOf(wall.webView).getWebViewClient();
        assertEquals(3, wall.containerView.getChildCount());
        client.onPageFinished(wall.webView, page.toString());
        assertEquals(2, wall.containerView.getChildCount());
        // The client takes over the Play link by returning true and starts a market intent
        // instead.
        assertTrue(client.shouldOverrideUrlLoading(wall.webView, "http://play.google.com/store/apps/details?id=com.example.blocktown"));
        assertEquals("market://details?id=com.example.blocktown", shadowOf(wall).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(wall.webView, "xapp://reload");
        assertFalse(wall.isFinishing());
        client.shouldOverrideUrlLoading(wall.webView, "xapp://close");
        assertTrue(wall.isFinishing());

        AMoAdSdkWallActivity fromApp = open(new Intent(app, AMoAdSdkWallActivity.class));
        assertEquals("key-1", Uri.parse(shadowOf(fromApp.webView).getLastLoadedUrl()).getQueryParameter("appKey"));
    }

    /** As its parameter's name says, openLink may be given the application context: the link opens in a new task. */
    @Test
    public void linkOpensFromTheApplicationContext() {
        WallUtil.openLink(app, "http://play.google.com/store/apps/details?id=com.example.blocktown");
        assertEquals("market://details?id=com.example.blocktown", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
