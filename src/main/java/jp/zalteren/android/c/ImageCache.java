/*
 * Process-wide singleton that loads images by URL and caches them as softly referenced drawables
 * keyed by URL, so memory can be reclaimed under pressure and the image reloaded later.
 */
package jp.zalteren.android.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import jp.zalteren.android.AdTask;

/**
 * Simple image cache.
 * 
 */
public final class ImageCache {
  private static final ImageCache INSTANCE = new ImageCache();

  private HashMap<String, SoftReference<Drawable>> drawableCache_ = new HashMap<String, SoftReference<Drawable>>();

  public static ImageCache getInstance() {
    return INSTANCE;
  }

  /**
   * The image at the URL, from the cache or else loaded and kept; null when it is not an image.
   * Loads on the calling thread.
   */
  public final Drawable getDrawable(final Context context, final String url) throws IOException {
    // The lock covers only lookup and store, so two threads missing the same URL may both download
    // it; the later put wins.
    synchronized (drawableCache_) {
      final SoftReference<Drawable> ref = drawableCache_.get(url);
      // A cleared soft reference counts as a miss.
      final Drawable cached = (ref == null) ? null : ref.get();
      if (cached != null) return cached;
    }
    final Bitmap bitmap;
    final InputStream stream = AdTask.openStream(context, new URL(url));
    try {
      bitmap = BitmapFactory.decodeStream(stream);
    } finally {
      stream.close();
    }
    // Undecodable data is not cached, so it is fetched again next time.
    if (bitmap == null) return null;
    final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    synchronized (drawableCache_) {
      drawableCache_.put(url, new SoftReference<Drawable>(drawable));
    }
    return drawable;
  }
}
