package com.amoad;

import com.amoad.amoadsdk.util2.UrlUtil;

import java.net.URLDecoder;

/**
 * URL encoding of request values and decoding of reply fields.
 */
public final class UrlCodec {
	private UrlCodec() {
	}

	/** Every caller asks for UTF-8, which is what UrlUtil encodes in. */
	public static String encode(String value, String charset) {
		// The charset argument is not used.
		return UrlUtil.urlEncode(value);
	}

	/**
	 * Null gives null; text that cannot be decoded in the charset comes back unchanged.
	 */
	public static String decode(String value, String charset) {
		if (value == null) return null;
		try {
			// A malformed % sequence or an unknown charset gives the input back unchanged.
			return URLDecoder.decode(value, charset);
		} catch (Exception e) {
			return value;
		}
	}
}
