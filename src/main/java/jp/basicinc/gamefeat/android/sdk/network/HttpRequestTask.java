/*
 * Runs one GET or POST through HttpUtil on a background thread and reports to a ResponseListener
 * on the UI thread. It calls onStart, then onSuccess with the body or onFailure, then onFinish.
 * The arguments are method, URL and an optional POST body. Any status other than STATUS_SUCCESS
 * becomes a null result and therefore a failure.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * HTTP送信タスクを処理します。
 */
public final class HttpRequestTask extends AsyncTask<String, Object, HashMap<String, String>> {

    private ResponseListener listener;
    
    /**
     * Static and shared by all tasks: executeGetWithUserAgent changes the agent for every later
     * request, including plain executeGet. Each task keeps the agent set when it was queued.
     */
    private static String userAgent;
    /**
     * Copied in onPreExecute, which runs on the calling thread inside execute. The copy is taken
     * before doInBackground pushes it into HttpUtil's static agent.
     */
    private String taskUserAgent;
    private String getMethod = "GET";
    private String postMethod = "POST";

    @Override
    protected final HashMap<String, String> doInBackground(final String... params) {
        HashMap<String, String> result = null;

        HttpUtil.setUserAgent(taskUserAgent);

        final String method = params[0];
        final String url = params[1];
        String data = "";

        if (params.length >= 3) {
            data = params[2];
        }

        // Matching is by substring, and GET is tested first. A method containing neither word
        // returns null and is reported as a failure.
        if (method.indexOf(getMethod) >= 0) {
            result = HttpUtil.httpGet(url);
        } else if (method.indexOf(postMethod) >= 0) {
            result = HttpUtil.httpPost(url, data);
        } else {
            return null;
        }

        // HttpUtil always stores the code as text. For example, a timeout gives "-2", which parses
        // to -2, differs from 1, and turns into onFailure.
        if (Integer.valueOf(result.get(HttpUtil.STATUS_CODE_KEY)).intValue() != HttpUtil.STATUS_SUCCESS) {
            result = null;
        }

        return result;
    }

    @Override
    protected final void onPostExecute(HashMap<String, String> result) {
        if (result == null) {
            listener.onFailure();
        } else {
            // On success this is the response body with line breaks removed, since HttpUtil drops
            // them.
            listener.onSuccess(result.get(HttpUtil.RESULT_KEY));
        }

        listener.onFinish();
    }

    /**
     * コンストラクタです。
     * @param listener {@link ResponseListener}のインスタンス
     */
    public HttpRequestTask(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * GETでHTTP送信を非同期処理します。
     * @param url  送信URL
     */
    public final void executeGet(final String url) {
        // Can be called once per instance; a second execute on the same AsyncTask throws.
        this.execute(new String[] {
            getMethod, url
        });
    }
    
    /**
     * User-Agentを設定してGETでHTTP送信を非同期処理します。
     * @param url  送信URL
     * @param useragent User-Agent
     */
    public final void executeGetWithUserAgent(final String url, final String useragent) {
        // Set before execute so that onPreExecute, which runs inside execute, copies this value
        // for the task.
        userAgent = useragent;
        
        this.execute(new String[] {
            getMethod, url
        });
    }

    @Override
    protected final void onPreExecute() {
        taskUserAgent = userAgent;
        listener.onStart();
    }

}
