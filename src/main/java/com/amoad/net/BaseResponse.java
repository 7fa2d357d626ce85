/*
 * Base for responses that carry a body: it keeps the body text and its charset, and toString
 * returns the body.
 */
package com.amoad.net;

/**
 * Response BasicClass.
 */
public abstract class BaseResponse implements Response {
	protected String json;
	protected String encoding;

	protected BaseResponse(String json, String encoding) {
		this.json = json;
		this.encoding = encoding;
	}

	@Override
	public String toString() {
		return this.json;
	}
}
