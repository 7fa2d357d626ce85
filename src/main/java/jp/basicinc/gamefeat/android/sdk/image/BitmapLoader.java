/*
 * Decodes a bitmap from the app's assets. It returns null when the asset cannot be opened or
 * decoded, and the stream is always closed.
 */
package jp.basicinc.gamefeat.android.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
	public static Bitmap loadAsset(Context context, String path) {
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			input = context.getResources().getAssets().open(path);
			bitmap = BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally runs whether decoding succeeded or failed. Close errors are
			// ignored so they cannot affect the returned bitmap.
			closeStream(input);
		}
		return bitmap;
	}
	private static void closeStream(InputStream input) {
		if(input != null) {
			try {
				input.close();
			} catch (IOException e) {
				// Noop.
			}
		}
	}
}
