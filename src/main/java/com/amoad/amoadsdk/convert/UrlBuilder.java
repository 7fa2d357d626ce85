/*
 * Builds the icon ad request URL as the endpoint followed by a query of URL-encoded values.
 */
package com.amoad.amoadsdk.convert;

import com.amoad.amoadsdk.util2.StringUtil;
import com.amoad.amoadsdk.util2.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * url を組み立てるクラス。
 */
public class UrlBuilder
{
	/**
	 * 広告情報取得URLを取得する。
	 * 
	 * @param AdParams
	 *          取得パラメータ
	 * @return 広告情報取得URL
	 */
	public static String buildQueryUrl(HashMap<String, String> AdParams)
	{
		ArrayList<String> queryParams = new ArrayList<String>();
		// Keys are not encoded, and pair order follows HashMap iteration, so it is not fixed; an
		// empty map yields the endpoint followed by a bare '?'.
		for (String name : AdParams.keySet())
		{
			queryParams.add(String.format("%s=%s", name, UrlUtil.urlEncode(AdParams.get(name))));
		}

		String queryString = queryParams.size() == 0 ? "" : StringUtil.join("&",
				queryParams.toArray(new String[0]));

		return String.format("%s?%s", Endpoints.getIconUrl(), queryString);
	}
}
