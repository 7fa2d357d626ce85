/*
 * Joins an array of strings into one string, placing a delimiter between elements.
 */
package com.amoad.amoadsdk.util2;

public final class StringUtil {
    public static String join(String delimiter, String[] elements){
        // A null delimiter joins elements with nothing between them, a null array returns null,
        // and an empty array returns "".
        if (delimiter == null){
            delimiter = "";
        }
        if (elements == null){
            return null;
        }
        else if (elements.length == 0){
            return "";
        }
        else {
            String result = "";
            // Adds the delimiter after every element but the last, e.g. "," with {"a","b","c"}
            // gives "a,b,c"; a null element throws NullPointerException.
            for (int i = 0; i < elements.length - 1; i++){
                result = result.concat(elements[i].concat(delimiter));
            }
            result = result.concat(elements[elements.length - 1]);
            return result;
        }
    }
}
