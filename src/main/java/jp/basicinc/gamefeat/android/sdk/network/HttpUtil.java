/*
 * Performs blocking HTTP GET and POST requests, each with a new Apache DefaultHttpClient, and
 * reports the outcome in a string map instead of throwing. Every returned map holds
 * STATUS_CODE_KEY, one of the STATUS_* codes as decimal text. It also holds RESULT_KEY, the
 * response body without line breaks, or "" unless a 200 response was read completely. POST turns a
 * JSON object string into URL-encoded form fields. The user agent is read from a static field that
 * setUserAgent overwrites, so every caller in the process shares it.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Httpリクエストをし、レスポンスを解析するユーティリティークラスです。
 */
public final class HttpUtil {

    /**
     * Map keys used in every result and read back by HttpRequestTask.
     */
    public static String STATUS_CODE_KEY = "status_code";
    public static String RESULT_KEY = "result";
    /**
     * Codes are stored as text: STATUS_TIMEOUT, for example, is put as "-2", so callers must parse
     * them back to compare.
     */
    public static int STATUS_SUCCESS = 1;
    public static int STATUS_FAILURE = -1;
    public static int STATUS_TIMEOUT = -2;
    public static int STATUS_IO_ERROR = -3;

    /**
     * Applied to both connection setup and socket reads of each request.
     */
    private static int TIMEOUT_MILLIS = 10000;
    
    // User-Agent
    private static String userAgent;
    /**
     * Client parameter name from which the request's User-Agent header is taken; BitmapDownloader
     * sets it too.
     */
    public static String USER_AGENT_PARAM = "http.useragent";
    
    /**
     * Takes effect for every later httpGet and httpPost from any thread, until the next call.
     */
    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    /**
     * GETにより指定したURLにアクセスして結果を返します。
     * @param url アクセスするURL
     * @return 結果
     */
    public static HashMap<String, String> httpGet(String url) {
        final HttpClient httpClient = new DefaultHttpClient();

        final HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLIS);
        httpParams.setParameter(USER_AGENT_PARAM, userAgent);
        
        String responseStr = "";
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);

            StatusLine status = response.getStatusLine();
            // Only 200 counts as success. Any other status gives STATUS_FAILURE with an empty
            // body.
            switch (status.getStatusCode()) {
                case HttpStatus.SC_OK:
                    // Written before the body is read. If reading throws, a catch below overwrites
                    // it with the timeout or I/O code, and the body stays "" because responseStr
                    // is set only after the loop.
                    result.put(STATUS_CODE_KEY, STATUS_SUCCESS + "");
                    HttpEntity entity = response.getEntity();
                    InputStream in = entity.getContent();

                    // Decodes with the platform default charset, not a charset named by the
                    // response.
                    InputStreamReader reader = new InputStreamReader(in);
                    BufferedReader buffer = new BufferedReader(reader);

                    StringBuilder sb = new StringBuilder();
                    String line = "";

                    // readLine strips the line terminators and nothing is added back, so a body
                    // "a\nb" is returned as "ab".
                    while ((line = buffer.readLine()) != null) {
                        sb.append(line);
                    }

                    responseStr = sb.toString();
                    in.close();
                    break;
                default:
                    result.put(STATUS_CODE_KEY, STATUS_FAILURE + "");
                    break;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result.put(STATUS_CODE_KEY, STATUS_TIMEOUT + "");
        } catch (IOException e) {
            e.printStackTrace();
            result.put(STATUS_CODE_KEY, STATUS_IO_ERROR + "");
        } catch (Exception e) {
            e.printStackTrace();
            result.put(STATUS_CODE_KEY, STATUS_FAILURE + "");
        }

        // Put after the try so the key exists on every path, with "" unless the body was read.
        result.put(RESULT_KEY, responseStr);

        return result;
    }

    /**
     * POSTにより指定したURLにアクセスして結果を返します。
     * @param url アクセスするURL
     * @param jsonString URLパラメータ
     * @return 結果
     */
    public static HashMap<String, String> httpPost(String url, String jsonString) {
        final HttpClient httpClient = new DefaultHttpClient();

        final HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLIS);
        httpParams.setParameter(USER_AGENT_PARAM, userAgent);

        HashMap<String, String> result = new HashMap<String, String>();
        String responseStr = "";

        try {
            HttpPost httpPost = new HttpPost(url);

            List<BasicNameValuePair> params;
            Iterator<String> iterator;
            JSONObject json;
            // The capacity of 1 is only initial; the list grows with the number of JSON keys.
            params = new ArrayList<BasicNameValuePair>(1);
            // A null or unparsable string becomes an empty object, so the POST is sent with no
            // form fields.
            try {
                json = new JSONObject(jsonString);
            } catch (Exception e) {
                json = new JSONObject();
            }
            iterator = json.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = json.get(key);

                // Every value is sent as its text form. For example, {"id":"a","n":5,"t":[1,2]}
                // becomes the fields id=a, n=5 and t=[1,2], which are URL-encoded on the next
                // step.
                if (value instanceof JSONArray) {
                    params.add(new BasicNameValuePair(key, ((JSONArray) value).toString()));
                } else {
                    params.add(new BasicNameValuePair(key, value.toString()));
                }
            }
            // Encoded as UTF-8, so non-Latin values round-trip.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            StatusLine status = response.getStatusLine();
            // Handled like GET: only 200 reads the body, and everything else is STATUS_FAILURE.
            switch (status.getStatusCode()) {
                case HttpStatus.SC_OK:
                    result.put(STATUS_CODE_KEY, STATUS_SUCCESS + "");
                    HttpEntity entity = response.getEntity();
                    InputStream in = entity.getContent();
                    InputStreamReader reader = new InputStreamReader(in);
                    BufferedReader buffer = new BufferedReader(reader);

                    StringBuilder sb = new StringBuilder();
                    String line = "";

                    while ((line = buffer.readLine()) != null) {
                        sb.append(line);
                    }

                    responseStr = sb.toString();
                    in.close();
                    break;
                default:
                    result.put(STATUS_CODE_KEY, STATUS_FAILURE + "");
                    responseStr = "";
                    break;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            result.put(STATUS_CODE_KEY, STATUS_TIMEOUT + "");
        } catch (IOException e) {
            e.printStackTrace();
            result.put(STATUS_CODE_KEY, STATUS_IO_ERROR + "");
        } catch (Exception e) {
            e.printStackTrace();
            result.put(STATUS_CODE_KEY, STATUS_FAILURE + "");
        }

        // As in httpGet, the key is always present, and it is empty unless a 200 body was fully
        // read.
        result.put(RESULT_KEY, responseStr);

        return result;
    }
}
