/*
 * Turns an HTTP reply into a Response. Any status other than 200 becomes an ErrorResponse. The
 * body is unzipped if it is gzip-encoded, read with the declared charset, trimmed, and then
 * wrapped according to the request's class. The empty-object check comes before the class check,
 * so "{}" yields an EmptyResponse for any request.
 */
package com.amoad.net;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

/**
 * Response Parser Class.
 */
final class ResponseParser {

	/**
	 * HttpResponseをJSONをベースとしたクラスにパースします。
	 * 
	 * @param request {@link BaseRequest}
	 * @param hResponse {@link HttpResponse}
	 * @return {@link Response}
	 */
	static final Response parse(BaseRequest request, HttpResponse hResponse) throws IOException {
		/*
		 * Http Status Check
		 */
		int httpStatus = -1;
		StatusLine statusLine = hResponse.getStatusLine();
		// A missing status line leaves -1, which fails the 200 check below.
		if (statusLine != null) httpStatus = statusLine.getStatusCode();

		boolean success = httpStatus == HttpStatus.SC_OK;
		if (!success) { return new ErrorResponse("http status code=" + httpStatus); }

		/*
		 * HttpResponse
		 */

		HttpEntity entity = hResponse.getEntity();
		// A gzip body is unpacked; the charset is the Content-Type header's, falling back to UTF-8
		// when absent or empty.
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) entity = new GzipDecompressingEntity(entity);
		ContentType contentType = ContentType.get(entity);
		String charset = null;
		if (contentType != null && contentType.getCharset() != null) charset = contentType.getCharset().name();
		if (TextUtils.isEmpty(charset)) charset = "UTF-8";
		String retBody;
		// This charset is passed on so the ad content can URL-decode its fields with it.
		retBody = EntityUtils.toString(entity, charset);

		String body = null;
		if (retBody == null) {
			body = "Response result is null.";
			return new ErrorResponse(body);
		}
		body = retBody.trim();

		if ("{}".equals(body)) return new EmptyResponse(body, charset);
		// AdResponse parsing may throw, and that exception propagates out to HttpExecutor.
		if (request instanceof AdRequest)
			return new AdResponse(body, charset);
		if (request instanceof UrlRequest) return new UrlResponse(body, charset);

		// Other BaseRequest subclasses have no response type here.
		return new ErrorResponse("Response class not found.");
	}
}
