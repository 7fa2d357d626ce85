package com.amoad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an animated (GIF) ad image whole and checks its structure. The frames are drawn by whatever
 * shows {@link #getData()} (a web view animates a GIF).
 */
public final class AnimationDecoder {
	/** Decoded. */
	public static final int STATUS_OK = 0;
	/** Not a GIF, cut short, or without a frame. */
	public static final int STATUS_FORMAT_ERROR = 1;
	/** The stream could not be read. */
	public static final int STATUS_OPEN_ERROR = 2;

	private int status;
	private byte[] data;

	public AnimationDecoder(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads until the stream ends. The stream is not closed here.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			// data stays null here, so check getStatus() before using getData().
			status = STATUS_OPEN_ERROR;
			return;
		}
		status = parse() ? STATUS_OK : STATUS_FORMAT_ERROR;
	}

	/** Walks the GIF blocks: header, screen, colour table, then extensions and images up to the trailer. */
	private boolean parse() {
		try {
			String signature = new String(data, 0, 6, "US-ASCII");
			if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) return false;
			// Byte 10 holds the logical screen's packed flags. The global colour table, if any,
			// starts at byte 13.
			int flags = data[10] & 0xff;
			int pos = 13;
			// A colour table holds 2^(n+1) RGB entries: size bits 7 give 256 colours, which is 768
			// bytes.
			if ((flags & 0x80) != 0) pos += 3 << ((flags & 7) + 1);
			int frames = 0;
			while (true) {
				int block = data[pos++] & 0xff;
				if (block == 0x3b) break; // trailer
				if (block == 0x21) { // extension
					pos = skipSubBlocks(pos + 1); // after the label
				} else if (block == 0x2c) { // image
					// The image descriptor holds 8 bytes of position and size, then its packed
					// flags.
					int imageFlags = data[pos + 8] & 0xff;
					pos += 9;
					if ((imageFlags & 0x80) != 0) pos += 3 << ((imageFlags & 7) + 1);
					pos = skipSubBlocks(pos + 1); // after the LZW code size
					frames++;
				} else {
					return false;
				}
			}
			return frames > 0;
		} catch (Exception e) {
			// Running off the end of a cut-short file lands here as a format error.
			return false;
		}
	}

	private int skipSubBlocks(int pos) {
		int size;
		while ((size = data[pos++] & 0xff) != 0) {
			pos += size;
		}
		// The last length byte can point past the end without any index failing, so the position
		// is checked here.
		if (pos > data.length) throw new ArrayIndexOutOfBoundsException(pos);
		return pos;
	}

	/** {@link #STATUS_OK} when decoded, else a failure. */
	public int getStatus() {
		return status;
	}

	public byte[] getData() {
		return data;
	}
}
