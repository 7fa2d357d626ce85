package com.amoad.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amoad.UrlCodec;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftextContent implements AdContent {
	final AdResponse response;
	public String	         title;
	public Bitmap	         bitmap;
	public String	         color;
	public String	         src;
	public String	         href;

	/**
	 * コンストラクタ
	 * @param r {@link AdResponse}
	 * @param obj {@link JSONObject}
	 * @param encoding 文字エンコーディング
	 */
	GiftextContent(AdResponse r, JSONObject obj, String encoding) {
		try {
			this.response = r;
			this.color = obj.optString("color");

			// Only the first entry of "ads" is used; an empty or missing array leaves every field
			// null.
			final JSONArray ads = obj.optJSONArray("ads");
			if (ads != null && ads.length() > 0) {
				final JSONObject o = ads.getJSONObject(0);
				if (o != null) {
					// Overwrites the response's impression with the per-ad value.
					r.impression = o.optString("imp", null);
					this.title = UrlCodec.decode(o.optString("title", null), encoding);
					this.src = o.optString("src", null);
					this.href = o.optString("href", null);

					// The image is fetched synchronously here, so construction blocks on the
					// network; a load failure flags the response but keeps the text fields. The
					// stream is closed either way.
					try (InputStream is = new URL(src).openStream()) {
						this.bitmap = BitmapFactory.decodeStream(is);
					} catch (Exception e) {
						r.failed = true;
					}
				}
			}
		} catch (Throwable t) {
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
