package com.tordedex.tv.sdk.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws on a Canvas in the units of the 1280x720 screen; the alpha set applies to what is drawn
 * after it.
 */
public class Graphics {
	private Canvas canvas;
	private Paint paint = new Paint();

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setColor(int rgb) {
		// Forces alpha to 255, which undoes any earlier setAlpha, so call setAlpha after setColor.
		paint.setColor(0xff000000 | rgb);
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	public void fillRect(int x, int y, int w, int h) {
		// w and h are sizes; Canvas wants the right and bottom edges, so they are added to x and
		// y.
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/** anchor 1 centres the picture on x, 2 on y, 3 on both */
	public void drawImage(Image img, int x, int y, int anchor) {
		if ((anchor & 1) != 0) {
			x -= img.getWidth() / 2;
		}
		if ((anchor & 2) != 0) {
			y -= img.getHeight() / 2;
		}
		canvas.drawBitmap(img.bitmap, x, y, paint);
	}
}
