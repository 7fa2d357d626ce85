/*
 * Result callback without a payload, used by CallbackForwarder and implemented by IdReadyCallback.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import java.util.EventListener;

public interface CompletionListener extends EventListener {

    public void onSuccess();

    public void onFailure();
}
