package com.calralix.cloud.mobilebackend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the backend, run on the calling thread by execute(). The third argument (a session
 * token or a signature) goes in the X-Calralix-Authorization header. A reply with a status of 400 or
 * more gives an NCMBException whose detail is the reply's "code".
 */
class ConnectionTask extends CommonConnectionTask {

    private final String url;
    private final HttpMethod method;
    private final String authorization;
    private final String contentType;
    private final byte[] body;
    private String cacheKey;
    private String response;
    private NCMBException exception;

    /** A JSON request; body may be null. */
    ConnectionTask(String url, HttpMethod method, String tokenOrSignature, String body) {
        this.url = url;
        this.method = method;
        this.authorization = tokenOrSignature;
        this.contentType = "application/json";
        // The text is sent as UTF-8. A null body sends no body and no Content-Type.
        this.body = body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A file upload: POST multipart/form-data with the part "file" and one text part per param. */
    ConnectionTask(String url, byte[] data, String contentType, String signature, JSONObject params) {
        this.url = url;
        this.method = HttpMethod.POST;
        this.authorization = signature;
        // A random boundary makes it unlikely that part contents contain it.
        String boundary = "----calralix" + UUID.randomUUID();
        this.contentType = "multipart/form-data; boundary=" + boundary;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each param becomes a text part, written before the file part.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                        + params.get(key) + "\r\n").getBytes("UTF-8"));
            }
            // The file name is the "fileName" param ("" when absent), which is also sent above as
            // a text part of its own.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + params.optString("fileName") + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
            if (data != null) {
                out.write(data);
            }
            // The closing boundary ends with "--" to mark the last part.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        this.body = out.toByteArray();
    }

    /** A successful reply is cached under the key as a JSONObject (Logger.readCache); null caches nothing. */
    void setCacheKey(String key) {
        cacheKey = key;
    }

    /** Sends the request and waits for the reply; returns the failure, or null. */
    NCMBException execute() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 10 s per read. A timeout is an IOException and is returned as an
            // NCMBException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method.toString());
            if (authorization != null) {
                connection.setRequestProperty("X-Calralix-Authorization", authorization);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // For a status of 400 or more the body is on the error stream; getInputStream would
            // throw instead.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
            if (in != null) {
                in.close();
            }
            if (status >= 400) {
                // An empty error body is read as {}, so the message falls back to "HTTP <status>"
                // and the code to "".
                JSONObject error = new JSONObject(response.isEmpty() ? "{}" : response);
                exception = new NCMBException(error.optString("code"), error.optString("error", "HTTP " + status));
            } else if (cacheKey != null) {
                // Only successful replies are cached. A reply that is not a JSON object goes to
                // the catch below and is returned as a failure.
                Logger.writeCache(cacheKey, new JSONObject(response));
            }
        } catch (IOException | JSONException e) {
            exception = new NCMBException(e);
        }
        return exception;
    }

    NCMBException getException() {
        return exception;
    }

    String getResponse() {
        return response;
    }
}
