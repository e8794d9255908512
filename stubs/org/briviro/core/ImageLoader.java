// Stands in for the J2ME-on-Android runtime that the first commit lacks: its image decoder.
package org.briviro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ImageLoader {
	private ImageLoader() {
	}

	/** Decodes a PNG or JPEG stream and closes it; null for a null stream or an undecodable image. */
	public static Bitmap decodeBitmap(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
