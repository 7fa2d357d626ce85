/*
 * Downloads an image from a URL on a background thread and shows the decoded bitmap in an
 * ImageView on the UI thread. Any failure yields null, and setImageBitmap(null) clears the view.
 */
package com.nordelin.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.net.URL;

final class ImageLoadTask extends AsyncTask
{
    // string array parameters:
    // 0: image url

    private ImageView imageView;
    private Context context;

    public ImageLoadTask(ImageView imageView, Context context)
    {
        this.imageView = imageView;
        this.context = context;
    }

    private Bitmap loadBitmap(String... params)
    {
        // Synchronizing on the context serializes downloads across every task given that same
        // context, so their images load one at a time.
        synchronized (context)
        {
            try
            {
                URL url = new URL(params[0]);
                return BitmapFactory.decodeStream(url.openStream());
            }
            catch (Exception e)
            {
                return null;
            }            
        }
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return loadBitmap(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Bitmap bitmap = (Bitmap) result;

        imageView.setImageBitmap(bitmap);
    }
}
