/*
 * Downloads an image over HTTP GET with a new Apache DefaultHttpClient per call and decodes the
 * body into a Bitmap, blocking until done. Only a 200 or 304 response is decoded. Any other
 * status, an undecodable body, or any exception yields null, with the exception's stack trace
 * printed. BitmapLoadTask calls it from doInBackground, so there it runs off the UI thread.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 画像ダウンローダークラスです。
 * HTTPクライアントにアクセスしてレスポンスを取得し、レスポンスをBitmapに変換します。
 */
public final class BitmapDownloader {

    /**
     * Used for both the connection timeout and the socket read timeout, so each phase may wait
     * about ten seconds before giving up.
     */
    private static int TIMEOUT_MILLIS = 10000;
    
    // User-Agent
    private static String userAgent;

    /**
     * 指定したURLからBitmapを生成します。
     * @param urlString URL
     * @return 変換したBitmap。失敗したらnullを返します。
     */
    public static Bitmap download(final String urlString) {
        Bitmap bitmap = null;

        // A fresh client per call means these timeouts and the agent parameter apply only to this
        // request.
        final HttpClient httpClient = new DefaultHttpClient();

        final HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLIS);
        httpParams.setParameter(HttpUtil.USER_AGENT_PARAM, userAgent);
        
        try {
            final HttpGet httpGet = new HttpGet(urlString);
            final HttpResponse response = httpClient.execute(httpGet);

            final StatusLine status = response.getStatusLine();
            switch (status.getStatusCode()) {
                case HttpStatus.SC_OK:
                // A 304 takes the same decode path as a 200.
                case HttpStatus.SC_NOT_MODIFIED:
                    final HttpEntity entity = response.getEntity();
                    final InputStream in = entity.getContent();
                    // decodeStream returns null when the bytes are not a decodable image, so a 200
                    // with other content also yields null.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    break;
                default:
                    break;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
