/*
 * Collects the query parameters that subclass constructors add and turns them into an Apache
 * HttpClient request aimed at the subclass's url(). The only constructor open to subclasses fixes
 * GET with UTF-8, so build() takes the query-string branch. Any other method value would send the
 * parameters as a form body.
 */
package com.amoad.net;

import android.text.TextUtils;

import com.amoad.UrlCodec;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request BasicClass.
 */
public abstract class BaseRequest {
	private List<BasicNameValuePair> headers;
	private List<BasicNameValuePair> params;
	private String method;
	private String encoding;

	private BaseRequest(String method, String encoding) {
		this.method = method;
		this.encoding = encoding;
	}

	protected BaseRequest() {
		this("GET", "UTF-8");
	}

	/**
	 * デフォルトリクエスト先のURLを返します。
	 * 
	 * @return リクエスト先のURL
	 */
	protected abstract String url();

	/**
	 * リクエストを生成します。
	 * 
	 * @return {@link HttpRequestBase}
	 */
	public final HttpRequestBase build() {
		HttpRequestBase req;
		if ("GET".equalsIgnoreCase(this.method)) {
			// Pairs are appended in insertion order, and only the value is URL-encoded. A null or
			// empty value drops its name but keeps its separator, e.g. a=1, b="", c=2 gives
			// url?a=1&&c=2.
			StringBuilder sb = new StringBuilder(url());
			if (this.params != null) {
				sb.append('?');
				for (int i = 0; i < this.params.size(); i++) {
					if (i > 0) {
						sb.append('&');
					}
					BasicNameValuePair pair = this.params.get(i);
					if (!TextUtils.isEmpty(pair.getValue()))
						sb.append(pair.getName()).append('=').append(UrlCodec.encode(pair
							.getValue(), "UTF-8"));
				}
			}

			HttpGet get = new HttpGet(sb.toString());
			if (this.headers != null) {
				for (BasicNameValuePair pair : this.headers) {
					get.setHeader(pair.getName(), pair.getValue());
				}
			}
			req = get;
		} else {
			req = createPost();
		}

		return req;
	}

	/**
	 * POSTリクエストを生成します。
	 * 
	 * @return {@link HttpPost}
	 */
	private HttpPost createPost() {
		try {
			// Going through URI and URL rejects a malformed address before the request is built,
			// and the error is rethrown unchecked.
			String _url = URI.create(url()).toURL().toString();
			HttpPost post = new HttpPost(_url);
			if (this.headers != null) {
				for (BasicNameValuePair pair : this.headers) {
					post.setHeader(pair.getName(), pair.getValue());
				}
			}
			if (this.params != null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					this.params, this.encoding);
				post.setEntity(entity);
			}

			return post;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * パラメータを追加します。
	 * 
	 * @param name key
	 * @param value value
	 */
	protected final void addParam(String name, String value) {
		// The list is created lazily, so a request that never adds a parameter gets no '?' and no
		// form entity.
		if (this.params == null) {
			this.params = new ArrayList<BasicNameValuePair>();
		}
		this.params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * チェック例外をそのまま再スローします。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
