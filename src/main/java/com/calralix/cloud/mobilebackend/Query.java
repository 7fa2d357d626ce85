/*
 * Builds a find query for one class and runs it to get a single matching object, consulting the
 * cache as the cache policy says. Conditions collect in a map and are turned into a JSON document
 * by toJson. That JSON becomes the URL parameters of the GET request and, hashed with the session
 * token, also forms the cache key. The network path and the cache path therefore find the same
 * entry only when the query state is identical. Both find helpers set limit to 1 on the query
 * itself before building either.
 */
package com.calralix.cloud.mobilebackend;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queryは、クライアント側から取得したい条件を指定するためのクエリです。
 */
public final class Query<T extends NCMBObject> {

    /**
     * 引数に指定したクラスのためのクエリを生成します。
     */
    public static <T extends NCMBObject> Query<T> create(Class<T> clazz) {
        return new Query<T>(clazz);
    }

    private String className;
    /**
     * limit -1 means no limit is sent; skip is sent only when above zero.
     */
    private int limit;
    private int skip;
    private HashMap<String, Object> conditions;
    private ArrayList<String> includes;
    private CachePolicy cachePolicy;
    /**
     * Passed to Logger.readCache as the maximum age; the default is Long.MAX_VALUE.
     */
    private long maxCacheAge;
    private String orderKey;

    private LinkedList<CommonConnectionTask> pendingTasks = null;

    private Query(String className) {
        this.className = className;
        limit = -1;
        skip = 0;
        conditions = new HashMap<String, Object>();
        includes = new ArrayList<String>();
        cachePolicy = CachePolicy.IGNORE_CACHE;
        maxCacheAge = Long.MAX_VALUE;
        pendingTasks = new LinkedList<CommonConnectionTask>();
    }

    /**
     * @param clazz NCMBObjectを継承したサブクラス
     */
    private Query(Class<T> clazz) {
        this(NCMBObject.classNameOf(clazz));
    }

