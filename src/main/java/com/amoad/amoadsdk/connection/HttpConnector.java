/*
 * Sends one blocking HTTP request and returns the outcome as a {body, status code} pair of
 * strings. request builds the URL, adding a query string for GET, then sets timeouts and headers.
 * For the POST types it writes a body through writeForm or writeJson. It then reads the response
 * as UTF-8, unwrapping gzip when isGzipEncoded finds that coding. It runs on whatever thread calls
 * it; RequestTask calls it on the worker thread that RequestDispatcher starts.
 */
package com.amoad.amoadsdk.connection;

import android.net.Uri;
import android.util.Log;

import com.amoad.amoadsdk.util.ClickTracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HttpConnector {
    /**
     * The body has its line breaks removed; the status is the HTTP code as text, such as "200" or
     * "404", or "-1" when an exception is thrown inside the try. The timeout is in seconds and is
     * used for both connecting and reading.
     */
    public static String[] request(String connectType, String url, Map<String, String> params, float timeout) {
        // "Multipart" is renamed to "POST" here, so every later check sees POST and the params are
        // sent form-encoded.
        if (connectType.equals("Multipart")) {
            connectType = "POST";
        }

        // Null params count as empty, so the loops and writers below need no null checks; a POST
        // then sends an empty body.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // Paramsの読み込み
        Uri.Builder param_builder  = new Uri.Builder();
        Uri    params_uri;
        String requestUrl;
        if (connectType.equals("GET")) {
            for (Entry<String, String> entry : params.entrySet()) {
                String name  = entry.getKey();
                String value = entry.getValue();
                param_builder.appendQueryParameter(name, value);
            }
            params_uri = param_builder.build();
            requestUrl = url + params_uri.toString();
        }
        else if (connectType.equals("POST")) {
            params_uri = param_builder.build();
            requestUrl = url + params_uri.toString();
        }
        else if (connectType.equals("Multipart")) {
            params_uri = param_builder.build();
            requestUrl = url + params_uri.toString();
        }
        else if (connectType.equals("JSON-POST")) {
            params_uri = param_builder.build();
            requestUrl = url + params_uri.toString();
        }
        else {
            // This throw comes before the try, so an unknown type reaches the caller as an
            // exception rather than becoming "-1".
            throw new IllegalArgumentException("connectType must 1 or 2 or 3.");
        }

        ClickTracker.track();

        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            conn = (HttpURLConnection)new URL(requestUrl).openConnection();
            // Seconds become whole milliseconds by truncation: 2.5 gives 2500, while 0.0005 gives
            // 0, which HttpURLConnection treats as no timeout at all.
            conn.setConnectTimeout((int) (timeout * 1000));
            conn.setReadTimeout((int) (timeout * 1000));
            // header
            if (connectType.equals("JSON-POST")) {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setRequestProperty("Accept", "application/json");
            }
            else {
                conn.setRequestProperty("Accept",
                                        "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
            }
            conn.setRequestProperty("Accept-Charset", "UTF-8,*;q=0.5");
            conn.setRequestProperty("Accept-Language", "ja,en-US;q=0.8,en;q=0.6");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Cache-Control", "max-age=0");
            conn.setRequestProperty("User-Agent", "matome Android-Client Chrome/15.0.874.106 Safari/535.2");
            // Only gzip is asked for, the one coding decoded below.
            conn.setRequestProperty("Accept-Encoding", "gzip");

            if (connectType.equals("Multipart")) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------V2ymHFg03ehbqgZCaKO6jy");
            }
            // method
            if (connectType.equals("GET")) {
                conn.setRequestMethod("GET");
            }
            else {
                // POST
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream os = null;
                try {
                    os = conn.getOutputStream();

                    // Each writer reads the same params map the GET branch would have put into the
                    // query.
                    if (connectType.equals("POST")) {
                        writeForm(os, params);
                    }
                    else if (connectType.equals("JSON-POST")) {
                        writeJson(os, params);
                    }
                    else if (connectType.equals("Multipart")) {
                        writeMultipart(os, params);
                    }

                    os.flush();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        }
                        catch (IOException e) { /* Ignore */}
                    }                
                }
            }

            // For GET this opens the connection; for the POST types getOutputStream has already
            // opened it, and this call has no further effect.
            conn.connect();

            // Statuses are compared as strings, so anything but "200", including another 2xx such
            // as "204", returns a null body without reading the response.
            String statusCode = String.valueOf(conn.getResponseCode());
            String statusCodeSucess = String.valueOf(HttpURLConnection.HTTP_OK);
            if (!statusCodeSucess.equals(statusCode)) {
                return new String[] { null, statusCode };
            }

            // Gzip is decoded only when the response declares it; both branches decode the text as
            // UTF-8 whatever charset the server names.
            if (isGzipEncoded(conn)) {
                reader = new BufferedReader(new InputStreamReader(
                                                new GZIPInputStream(conn.getInputStream()), "UTF-8"));
            }
            else {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            }
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            return new String[] { builder.toString(), statusCode };
        } catch (Exception e) {
        	return new String [] { null, "-1" };
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) { /* Ignore */ }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8, as the GET path encodes them.
     */
    private static void writeForm(OutputStream os, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();

        // The flag puts "&" between pairs but not before the first: {a:"1", b:"x y"} becomes
        // "a=1&b=x+y", in the map's iteration order.
        boolean first = true;

        for (Entry<String, String> entry : params.entrySet()) {
            String name  = entry.getKey();
            String value = entry.getValue();

            if (!first) {
                sb.append("&");
            }
            else {
                first = false;
            }
            sb.append(URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
        }

        // The encoded text is plain ASCII.
        os.write(sb.toString().getBytes());
    }

    /**
     * Writes params as one JSON object of string values. A value that starts with "[" and ends
     * with "]" is parsed as a JSON array instead: "[1,2]" becomes [1,2], while "[x" stays the
     * string "[x".
     */
    private static void writeJson(OutputStream os, Map<String, String> params) throws IOException {
        JSONObject rootObj = new JSONObject();
        for (Entry<String, String> entry : params.entrySet()) {
            String name  = entry.getKey();
            String value = entry.getValue();
            try {
                if (value.startsWith("[") && value.endsWith("]")) {
                    JSONArray jsonArray = new JSONArray(value);
                    rootObj.put(name, jsonArray);
                }
                else {
                    rootObj.put(name, value);
                }
            } catch (JSONException e) {
        		Log.e("AP", "json exception. name:" + name + ", value:" + value);
            }
        }

        OutputStreamWriter osw = null;
        try {
            // Closing this writer in the finally block also closes os; request closes os again and
            // ignores any error from that.
            osw = new OutputStreamWriter(os);
            osw.write(rootObj.toString());
            osw.flush();
        } catch (IOException e) {
            throw e;
        }
        finally {
            osw.close();
        }
    }

    private static void writeMultipart(OutputStream os, Map<String, String> params) throws IOException {
        String file = null;
        File image = new File(file);
        StringBuilder builder = new StringBuilder();
        builder.append("------------V2ymHFg03ehbqgZCaKO6jy\r\n");
        for (Entry<String, String> entry : params.entrySet()) {
            String name  = entry.getKey();
            String value = entry.getValue();
            builder.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n")
                .append("\r\n")
                .append(value)
                .append("\r\n------------V2ymHFg03ehbqgZCaKO6jy\r\n");
        }
        builder.append("Content-Disposition: form-data; name=\"" + file + "\"; filename=\"")
            .append(image.getName())
            .append("\"" + "\r\n" + "Content-Type: image/*" + "\r\n" + "\r\n");
        os.write(builder.toString().getBytes());
        byte[] imageData = readFile(image);
        os.write(imageData);
        os.write("\r\n------------V2ymHFg03ehbqgZCaKO6jy--\r\n".getBytes());
    }

    private static byte[] readFile(File file) throws IOException {
        byte[] buffer = new byte[10];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int readBytes = 0;
            while ((readBytes = fis.read(buffer)) > 0) {
                baos.write(buffer);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                baos.close();
            } catch (IOException e) { /* Ignore */}
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) { /* Ignore */}
            }
        }

        return baos.toByteArray();
    }

    /**
     * Header names are matched ignoring case, and the status line's null key simply fails to
     * match. Only the first matching key's list is checked. A value counts only if it equals
     * "gzip" ignoring case, so a single combined value such as "gzip, br" returns false.
     */
    private static boolean isGzipEncoded(HttpURLConnection con) {
        List<String> contentEncodings = null;

        Map<String, List<String>> headerMap = con.getHeaderFields();
        for (Iterator<Entry<String, List<String>>> iterator = headerMap.entrySet().iterator(); iterator.hasNext();) {
            String key = iterator.next().getKey();
            if ("content-encoding".equalsIgnoreCase(key)) {
                contentEncodings = headerMap.get(key);
                break;
            }
        }

        if (contentEncodings != null) {
            for (int i = 0; i < contentEncodings.size(); i++) {
                if (contentEncodings.get(i).equalsIgnoreCase("gzip")) {
                    return true;
                }
            }
        }

        return false;
    }
}
