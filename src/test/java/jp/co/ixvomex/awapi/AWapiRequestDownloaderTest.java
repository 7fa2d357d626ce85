/*
 * Checks that AWapiRequestDownloader's request methods answer asynchronously through
 * AWapiOnRequestResultListener, recording each callback as a string in calls. Each entry begins
 * with whether the callback ran on the main looper, so one expected string checks both the result
 * and the thread. Replies arrive after the request call returns, so each test polls with
 * waitForCalls, which sleeps and drains the Robolectric main looper until enough entries exist.
 */
package jp.co.ixvomex.awapi;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testing.ServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ServerRunner.class)
public class AWapiRequestDownloaderTest {
    /**
     * Callback log in arrival order. JUnit builds a new test object for each test method, so
     * entries never carry over between tests.
     */
    final List<String> calls = new ArrayList<String>();

    <T> AWapiOnRequestResultListener<T> listener() {
        // Entries read "<onMain> ok <value>" or "<onMain> error <errorId> <status>". The value is
        // printed with its toString, so a map reply shows as {ret=0} and a flag as true.
        return new AWapiOnRequestResultListener<T>() {
            public void onResponse(int status, T value) {
                calls.add((Looper.myLooper() == Looper.getMainLooper()) + " ok " + value);
            }

            public void onError(int errorId, int status) {
                calls.add((Looper.myLooper() == Looper.getMainLooper()) + " error " + errorId + " " + status);
            }
        };
    }

    @Test
    public void aTextReplyIsSavedToTheGivenFileAndAnsweredOnTheMainThread() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "reply");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appli_id", "YOUR_APP_ID");
        new AWapiRequestDownloader().requestText("http://analytics.example/rest/wapi/analyze/@update_device/", params, file.getPath(), this.<String>listener());
        // Nothing is recorded before the looper is drained, which shows that requestText returns
        // before its reply is delivered.
        assertTrue(calls.isEmpty());
        waitForCalls(1);
        assertEquals("[true ok {\"ret\":\"1\"}]", calls.toString());
        // The reply body is also written to the path passed to requestText, byte for byte.
        assertEquals("{\"ret\":\"1\"}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void eachFailedRequestGetsExactlyOneError() throws Exception {
        AWapiRequestDownloader downloader = new AWapiRequestDownloader();
        // Port 9 gives no HTTP reply, so the expected entry is error 1 with status 0. The 404 path
        // below gives error 2 with the real status.
        downloader.requestMap("http://analytics.example:9/", new HashMap<String, String>(), "", this.<HashMap<String, String>>listener());
        waitForCalls(1);
        downloader.requestFlag("http://analytics.example/none/", new HashMap<String, String>(), "", this.<Boolean>listener());
        waitForCalls(2);
        // Sleeps and drains once more so that a late second callback for either request would show
        // up as a third entry before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true error 1 0, true error 2 404]", calls.toString());
    }

    @Test
    public void aDownloadersOwnCredentialsAreSentWithEveryRequestType() throws Exception {
        // Clears the global user so that only this downloader's own authUser and authPassword can
        // supply credentials.
        AWapiConfig.basicAuthUser = null;
        AWapiRequestDownloader downloader = new AWapiRequestDownloader();
        downloader.authUser = "YOUR_BASIC_AUTH_USER";
        downloader.authPassword = "YOUR_BASIC_AUTH_PASSWORD";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", "YOUR_APP_ID");
        downloader.requestMap("https://rankings.example/rest/wapi/ranking/@regist_user/", params, "", this.<HashMap<String, String>>listener());
        waitForCalls(1);
        downloader.requestFlag("https://rankings.example/rest/wapi/ranking/@regist_user/", params, "", this.<Boolean>listener());
        waitForCalls(2);
        assertTrue(calls.toString(), calls.get(0).startsWith("true ok {") && calls.get(0).contains("ret=0"));
        assertEquals("true ok true", calls.get(1));
    }

    /**
     * Runs up to 200 rounds of 50 ms, about 10 seconds, and stops early once count entries exist.
     * It never fails on its own; the caller's assertions report a timeout.
     */
    void waitForCalls(int count) throws InterruptedException {
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
