package jp.co.ixvomex.awapi;

/**
 * Each request ends in either onResponse or onError, each given the HTTP status.
 */
public interface AWapiOnRequestResultListener<T> {

    /**
     * 正常時のコールバック
     * 
     * @param status
     * @param resultValue
     */
    public void onResponse(int status, T resultValue);

    /**
     * エラー時のコールバック
     * @param errorId
     * @param status
     */
    public void onError(final int errorId, final int status);

}
