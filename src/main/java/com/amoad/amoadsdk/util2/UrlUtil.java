/*
 * Encodes a string as UTF-8 form data for use in URLs.
 */
package com.amoad.amoadsdk.util2;

import java.net.URLEncoder;

public class UrlUtil extends ExtendedBaseUtil{
    public static String urlEncode(String str){
        try{
            str = URLEncoder.encode(str, "UTF-8");
        }
        catch (Exception e){
            // On failure, including null input, the error is printed and logged and the input is
            // returned unchanged.
            e.printStackTrace();
            LogSettings.error(UrlUtil.class, "urlencode", "failed to encode.");
        }
        return str;
    }
}
