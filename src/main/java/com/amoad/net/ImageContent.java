/*
 * Downloads the image ad's picture synchronously while it is constructed, decoding either an
 * animation or a single bitmap. It marks the owning response failed when loading does not succeed.
 */
package com.amoad.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amoad.AnimationDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public final class ImageContent implements AdContent{
	final AdResponse response;
	public Bitmap bitmap;
	public String src;
	public String href;
	public boolean animated;
	public double scale;
	public AnimationDecoder animation;

	/**
	 * コンストラクタ
	 * @param r {@link AdResponse}
	 * @param obj {@link JSONObject}
	 */
	ImageContent(AdResponse r, JSONObject obj) {
		this.response = r;
		this.src = obj.optString("src", null);
		this.href = obj.optString("href", null);
		// Only animated == 1 selects the animation decoder, and scale defaults to 1.
		this.animated = obj.optInt("animated", 0) == 1;
		this.scale = obj.optDouble("scale", 1);

		InputStream is = null;
		try {
			is = new URL(src).openStream();
			if (this.animated) {
				this.animation = new AnimationDecoder(is);
				// 0 以外のステータスは読み込み失敗
				r.failed = this.animation.getStatus() != AnimationDecoder.STATUS_OK;
			} else {
				this.bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			// Failures, including a null or malformed src, are recorded in failed rather than
			// thrown.
			r.failed = true;
		} finally {
			if (is != null) {
				try {
					// Close errors are ignored because decoding has already finished.
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
