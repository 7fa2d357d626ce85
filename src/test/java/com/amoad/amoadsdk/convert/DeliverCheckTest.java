/*
 * Checks, against the stub server, the daily deliver check and the form encoding of HttpConnector.
 * The first test reads this device's ad identifier, installs one package and starts the check
 * twice, expecting one GET and one POST for that identifier. The POST body must list only the app
 * id of the installed package. The second test posts a value full of URL-reserved characters and
 * reads it back decoded.
 */
package com.amoad.amoadsdk.convert;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.amoad.amoadsdk.connection.HttpConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;
import testing.ServerRunner;

import static com.amoad.AMoAdViewTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class DeliverCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps requests to the usp path with the given HTTP method whose request line or body
     * contains the identifier, so requests from other tests are left out.
     */
    private static List<StubServer.Request> sent(String method, String iid) {
        return StubServer.received("tr.adnetwork.example", "/deliver/v1/usp").stream()
                .filter(r -> r.method.equals(method) && (r.toString() + r.bodyText()).contains(iid)).collect(Collectors.toList());
    }

    /** Once a day: the installed ones of the listed packages have their app ids posted. */
    @Test
    public void dailyCheckPostsTheInstalledListedApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.stargarden";
        shadowOf(app.getPackageManager()).installPackage(installed);
        String[] ids = new String[1];
        // The identifier is read on a separate thread, and join makes sure it is set before use;
        // its first element is the value matched in requests.
        Thread read = new Thread(() -> ids[0] = AdIdentifierProvider.fetchAdIdentifiers(app)[0]);
        read.start();
        read.join();
        String iid = ids[0];

        UrlParser.startDeliverCheck(app);
        await(() -> !sent("POST", iid).isEmpty());
        // By the time the POST has arrived, exactly one GET has been made for this identifier.
        assertEquals(1, sent("GET", iid).size());
        String body = sent("POST", iid).get(0).bodyText();
        assertTrue(body, body.contains("\"appids\":[\"7002\"]") && body.contains("\"sdk_ver\":\"2.5\""));

        // A second start on the same day: sleeping and then idling the main looper lets any queued
        // work run, and the GET count staying at 1 shows that the check was not repeated.
        UrlParser.startDeliverCheck(app);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("GET", iid).size());
    }

    /** A form post sends its values URL-encoded, as a GET does. */
    @Test
    public void formPostEncodesItsValues() {
        HashMap<String, String> params = new HashMap<>();
        // The value holds &, =, a space, + and %, each of which would split or change a form body
        // if sent raw; the stub's decoded params must give it back whole.
        params.put("iid", "a&b=c d+50%");
        HttpConnector.request("POST", "http://tr.adnetwork.example/deliver/v1/usp", params, 3f);
        List<StubServer.Request> posts = StubServer.received("tr.adnetwork.example", "/deliver/v1/usp");
        // The last request received on the path is taken as this post.
        assertEquals("a&b=c d+50%", posts.get(posts.size() - 1).params().get("iid"));
    }
}
