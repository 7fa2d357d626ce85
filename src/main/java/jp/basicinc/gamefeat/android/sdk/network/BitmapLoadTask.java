/*
 * Runs BitmapDownloader off the UI thread and reports to a BitmapLoadListener. It calls
 * onLoadStarted before the download, then onLoaded or onLoadFailed, then always onLoadFinished. An
 * AsyncTask may be executed only once, so each instance loads a single URL through load.
 */
package jp.basicinc.gamefeat.android.sdk.network;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Bitmapダウンロードを非同期で行うタスククラスです。
 */
public final class BitmapLoadTask extends AsyncTask<String, Object, Bitmap> {

    private BitmapLoadListener listener;

    @Override
    protected final Bitmap doInBackground(final String... params) {
        // Only the first argument is read; load always passes exactly one URL.
        return BitmapDownloader.download(params[0]);
    }

    @Override
    protected final void onPostExecute(final Bitmap result) {
        // A null result stands for every failure of download: a bad status, an exception, or an
        // undecodable body.
        if (result == null) {
            listener.onLoadFailed();
        } else {
            listener.onLoaded(result);
        }

        listener.onLoadFinished();
    }

    /**
     * 画像ダウンロードを実行するクラスです。
     * @param listener {@link BitmapLoadListener}
     */
    public BitmapLoadTask(BitmapLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 引数で渡されたURLに非同期で画像ダウンロードを実行します。
     * @param url Bitmap画像へのURL
     */
    public final void load(final String url) {
        this.execute(new String[] {
            url
        });
    }

    @Override
    protected final void onPreExecute() {
        listener.onLoadStarted();
    }

}
