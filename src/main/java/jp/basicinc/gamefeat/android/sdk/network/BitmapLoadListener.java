/*
 * Callback set that BitmapLoadTask invokes on the UI thread: started, then loaded or failed, then
 * finished.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.graphics.Bitmap;

import java.util.EventListener;

public interface BitmapLoadListener extends EventListener {

    public void onLoaded(final Bitmap bitmap);

    public void onLoadFailed();

    public void onLoadStarted();

    public void onLoadFinished();
}
