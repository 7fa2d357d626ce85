/*
 * Parses an ad server's JSON body into common fields and then picks a payload object by the "type"
 * field. The payload constructors may also set impression and failed on this response. Missing
 * keys fall back to null, 0 or -1, and an unknown type leaves content null.
 */
package com.amoad.net;

import org.json.JSONObject;

/**
 * Response Class of Ad.
 */
public final class AdResponse extends BaseResponse {
	public AdContent content;
	public String json;
	public String type;
	public int width;
	public int height;
	public String aid;
	public String fq;
	public long rotation;
	public boolean failed;
	public String impression;

	protected AdResponse(String json, String encoding) {
		super(json, encoding);
		try {
			this.json = json;

			JSONObject obj = new JSONObject(json);

			this.fq = obj.optString("fq", null);
			this.aid = obj.optString("aid", null);
			this.rotation = obj.optLong("rotation", -1);
			this.type = obj.optString("type", null);
			this.width = obj.optInt("width", 0);
			this.height = obj.optInt("height", 0);

			// Giftext reads its impression from the first entry of its ads array, so it is not set
			// here.
			if ("giftext".equals(this.type)) {
				this.content = new GiftextContent(this, obj, encoding);
			} else if ("html".equals(this.type)) {
				this.impression = obj.optString("imp", null);
				this.content = new HtmlContent(this, obj, encoding);
			} else if ("img".equals(this.type)) {
				this.impression = obj.optString("imp", null);
				this.content = new ImageContent(this, obj);
			}
		} catch (Throwable t) {
			// JSON errors escape unchecked, so a malformed body reaches the catch in
			// HttpExecutor.execute and becomes an ErrorResponse.
			throw sneakyThrow(t);
		}
	}

	/**
	 * チェック例外をそのまま再スローします。
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
