/*
 * Stand-in for the mobile backend (mb.api.cloud.calralix.com, https), part of the stand-in server. It keeps
 * what it receives, starting from stubs/data/backend/store.json: objects saved to the class endpoints
 * (/classes/<name>, /users, /installations, /roles, /push), files uploaded to /files/<name> with their
 * metadata, and push-open counts (/push/<id>/openNumber, the push's "openNumber"). Queries (GET with
 * where = equality conditions or $or, limit, skip) are answered from it as {"results":[...]}; errors are
 * {"code","error"} with the HTTP status.
 */
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store is loaded from store.json on the first request and then held only in memory. handle is
 * synchronized, so requests change the store one at a time. A path under the API prefix is split
 * and URL-decoded. Its first segment picks the class, with /classes taking the next segment as the
 * name, and the segment after that is the object id (for files, the fileName). The method then
 * decides the action: GET without an id queries, POST without an id creates an object whose
 * objectId comes from a counter, POST on a file name uploads, and POST on a push's openNumber
 * counts an open. PUT merges fields into an existing object. An unknown object gets 404, any other
 * call 405, and unparsable JSON 400.
 */
final class BackendHost implements StubServer.Host {
    private static final String API = "/2013-09-01/";
    /** class name -> its objects, oldest first. */
    private Map<String, List<JSONObject>> store;
    private int nextId;

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request request) throws IOException {
        try {
            if (store == null) load();
            if (!request.path.startsWith(API)) return error(404, "E404001", "No such path.");
            String[] p = request.path.substring(API.length()).split("/");
            for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
            int at = 1;
            String className;
            switch (p[0]) {
                case "classes": className = p.length > 1 ? p[1] : ""; at = 2; break;
                case "users": className = "user"; break;
                case "installations": className = "installation"; break;
                case "roles": className = "role"; break;
                case "push": className = "push"; break;
                case "files": className = "file"; break;
                default: return error(404, "E404001", "No such path.");
            }
            if (!className.matches("[A-Za-z][A-Za-z0-9_]*")) return error(400, "E400003", "Invalid class name.");
            String id = p.length > at ? p[at] : null;
            List<JSONObject> objects = store.computeIfAbsent(className, k -> new ArrayList<JSONObject>());
            JSONObject object = id == null ? null : find(objects, className.equals("file") ? "fileName" : "objectId", id);
            if (request.method.equals("GET") && id == null) return query(objects, request.params());
            if (request.method.equals("POST") && id == null && !className.equals("file")) {
                object = new JSONObject(request.body.length == 0 ? "{}" : request.bodyText());
                object.put("objectId", String.format("obj%08d", ++nextId));
                object.put("createDate", now());
                objects.add(object);
                return json(201, new JSONObject().put("objectId", object.get("objectId")).put("createDate", object.get("createDate")));
            }
            if (request.method.equals("POST") && className.equals("file") && id != null) return upload(objects, object, id, request);
            if (object == null) return error(404, "E404001", "No such object.");
            if (request.method.equals("POST") && className.equals("push") && p.length == at + 2 && p[at + 1].equals("openNumber")) {
                object.put("openNumber", object.optInt("openNumber") + 1);
                return json(200, new JSONObject().put("updateDate", now()));
            }
            if (request.method.equals("PUT") && p.length == at + 1) {
                JSONObject update = new JSONObject(request.bodyText());
                for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    object.put(key, update.get(key));
                }
                object.put("updateDate", now());
                return json(200, new JSONObject().put("updateDate", object.get("updateDate")));
            }
            return error(405, "E405001", "Method not allowed.");
        } catch (JSONException e) {
            return error(400, "E400001", "JSON is invalid.");
        }
    }

    private void load() throws IOException, JSONException {
        store = new HashMap<String, List<JSONObject>>();
        JSONObject data = new JSONObject(StubServer.dataText("backend/store.json"));
        for (Iterator<String> names = data.keys(); names.hasNext(); ) {
            String name = names.next();
            List<JSONObject> objects = new ArrayList<JSONObject>();
            JSONArray array = data.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) objects.add(array.getJSONObject(i));
            store.put(name, objects);
        }
    }

    /** A multipart form: the part "file" holds the bytes, the other parts the file's fields. */
    private StubServer.Reply upload(List<JSONObject> objects, JSONObject existing, String fileName, StubServer.Request request)
            throws JSONException {
        if (existing != null) return error(409, "E409001", "Duplicated fileName.");
        JSONObject file = new JSONObject();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return error(400, "E400001", "multipart/form-data expected.");
        String delimiter = "--" + type.substring(at + 9);
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        boolean hasFile = false;
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (key.equals("file")) {
                int typeAt = part.indexOf("Content-Type: ");
                file.put("mimeType", typeAt < 0 || typeAt > headerEnd ? "application/octet-stream"
                        : part.substring(typeAt + 14, part.indexOf("\r\n", typeAt)));
                file.put("fileSize", value.length);
                hasFile = true;
            } else {
                file.put(key, new String(value, StandardCharsets.UTF_8));
            }
        }
        if (!hasFile) return error(400, "E400002", "file is required.");
        file.put("fileName", fileName);
        file.put("createDate", now());
        objects.add(file);
        return json(201, new JSONObject().put("fileName", fileName).put("createDate", file.get("createDate")));
    }

    private StubServer.Reply query(List<JSONObject> objects, Map<String, String> params) throws JSONException {
        JSONObject where = new JSONObject(params.getOrDefault("where", "{}"));
        int skip = Integer.parseInt(params.getOrDefault("skip", "0"));
        int limit = Integer.parseInt(params.getOrDefault("limit", "100"));
        JSONArray results = new JSONArray();
        for (JSONObject o : objects) {
            if (matches(o, where) && skip-- <= 0 && results.length() < limit) results.put(o);
        }
        return json(200, new JSONObject().put("results", results));
    }

    /** Every key equals (see equal); "$or" holds where objects of which one must match. */
    private static boolean matches(JSONObject o, JSONObject where) throws JSONException {
        for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("$or")) {
                JSONArray any = where.getJSONArray(key);
                boolean one = false;
                for (int i = 0; i < any.length(); i++) one |= matches(o, any.getJSONObject(i));
                if (!one) return false;
            } else if (!equal(where.get(key), o.opt(key))) {
                return false;
            }
        }
        return true;
    }

    /** Equal as JSON text; a stored date also equals its iso text, the form the client's conditions give. */
    private static boolean equal(Object wanted, Object stored) {
        if (stored instanceof JSONObject && ((JSONObject) stored).optString("__type").equals("Date")
                && wanted.equals(((JSONObject) stored).opt("iso"))) {
            return true;
        }
        return String.valueOf(wanted).equals(String.valueOf(stored));
    }

    private static JSONObject find(List<JSONObject> objects, String key, String value) {
        for (JSONObject o : objects) if (value.equals(o.optString(key))) return o;
        return null;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static StubServer.Reply json(int status, JSONObject json) {
        return new StubServer.Reply(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Reply error(int status, String code, String message) {
        return new StubServer.Reply(status, "application/json",
                ("{\"code\":\"" + code + "\",\"error\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }
}
