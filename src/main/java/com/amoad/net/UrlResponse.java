/*
 * Trimmed body returned for a UrlRequest whose reply was not "{}".
 */
package com.amoad.net;

public final class UrlResponse extends BaseResponse {

	protected UrlResponse(String body, String encoding) {
		super(body, encoding);
	}
}
