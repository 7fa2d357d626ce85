/*
 * GET request to a caller-given address with no query parameters.
 */
package com.amoad.net;

public final class UrlRequest extends BaseRequest {
	private String url;

	public UrlRequest(String url) {
		this.url = url;
	}

	@Override
	protected final String url() {
		return this.url;
	}

}
