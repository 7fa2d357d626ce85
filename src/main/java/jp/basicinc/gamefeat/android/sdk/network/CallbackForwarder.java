/*
 * Adapts a ResponseListener to a CompletionListener. A successful body is first passed with the
 * tracker to AdManager.handleResponse, and only then is the callback's onSuccess called. Failure
 * forwards straight to onFailure. onStart and onFinish contain empty null checks and do nothing.
 */
package jp.basicinc.gamefeat.android.sdk.network;

/**
 * {@link ResponseListener}インターフェースを実装した非公開のクラスです。<br>
 * HTTP通信の結果を{@link AdManager}で処理し、{@link CompletionListener}へ転送します。<br>
 */
final class CallbackForwarder implements ResponseListener {

    final AdManager tracker;
    private final CompletionListener callback;

    /**
     * {@link CallbackForwarder}を生成します。<br>
     * 
     * @param tracker {@link AdManager}のインスタンス
     * @param callback {@link CompletionListener}
     */
    CallbackForwarder(AdManager tracker, CompletionListener callback) {
        this.tracker = tracker;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String result) {
        // This runs before the callback, so a listener such as IdReadyCallback is notified only
        // after the response has been handled. If it throws, the callback is not reached.
        AdManager.handleResponse(tracker, result);
        this.callback.onSuccess();
    }

    @Override
    public final void onStart() {
        if (this.callback != null) {
        }
    }

    @Override
    public final void onFinish() {
        if (this.callback != null) {
        }
    }

    @Override
    public final void onFailure() {
        this.callback.onFailure();
    }

}
