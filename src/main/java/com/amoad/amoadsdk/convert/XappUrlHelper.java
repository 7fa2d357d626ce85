package com.amoad.amoadsdk.convert;

import com.amoad.amoadsdk.option.FlagOption;

import java.util.regex.Pattern;

/**
 * xapp 調査用のクラス。
 */
public class XappUrlHelper extends UrlBuilder
{
	protected static final Pattern emptyUrlPattern = Pattern.compile("^xapp://empty", Pattern.CASE_INSENSITIVE);

	/**
	 * url が xapp かどうかを判定するメソッド。
	 * 
	 * @param url
	 *          判定対象の url
	 * @return url が xapp の場合 true
	 */
	public static boolean isXappUrl(String url)
	{
		return url.startsWith("xapp://");
	}

	/**
	 * xapp を解析するメソッド。
	 * 
	 * @param xappUrl
	 *          解析対象の url
	 * @return xapp の特殊判定
	 */
	public static FlagOption parseXappUrl(String xappUrl)
	{
		// True only for the exact empty form; any other xapp URL gives false.
		return emptyUrlPattern.matcher(xappUrl).matches() ? FlagOption.create(true) : FlagOption.create(false);
	}
}
