package jp.co.ixvomex.awapi;

/**
 * Each request ends in either onResponse or onError, matched by id.
 */
public interface AWapiOnRequestResultListener<T> {

    /**
     * 正常時のコールバック
     * 
     * @param id
     * @param resultValue
     */
    public void onResponse(int id, T resultValue);

    /**
     * エラー時のコールバック
     * @param requestId
     * @param errorId
     */
    public void onError(final int requestId, final int errorId);

}
