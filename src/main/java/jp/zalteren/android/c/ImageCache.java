package jp.zalteren.android.c;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Simple image cache.
 * 
 */
public final class ImageCache {
  /**
   * Soft references let the collector drop images under memory pressure, so a cached entry can
   * come back null.
   */
  private HashMap<String, SoftReference<Drawable>> drawableCache_ = new HashMap<String, SoftReference<Drawable>>();
}
