package jp.maru.mrd.wall.mediation;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class WallWebViewActivityTest {
    @Test
    public void showsItsHtmlHandsStoreLinksOnAndClosesOnWindowClose() {
        String html = "<html><body><a href=\"market://details?id=example.app\">app</a></body></html>";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallWebViewActivity.class).putExtra("html", html);
        WallWebViewActivity activity = Robolectric.buildActivity(WallWebViewActivity.class, intent).setup().get();
        // The test expects the WebView to be the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(html, shadow.getLastLoadDataWithBaseURL().data);
        WebViewClient client = shadow.getWebViewClient();

        // True means the client handled the URL itself by starting a view intent, which the
        // activity's shadow records.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=example.app"));
        assertEquals("market://details?id=example.app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, "http://mediation.example/next"));
        assertFalse(activity.isFinishing());
        // The return value is not checked; only the finishing state matters.
        client.shouldOverrideUrlLoading(web, "mrdwall://closeview");
        assertTrue(activity.isFinishing());
    }
}
