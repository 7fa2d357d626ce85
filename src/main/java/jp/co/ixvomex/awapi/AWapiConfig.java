package jp.co.ixvomex.awapi;

/** The API's base URL and Basic auth credentials, shared by every downloader. */
public class AWapiConfig {
    /**
     * These are static, so one assignment applies to the whole app. They stay null until set.
     */
    public static String baseUrl;
    public static String basicAuthUser;
    public static String basicAuthPasswd;
}
