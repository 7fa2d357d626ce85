/*
 * Failure result that holds a message; toString prefixes it with "ErrorResponse:".
 */
package com.amoad.net;

public final class ErrorResponse implements Response {
	private String message;

	protected ErrorResponse(String msg) {
		this.message = msg;
	}

	@Override
	public final String toString() {
		return "ErrorResponse:" + this.message;
	}
}
