/*
 * Holds an HTML ad's iframe address and markup, both URL-decoded with the response charset.
 */
package com.amoad.net;

import android.text.TextUtils;

import com.amoad.UrlCodec;

import org.json.JSONObject;

public final class HtmlContent implements AdContent{
	public String iframeLocation;
	public String html;
	final AdResponse response;

	/**
	 * コンストラクタ
	 * @param r {@link AdResponse}
	 * @param obj {@link JSONObject}
	 * @param encoding 文字エンコーディング
	 */
	HtmlContent(AdResponse r, JSONObject obj, String encoding) {
		this.response = r;
		this.iframeLocation = UrlCodec.decode(obj.optString("iframeLocation"), encoding);
		this.html =UrlCodec.decode(obj.optString("html", null), encoding);

		// With neither field present, the owning response is flagged as failed instead of
		// throwing.
		if (TextUtils.isEmpty(this.iframeLocation) && TextUtils.isEmpty(html)) {
			r.failed = true;
		}
	}
}
