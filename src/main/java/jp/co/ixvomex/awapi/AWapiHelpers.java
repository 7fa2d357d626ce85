/*
 * Converts JSON data into string maps: toMapList walks a JSONArray in index order and hands each
 * element to toMap, which copies every key of one JSONObject, with its value read through
 * getString, into a new HashMap. Any JSONException from either step propagates to the caller, so
 * no partial result is returned.
 */
package jp.co.ixvomex.awapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWapiHelpers {

    /**
     * JSONArray → HashMapの配列
     */
    public static ArrayList<HashMap<String, String>> toMapList(JSONArray jsonArray)
            throws JSONException {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            // getJSONObject throws JSONException when the element at i is not an object, which
            // ends the whole conversion.
            data.add(AWapiHelpers.toMap(jsonArray.getJSONObject(i)));
        }
        return data;
    }

    /**
     * JSONObject → HashMap
     */
    public static HashMap<String, String> toMap(JSONObject obj) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String k = it.next();
            String v = obj.getString(k);
            map.put(k, v);
        }
        return map;
    }
}
