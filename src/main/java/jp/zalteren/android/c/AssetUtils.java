package jp.zalteren.android.c;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for reading files bundled in the app's assets.
 * 
 */
public final class AssetUtils {
  static String assetPrefix = "/android_asset/";

  /**
   * Delegates processings to Context.getAsset() after conversion.
   */
  public static InputStream openAsset(final Context context, final Uri uri) {
    // A null context returns null without opening anything.
    if (context == null) return null;

    String filename = null;
    if (isAssetUri(uri)) {
      filename = uri.getPath().substring(assetPrefix.length());
    }
    InputStream stream = null;
    try {
      stream = context.getAssets().open(filename);
    } catch (final IOException ex) {
      // propagated without being declared
      throw sneakyThrow(ex);
    }
    return stream;
  }

  /**
   * Judges whether the uri points to asset or not.
   */
  public static boolean isAssetUri(final Uri uri) {
    // Needs a non-null scheme and path. Only file URIs under the prefix count.
    return uri.getScheme().equals("file") && uri.getPath().startsWith(assetPrefix);
  }

  /**
   * Rethrows a checked exception without a throws clause, since T is inferred as RuntimeException.
   * The return type lets callers write "throw" although it never returns.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
