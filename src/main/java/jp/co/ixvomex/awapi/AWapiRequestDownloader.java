/*
 * Builds and starts asynchronous requests through AWapiRequestDownloaderImpl. The map constructor
 * copies the base URL and Basic-auth credentials into static AWapiConfig fields, which execute
 * reads for every downloader. Each request method creates an impl, attaches a listener typed for
 * its result (map, boolean flag or text) plus a tag or save path, then calls execute. execute sets
 * non-sync mode, forceReload and the credentials, resolves the URL, then calls start.
 */
package jp.co.ixvomex.awapi;

import java.util.ArrayList;
import java.util.HashMap;

public class AWapiRequestDownloader {

    /** キュー */
    public ArrayList<AWapiRequestDownloaderImpl> pendingRequests = new ArrayList<AWapiRequestDownloaderImpl>();

    ArrayList<HashMap<String, Object>> extraParams = new ArrayList<HashMap<String, Object>>();

    /** ベーシック認証 */
    public String authUser;
    public String authPassword;
    public String savePath;

    /** 強制ロード */
    public boolean forceReload;

    public AWapiRequestDownloader() {

    }

    public AWapiRequestDownloader(HashMap<String, String> awapiConfig) {
        // These are static, so a later construction with another config overwrites them for all
        // downloaders.
        AWapiConfig.baseUrl = awapiConfig.get("BASE_URL");
        AWapiConfig.basicAuthUser = awapiConfig.get("BASIC_AUTH_USER");
        AWapiConfig.basicAuthPasswd = awapiConfig.get("BASIC_AUTH_PASSWD");
    }

    public final void requestMap(String path, HashMap<String, String> postParams, String tag,
            AWapiOnRequestResultListener<HashMap<String, String>> l) {
        AWapiRequestDownloaderImpl impl = new AWapiRequestDownloaderImpl();
        impl.mapListener = l;
        impl.tag = tag;
        this.execute(impl, path, postParams);
    }

    public final void requestFlag(String path, HashMap<String, String> postParams, String tag, AWapiOnRequestResultListener<Boolean> l) {
        AWapiRequestDownloaderImpl impl = new AWapiRequestDownloaderImpl();
        impl.flagListener = l;
        impl.tag = tag;
        this.execute(impl, path, postParams);
    }

    public final void requestText(String path, HashMap<String, String> postParams, String savePath,
            AWapiOnRequestResultListener<String> l) {
        AWapiRequestDownloaderImpl impl = new AWapiRequestDownloaderImpl();
        impl.textListener = l;
        // This downloader's own credentials, when set, are used instead of the config ones (as in
        // execute).
        if (this.authUser != null) {
            impl.authUser = this.authUser;
            impl.authPassword = this.authPassword;
        }
        // The downloader keeps only the latest save path; each text request replaces it.
        this.savePath = savePath;
        impl.savePath = savePath;
        this.execute(impl, path, postParams);
    }

    /**
     * リクエスト実行
     */
    private void execute(AWapiRequestDownloaderImpl r, String path,
            HashMap<String, String> postParams) {
        r.sync = false;
        r.forceReload = this.forceReload;
        // When authUser is null the config credentials are used and this downloader's authPassword
        // is ignored.
        if (this.authUser == null) {
            r.authUser = AWapiConfig.basicAuthUser;
            r.authPassword = AWapiConfig.basicAuthPasswd;
        } else {
            r.authUser = this.authUser;
            r.authPassword = this.authPassword;
        }
        // 絶対URLでなければ基準URLを前に付ける
        String url;
        if (path.indexOf("http://") == 0 || path.indexOf("https://") == 0) {
            url = path;
        } else {
            // Plain concatenation with no separator, so base URL "B" and path "list" give "Blist".
            url = AWapiConfig.baseUrl + path;
        }
        r.start(url, path, postParams);
    }
}
