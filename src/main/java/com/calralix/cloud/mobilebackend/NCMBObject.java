package com.calralix.cloud.mobilebackend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NCMB 上の1件のデータです。クラス名は {@code @TypeName} で指定し、フィールドは JSON 互換の値で保持します。
 */
public class NCMBObject {

    private static final String BASE_URL = "https://mb.api.cloud.calralix.com/2013-09-01";

    /** Server class names and the classes that stand for them; filled by classNameOf. */
    private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

    private String className;
    private final Map<String, JsonValue> fields = new HashMap<String, JsonValue>();
    private final List<ResultCallback<?>> callbacks = new ArrayList<ResultCallback<?>>();

    public NCMBObject() {
        // classNameOf also registers this class under its name.
        className = classNameOf(getClass());
    }

    /**
     * The name in {@code @TypeName}, else the simple class name. The class is remembered, so that
     * objects the server returns for this name are created as this class.
     */
    static String classNameOf(Class<?> c) {
        TypeName typeName = c.getAnnotation(TypeName.class);
        String name = typeName != null ? typeName.value() : c.getSimpleName();
        synchronized (classes) {
            // The first class registered for a name keeps it. NCMBObject itself is never
            // registered, so create falls back to a plain object for names with no subclass.
            if (!classes.containsKey(name) && NCMBObject.class.isAssignableFrom(c) && c != NCMBObject.class) {
                classes.put(name, c);
            }
        }
        return name;
    }

    /** A new object of the class remembered for the name, else a plain NCMBObject of that class. */
    static NCMBObject create(String className) {
        Class<?> c;
        synchronized (classes) {
            c = classes.get(className);
        }
        if (c != null) {
            try {
                Constructor<?> constructor = c.getDeclaredConstructor();
                // setAccessible lets a class with a private no-argument constructor be created. A
                // class without such a constructor ends in IllegalArgumentException.
                constructor.setAccessible(true);
                return (NCMBObject) constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create an object of class " + className, e);
            }
        }
        NCMBObject object = new NCMBObject();
        // The plain object takes the given name, so it saves to that server class.
        object.className = className;
        return object;
    }

    static NCMBObject createWithId(String className, String objectId) {
        NCMBObject object = create(className);
        if (objectId != null) {
            // A null objectId leaves the object unsaved, so isPending is true.
            object.fields.put("objectId", new ValueWrapper(objectId));
        }
        return object;
    }

    /** Writes the JSON text (nothing for null); failures are logged. */
    static void saveJsonToFile(File f, JSONObject json) {
        if (json == null) {
            return;
        }
        // Missing folders are created first; if that fails, the write fails and is logged.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // Written as UTF-8 text, which loadJsonFromFile reads back.
            out.write(json.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.logException("com.calralix.cloud.mb.NCMBObject", "cannot write " + f, e);
        }
    }

    /** The JSON stored in the file, or null when it can't be read. */
    static JSONObject loadJsonFromFile(File f) {
        try (InputStream in = new FileInputStream(f)) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (IOException | JSONException e) {
            Logger.logException("com.calralix.cloud.mb.NCMBObject", "cannot read " + f, e);
            return null;
        }
    }

    void setFromJson(JSONObject json) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each key replaces any field of the same name; fields not in the JSON stay as they
            // are.
            fields.put(key, new ValueWrapper(json.get(key)));
        }
    }

    String getBaseUrl() {
        return BASE_URL + "/classes/" + className;
    }

    public void put(String key, Object value) {
        setField(key, value);
    }

    public void setField(String key, Object value) {
        fields.put(key, new ValueWrapper(value));
    }

    /** The field as text, or null when it is not set. */
    public String getField(String key) {
        JsonValue value = fields.get(key);
        Object v = value == null ? null : value.getValue();
        // A JSON null counts as unset, like a missing field.
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    /** A copy of the fields: changing it leaves the object as it is. */
    Map<String, JsonValue> getFields() {
        return new HashMap<String, JsonValue>(fields);
    }

    JSONObject toJsonObject(Map<String, JsonValue> fields) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, JsonValue> e : fields.entrySet()) {
                json.put(e.getKey(), e.getValue().getJson());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e.getMessage());
        }
        return json;
    }

    /** After a save the object holds what it sent and what the server answered (objectId, dates). */
    void handleResponse(String op, JSONObject response, Map<String, JsonValue> sent) {
        // Sent fields go in first, then the reply, so the server's values win for keys that are in
        // both.
        fields.putAll(sent);
        try {
            setFromJson(response);
        } catch (JSONException e) {
            Logger.logException("com.calralix.cloud.mb.NCMBObject", op + " response", e);
        }
    }

    /**
     * 新しいオブジェクトを作成（objectId がなければ POST）、または更新（PUT）します。
     * 呼び出したスレッドは通信を終えるまでブロックされます。
     */
    @SneakyThrows
    public void save() {
        String objectId = getField("objectId");
        Map<String, JsonValue> sent = getFields();
        // The objectId goes in the URL, not in the body.
        sent.remove("objectId");
        HttpMethod operation = objectId == null ? HttpMethod.POST : HttpMethod.PUT;
        String url = objectId == null ? getBaseUrl() : getBaseUrl() + "/" + objectId;
        // The session token is null, so no authorization header is sent.
        ConnectionTask task = new ConnectionTask(url, operation, NCMBClient.getSessionToken(),
                toJsonObject(sent).toString());
        NCMBException e = task.execute();
        if (e != null) {
            // @SneakyThrows lets save throw this without declaring it. A failed request leaves the
            // fields unchanged.
            throw e;
        }
        // Only a successful reply reaches this line, and it must be a JSON object.
        handleResponse(operation.toString(), new JSONObject(task.getResponse()), sent);
    }

    /** True until the object has been saved once. */
    public boolean isPending() {
        // An object given an id through createWithId counts as saved.
        return getField("objectId") == null;
    }

    public void attachTo(ObjectHolder parent) {
        parent.children.add(this);
    }

    void removeCallback(ResultCallback<?> cb) {
        callbacks.remove(cb);
    }
}
