/*
 * Sends one form POST on a new thread and delivers the outcome on the main thread. request builds
 * the body with form, adds Basic auth and no-cache headers when they are configured, and turns the
 * reply into a Runnable: answer for a 2xx status, error otherwise or on failure. start posts that
 * Runnable to the main looper. Listener fields and savePath must be set before start. When
 * textListener is set, a success goes only to it; otherwise the body is parsed as a JSON object
 * and given to mapListener and flagListener.
 */
package jp.co.ixvomex.awapi;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.util.Base64;

/**
 * One API request: a POST of the form parameters (a "file://" value is sent as a file in a multipart
 * form), answered to exactly one of its listeners, on the main thread.
 */
public class AWapiRequestDownloaderImpl {
    /** onError's first argument: no answer, an HTTP error status, or an answer in the wrong format. */
    public static final int ERROR_CONNECTION = 1;
    public static final int ERROR_STATUS = 2;
    public static final int ERROR_FORMAT = 3;

    public AWapiOnRequestResultListener<HashMap<String, String>> mapListener;
    public AWapiOnRequestResultListener<Boolean> flagListener;
    public AWapiOnRequestResultListener<String> textListener;
    public String tag;
    /**
     * answer writes the raw body here only when textListener is set; null or empty skips the
     * write.
     */
    public String savePath;
    public String authUser;
    public String authPassword;
    public boolean sync;
    /**
     * When true, the request carries Cache-Control: no-cache.
     */
    public boolean forceReload;

    /**
     * The network work runs on a fresh thread and only the resulting Runnable is posted, so
     * listeners run on the main thread.
     */
    public void start(final String url, String path, final HashMap<String, String> postParams) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                mainHandler.post(request(url, postParams));
            }
        }).start();
    }

    /** Runs the request on this thread; returns the listener's callback. */
    private Runnable request(String url, HashMap<String, String> postParams) {
        // Stays 0 when the failure happens before any reply arrives, so onError receives 0 as the
        // status.
        int status = 0;
        // try-with-resources closes the client after the body has been read, on success or
        // failure.
        try (CloseableHttpClient client = HttpClients.createSystem()) {
            HttpPost post = new HttpPost(URI.create(url));
            post.setEntity(form(postParams));
            if (authUser != null) {
                String credentials = authUser + ":" + authPassword;
                // The "user:password" text is encoded as UTF-8 bytes, and NO_WRAP keeps the Base64
                // value on one header line.
                post.setHeader("Authorization", "Basic " + Base64.encodeToString(
                        credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            if (forceReload)
                post.setHeader("Cache-Control", "no-cache");
            HttpResponse response = client.execute(post);
            // The status is captured before the body is read, so a failure while reading still
            // reports the real status with ERROR_CONNECTION.
            status = response.getStatusLine().getStatusCode();
            byte[] body = EntityUtils.toByteArray(response.getEntity());
            // Integer division checks the class of the status: 204 / 100 = 2 passes, while 302 /
            // 100 = 3 and 404 / 100 = 4 become ERROR_STATUS.
            if (status / 100 != 2)
                return error(ERROR_STATUS, status);
            return answer(status, body);
        } catch (IOException | RuntimeException e) {
            return error(ERROR_CONNECTION, status);
        } catch (JSONException e) {
            return error(ERROR_FORMAT, status);
        }
    }

    private static HttpEntity form(HashMap<String, String> postParams) {
        boolean hasFile = false;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (postParams != null) {
            for (Map.Entry<String, String> e : postParams.entrySet()) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                // A single file value is enough to switch the whole form to multipart.
                hasFile |= e.getValue() != null && e.getValue().startsWith("file://");
            }
        }
        if (!hasFile)
            return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
        MultipartEntityBuilder multipart = MultipartEntityBuilder.create();
        for (NameValuePair pair : pairs) {
            String value = pair.getValue();
            if (value != null && value.startsWith("file://"))
                multipart.addBinaryBody(pair.getName(), new File(URI.create(value)));
            else
                multipart.addTextBody(pair.getName(), String.valueOf(value), ContentType.create("text/plain", StandardCharsets.UTF_8));
        }
        return multipart.build();
    }

    private Runnable answer(final int status, byte[] body) throws IOException, JSONException {
        if (textListener != null) {
            // A failed save throws IOException, which request reports as ERROR_CONNECTION.
            if (savePath != null && savePath.length() > 0) {
                try (FileOutputStream out = new FileOutputStream(savePath)) {
                    out.write(body);
                }
            }
            final String text = new String(body, StandardCharsets.UTF_8);
            return new Runnable() {
                public void run() {
                    textListener.onResponse(status, text);
                }
            };
        }
        // Parsed on the background thread, so a format error becomes ERROR_FORMAT before anything
        // is posted.
        final HashMap<String, String> map = AWapiHelpers.toMap(new JSONObject(new String(body, StandardCharsets.UTF_8)));
        return new Runnable() {
            public void run() {
                if (mapListener != null)
                    mapListener.onResponse(status, map);
                if (flagListener != null)
                    flagListener.onResponse(status, "0".equals(map.get("ret")));
            }
        };
    }

    /**
     * Every listener that is set hears the error, including textListener.
     */
    private Runnable error(final int errorId, final int status) {
        return new Runnable() {
            public void run() {
                if (mapListener != null)
                    mapListener.onError(errorId, status);
                if (flagListener != null)
                    flagListener.onError(errorId, status);
                if (textListener != null)
                    textListener.onError(errorId, status);
            }
        };
    }
}
