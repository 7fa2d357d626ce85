/*
 * Returned when the trimmed body is exactly an empty JSON object.
 */
package com.amoad.net;

public final class EmptyResponse extends BaseResponse{

	protected EmptyResponse(String emptyJson, String encoding) {
		super(emptyJson, encoding);
	}
}
