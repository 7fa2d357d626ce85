/*
 * Represents a stored file whose bytes are uploaded on save(); setContent() and attachTo() mark it
 * pending, and save() then chooses the request. With no name it POSTs under a random hex name that
 * a query confirms is free. With a name and no new bytes it PUTs only the field data; otherwise it
 * POSTs the bytes with a content type taken from the extension. The flags are cleared once a
 * request returns without an exception.
 */
package com.calralix.cloud.mobilebackend;

import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TypeName value names the server-side class for these objects.
 */
@TypeName(value = "file")
public class NCMBFile extends NCMBObject {

    // 保存フラグ
    private boolean needsUpload = false;
    /**
     * Set true only by setContent(); it separates a byte upload from a field-only update.
     */
    private boolean hasNewContent = false;

    // ファイル情報
    private byte[] content = null;
	private AsyncTask<Void, Void, Void> asyncTask = null;
	private LinkedList<CommonConnectionTask> pendingTasks = null;

    /**
     * デフォルトコンストラクタ
     */
    NCMBFile(){
        pendingTasks = new LinkedList<CommonConnectionTask>();
    }

    /**
     * コンストラクタ
     * 
     * @param fileName ファイル名
     */
    public NCMBFile(String fileName) {
        this();
        // Goes through the overridden setField, so a name containing "/" is rejected here.
        setField("fileName", fileName);
        this.needsUpload = false;
        this.content = null;
        this.hasNewContent = false;
    }

    /**
     * ファイル名を取得します
     * 
     * @return fileName ファイル名
     */
    public final String getFileName() {
        return getField("fileName");
    }

    /**
     * ファイルの内容を設定します（次の save でアップロードされます）
     * 
     * @param content ファイルの内容
     */
    public final void setContent(byte[] content) {
        this.content = content;
        this.hasNewContent = true;
        this.needsUpload = true;
    }

    /**
     * APIアクセスURL生成
     * 
     * @return APIアクセスURL
     */
    private String buildUrl() {
        String url = "https://mb.api.cloud.calralix.com/2013-09-01/files";
        
        // Only a non-empty name is appended; "a b.png" is encoded as "a+b.png" and the URL ends in
        // "/files/a+b.png".
        if(getField("fileName") != null
                && getField("fileName").length() > 0){
            String encodedFileName = "";
            try {
                encodedFileName = URLEncoder
                            .encode(getField("fileName"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            url += "/" + encodedFileName;
        }
        
        return url;
    }

    /**
     * ファイルを保存します
     */
    @Override
    @SneakyThrows
    public final void save() {
        // Nothing is sent unless setContent() or attachTo() has marked the file pending.
        if (this.needsUpload) {
            String url;
            HttpMethod operation;
            String signature;
            String body;
            ConnectionTask task;
            JSONObject response;
            if (getField("fileName") == null 
                    || getField("fileName").length() == 0 ) { // Create
                                                                // File
                                                                // Operation
                operation = HttpMethod.POST;
                boolean useNewFileName = true;
                // Each pass draws a random long and queries for a file of that name, repeating
                // until none is found; -1 becomes "ffffffffffffffff".
                while (useNewFileName) {
                    String fileName = Long.toHexString(new Random()
                                    .nextLong());
                    if (Query.create(NCMBFile.class)
                            .whereEquals("fileName", fileName).fetch() == null) {
                        setField("fileName", fileName);
                        useNewFileName = false;
                    }
                }
            } else if (!this.hasNewContent) { // Update File Operation
                // A named file with no new bytes, for example after attachTo(), only updates its
                // field data.
                operation = HttpMethod.PUT;
            } else { // Create File Operation
                operation = HttpMethod.POST;
            }
            url = buildUrl();
            Map<String, JsonValue> remain = getFields();
            if (operation == HttpMethod.PUT) {
            	// The name is already in the URL path, so it is left out of the JSON body.
            	remain.remove("fileName");
            	JSONObject params = toJsonObject(remain);
            	
                signature = NCMBClient.getSignature();
                body = params.toString();
                task = new ConnectionTask(url, operation, signature, body);
            } else {
                byte[] data = this.content;
                String contentType = "application/octet-stream";
                String fileName = getField("fileName");
                 // The extension after the last dot is lowercased with Locale.ROOT so locale case
                 // rules cannot change it. "Photo.JPG" gives "jpg" and MimeTypeMap "image/jpeg",
                 // while no dot or an unknown extension keeps application/octet-stream.
                 if (fileName.lastIndexOf(".") != -1) {
                    String lowerCaseExtension = fileName.substring(
                              fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                      contentType = MimeTypeMap.getSingleton()
                              .getMimeTypeFromExtension(lowerCaseExtension);
                      if (contentType == null) {
                          contentType = "application/octet-stream";
                      }
                  }
                signature = NCMBClient.getSignature();
                JSONObject params = toJsonObject(remain);
                task = new ConnectionTask(url, data,
                        contentType, signature, params);
            }
            task.execute();
            // The task stores its error rather than throwing. The error is logged with the
            // response and rethrown, which @SneakyThrows allows even though save() declares no
            // checked exception.
            NCMBException e = task.getException();
            if (e != null) {
                Logger.error("com.calralix.cloud.mb.NCMBFile",
                            "error: " + task.getResponse(), e);
                throw e;
            }
            try {
                response = new JSONObject(task.getResponse());
                
                handleResponse(operation.toString(),
                		response, remain);
            } catch (JSONException e1) {
            }
            // Reached after any request without an exception, even when the response was not JSON.
            this.needsUpload = false;
            this.hasNewContent = false;
        }
    }

    @Override
    public final void setField(String key, Object value) {
        // The name becomes a URL path segment, so "dir/a.txt" throws; null and non-string values
        // are not checked.
        if (key.equals("fileName") && value != null 
                && value instanceof String && ((String) value).contains("/")) {
            throw new IllegalArgumentException(
                        "You can not use the \"/\" in the fileName.");
        }
        super.setField(key, value);
    }

    @Override
    public final boolean isPending() {
        return this.needsUpload;
    }

    @Override
    public final void attachTo(ObjectHolder newParent) {
        super.attachTo(newParent);
        // Attaching marks the file pending so the next save sends it.
        this.needsUpload = true;
    }

    /** {@inheritDoc} */
	@Override
	final String getBaseUrl() {
		return "https://mb.api.cloud.calralix.com/2013-09-01/files";
	}
	
}
