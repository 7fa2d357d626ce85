/*
 * Downloads a URL's body as UTF-8 text on a new thread and hands it to a method chosen by
 * reflection. target and callbackMethod must be set before download. They are read only when the
 * result is posted, so the values current at that moment are used. callbackMethod must accept a
 * String and then a Context.
 */
package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a text file in the background, then calls callbackMethod on target with the body and
 * the context, on the main thread. A failed download calls nothing.
 */
public class FileDownloader {
	public Object target;
	public Method callbackMethod;

	public void download(final String url, final Context context) {
		// The handler is bound to the main looper, so download can be called from any thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Any status other than 200, including other 2xx codes, ends the thread
					// without a callback.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = connection.getInputStream();
					byte[] buffer = new byte[4096];
					// Reads 4096-byte chunks until the stream ends.
					for (int n; (n = in.read(buffer)) > 0; ) {
						body.write(buffer, 0, n);
					}
					in.close();
					final String text = body.toString("UTF-8");
					mainHandler.post(new Runnable() {
						public void run() {
							try {
								// An exception thrown by the callback is only printed, so it does
								// not crash the main thread.
								callbackMethod.invoke(target, text, context);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
