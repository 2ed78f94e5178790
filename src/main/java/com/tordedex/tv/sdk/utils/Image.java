package com.tordedex.tv.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture for Graphics.drawImage: from the app's assets, or from downloaded bytes.
 */
public class Image {
	/**
	 * Package-private so Graphics can draw the bitmap directly.
	 */
	Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** path as "/folder/name.png", read from the assets; throws IOException when missing */
	public static Image createImage(String path) throws IOException {
		// Asset paths have no leading slash, so "/logo/a.png" is opened as "logo/a.png".
		InputStream in = NetHander.activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		// BitmapFactory answers null rather than throwing for data it can't decode.
		if (bitmap == null) {
			throw new IOException("can't decode " + path);
		}
		return new Image(bitmap);
	}

	/** null for null or undecodable data */
	public static Image createImage(byte[] data) {
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new Image(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
