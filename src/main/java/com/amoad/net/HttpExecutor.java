/*
 * Sends one request on a fresh HttpClient and turns the reply into a Response. Any exception is
 * reported as an ErrorResponse built from its message.
 */
package com.amoad.net;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpExecutor
 */
public final class HttpExecutor {

	/**
	 * リクエストを実行しレスポンスを返す
	 * @param request リクエスト
	 * @return レスポンス
	 */
	public static final Response execute(BaseRequest request, String userAgent) {
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		// The connect timeout is 1000 ms and the socket read timeout is 4000 ms.
		HttpConnectionParams.setConnectionTimeout(params, 1000);
		HttpConnectionParams.setSoTimeout(params, 4000);
		// The User-Agent is set only when non-empty.
		if (!TextUtils.isEmpty(userAgent)) params.setParameter("http.useragent",userAgent);

		try {
			HttpRequestBase req = request.build();
			HttpResponse res = httpClient.execute(req);

			Response response = ResponseParser.parse(request, res);

			return response;
		} catch (Exception e) {
			final String str = e.getMessage();
			return new ErrorResponse(str);
		} finally {
			// Because a client is created on each call, its connection manager is shut down every
			// time, on success or failure.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
