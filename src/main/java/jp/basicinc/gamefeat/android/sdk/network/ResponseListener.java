/*
 * Callbacks that HttpRequestTask calls on the UI thread: onStart first, then onSuccess or
 * onFailure, then onFinish. CallbackForwarder and CpiCacheUpdater implement them.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import java.util.EventListener;

public interface ResponseListener extends EventListener {

    /**
     * 通信開始時のコールバックです。
     */
    public void onStart();
    
    /**
     * 成功時のコールバックです。
     * 
     * @param result 送信結果
     */
    public void onSuccess(final String result);

    /**
     * 完了時のコールバックです。
     */
    public void onFinish();

    /**
     * 失敗時のコールバックです。
     */
    public void onFailure();
}