    /**
     * クエリのJSONの各キーと値を（classname を除き）クエリ文字列として url に追記する
     *
     * @param query 追記先の文字列
     */
    private static String appendQueryParams(String query, JSONObject jsonQuery) {
        // Appends key=value& for each key, with the value URL-encoded as UTF-8, then removes the
        // final character. Keys whose value cannot be read as a string are skipped silently, and
        // classname is never sent as a parameter.
        StringBuffer bld = new StringBuffer();
        bld.append(query);
        Iterator<String> keys = jsonQuery.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("classname")) {
                continue;
            }
            try {
                bld.append(key).append("=").append(URLEncoder.encode(jsonQuery.getString(key), "UTF-8")).append("&");
            } catch (UnsupportedEncodingException ignoreThis) {
            } catch (JSONException ignoreThis) {
            }
        }
        if ( jsonQuery.length() > 0 ) {
            bld.delete(bld.length()-1, bld.length());
        }
        return bld.toString();
    }

    /**
     * このクエリに一致するオブジェクトを１件だけ取得します。
     * このメソッドを呼び出したスレッドは、ネットワーク通信のため、呼び出しを終えるまでブロックされます。
     *
     * @return 取得したNCMBObjectの１件
     */
    @SneakyThrows
    public final T fetch() {
        // @SneakyThrows lets a checked exception from the find helpers leave without a throws
        // clause. Fallbacks happen only on NCMBException. Under CACHE_ELSE_NETWORK a cache miss,
        // wrong type or corrupted JSON leads to a network fetch that saves to the cache. Under
        // NETWORK_ELSE_CACHE a failed request or unparsable response falls back to the cache.
        // IGNORE_CACHE fetches without saving. The result is null when no object matches.
        T result;
        switch (cachePolicy) {
            case IGNORE_CACHE :
                result = findFromNetwork(false);
                break;
            case CACHE_ONLY :
                result = findFromCache();
                break;
            case NETWORK_ONLY :
                result = findFromNetwork(true);
                break;
            case CACHE_ELSE_NETWORK :
                try {
                    result = findFromCache();
                } catch (NCMBException e) {
                    result = findFromNetwork(true);
                }
                break;
            case NETWORK_ELSE_CACHE :
                try {
                    result = findFromNetwork(true);
                } catch (NCMBException e) {
                    result = findFromCache();
                }
                break;
            case CACHE_THEN_NETWORK :
                // This synchronous method always rejects CACHE_THEN_NETWORK.
                throw new NCMBException("", "Can not be used unless an async method");
            default :
                throw new RuntimeException("Unknown cache policy: " + cachePolicy);
        }
        return result;
    }

    private T findFromNetwork(boolean saveToCache) throws NCMBException {
        List<T> objects;
        // Built-in class names map to their fixed endpoints; any other name uses the base URL of
        // an NCMBObject created for it. A null or empty class name throws
        // IllegalArgumentException.
        String url = className;
        if (url == null || url.equals("")) {
            throw new IllegalArgumentException("Not class name error. " +
                    "Please be sure to specify the class name.");
        }
        if (url.equals("push")) {
            url = (new PushObject()).getBaseUrl();
        } else if (url.equals("installation")) {
            url = (new Installation()).getBaseUrl();
        } else if (url.equals("file")) {
            url = (new NCMBFile()).getBaseUrl();
        } else if (url.equals("user")) {
            url = (new NCMBClient()).getUserUrl();
        } else if (url.equals("role")) {
            url = (new Role()).getBaseUrl();
        } else {
            url = NCMBObject.create(url).getBaseUrl();
        }
        url = url + "?";
        // 1件だけ取得する
        limit = 1;
        JSONObject jsonQuery = toJson();
        url = appendQueryParams(url, jsonQuery);
        
        ConnectionTask connection = new ConnectionTask(url, HttpMethod.GET, NCMBClient.getSessionToken(), null);
        // A null cache key tells the connection not to store the response; IGNORE_CACHE takes this
        // path.
        connection.setCacheKey(saveToCache ? getCacheKey() : null);
        NCMBException exception = connection.execute();
        if (exception != null) {
            Logger.logException("com.calralix.cloud.mb.NCMBQuery", "error: " + connection.getResponse(), exception);
            throw exception;
        }
        JSONObject json;
        try {
            json = new JSONObject(connection.getResponse());
            objects = parseResults(json);
        } catch (JSONException e) {
            throw new NCMBException(e);
        }
        // Only the first parsed object is returned; an empty results array yields null.
        return (objects.size() != 0) ? objects.get(0) : null;
    }

    private T findFromCache() throws NCMBException {
        // Set before computing the key so it matches the key stored by a network fetch, which also
        // uses limit 1.
        limit = 1;
        Object jsonQuery = Logger.readCache(getCacheKey(), maxCacheAge);
        if (jsonQuery == null) {
            // The NCMBException thrown here is what lets CACHE_ELSE_NETWORK fall back to the
            // network.
            throw new NCMBException("", "results not cached");
        }
        if (!(jsonQuery instanceof JSONObject)) {
            throw new NCMBException("", "the cache contains hte wrong datatype");
        }
        JSONObject json = (JSONObject)jsonQuery;

        try {
            List<T> objects = parseResults(json);
            return (objects.size() != 0) ? objects.get(0) : null;
        } catch (JSONException e) {
            throw new NCMBException("", "the cache contains corrupted json");
        }
    }

    /**
     * fetch がキャッシュをどう使うかを設定します。
     *
     * @param policy キャッシュポリシー
     * @return このクエリを返す
     */
    public final Query<T> setCachePolicy(CachePolicy policy) {
        cachePolicy = policy;
        return this;
    }

    /**
     * keyの値とvalueが一致するデータを取得対象にします。
     * Date は文字列に変換して保持します。
     *
     * @param key   キー名文字列
     * @param value 比較値
     * @return このクエリを返す
     */
    public final Query<T> whereEquals(String key, Object value) {
        // Dates are stored as the string from Logger.formatDate; a second call with the same key
        // replaces the earlier value.
        if ( value instanceof Date ) {
            value = Logger.formatDate((Date) value);
        }
        conditions.put(key, value);
        return this;
    }

    /**
     * Walks a JSONObject condition value recursively, replacing any Query value with its toJson
     * form, renamed so the class appears under className instead of classname. The JSONObject is
     * changed in place, so the object held in conditions is rewritten too. Values that are not
     * JSONObjects are returned as given.
     */
    private Object resolveNestedQueries(Object obj) throws JSONException {
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject)obj;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object possibleQuery = json.opt(key);
                if (possibleQuery instanceof Query<?>) {
                    JSONObject encodedQuery = ((Query<?>)possibleQuery).toJson();
                    encodedQuery.put("where", encodedQuery.get("where"));
                    encodedQuery.put("className", encodedQuery.remove("classname"));

                    json.put(key, encodedQuery);
                } else if (possibleQuery instanceof JSONObject) {
                    possibleQuery = resolveNestedQueries(possibleQuery);
                    json.put(key, possibleQuery);
                }
            }
            obj = json;
        }
        return obj;
    }

    private JSONObject toJson() {
        JSONObject json;
        json = new JSONObject();

        try {
            json.put("classname", className);

            JSONObject where = new JSONObject();
            Iterator<String> keys = conditions.keySet().iterator();
            while ( keys.hasNext() ) {
                String key = keys.next();
                // An $or value is read as a list of queries, and each contributes only its where
                // object, or an empty one, to an array. Sub queries may not carry limit, skip,
                // order or include. Since the find helpers set limit to 1, a query that has
                // already been fetched is rejected here.
                if (key.equals("$or")) {
                    List<Query<T>> queries = (List<Query<T>>) conditions.get(key);
                    JSONArray array = new JSONArray();

                    for (Query<T> q : queries) {
                        if (q.limit >= 0) {
                            throw new IllegalArgumentException("Cannot have limits in sub queries of an 'OR' query");
                        }

                        if (q.skip > 0) {
                            throw new IllegalArgumentException("Cannot have skips in sub queries of an 'OR' query");
                        }

                        if (q.orderKey != null) {
                            throw new IllegalArgumentException("Cannot have an order in sub queries of an 'OR' query");
                        }

                        if (!q.includes.isEmpty()) {
                            throw new IllegalArgumentException("Cannot have an include in sub queries of an 'OR' query");
                        }

                        JSONObject parsedQuery = q.toJson();
                        if (!parsedQuery.isNull("where")) {
                            array.put(parsedQuery.get("where"));
                        } else {
                            array.put(new JSONObject());
                        }
                    }

                    where.put(key, array);
                    continue;
                }
                Object value = Logger.encode(resolveNestedQueries(conditions.get(key)));
                where.put(key, value);
            }
            json.put("where", where);

            // The default limit of -1 and skip of 0 are left out of the JSON, so they change
            // neither the URL nor the cache key.
            if ( limit >= 0 ) { json.put("limit", limit); }
            if ( skip > 0) { json.put("skip", skip); }
            if ( orderKey != null ) { json.put("order", orderKey); }
            if ( !includes.isEmpty() ) { json.put("include", Logger.join(includes, ",")); }
        } catch (JSONException e) {
            throw new RuntimeException(e.getMessage());
        }
        return json;
    }

    private String getCacheKey() {
        String stringToHash;
        try {
            stringToHash = Logger.jsonToString(toJson());
        } catch (JSONException e) {
            throw new RuntimeException(e.getMessage());
        }
        // Appending the session token gives each logged-in session its own cache entries for the
        // same query; with no session the hash covers the query JSON alone.
        String key = NCMBClient.getSessionToken();
        if (key != null) {
            stringToHash += key;
        }
        return "NCMBQuery." + Logger.hash(stringToHash);

    }

    private List<T> parseResults(JSONObject response) throws JSONException {
        List<T> results = new ArrayList<T>();
        JSONArray jsonResults = response.getJSONArray("results");
        if (jsonResults == null) {
            Logger.logWarning("com.calralix.cloud.mb.NCMBQuery", "null results in find response");

        } else {
            // optString gives an empty string when className is absent, so the query's own class
            // is used then. Each result element fills a new object through setFromJson.
            String className = response.optString("className");
            if ( className.length() == 0 ) { className = this.className; }
            int length = jsonResults.length();
            for (int i = 0; i < length; ++i) {
                T object = (T) NCMBObject.createWithId(className, null);
                object.setFromJson(jsonResults.getJSONObject(i));
                results.add(object);
            }
        }
        return results;
    }

}
