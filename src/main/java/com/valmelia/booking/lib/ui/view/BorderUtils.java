/*
 * Returns a bitmap framed by a fixed 2-pixel solid border; a null source returns null.
 */
package com.valmelia.booking.lib.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BorderUtils {
	public static Bitmap addBorder(Bitmap src, int borderColor) {

		if (src == null) {
			return null;
		}

		// Example: a 100x50 source becomes 104x54, filled with the border color, with the source
		// drawn at (2, 2).
		int borderWidth = 2;
		Bitmap dstBmp = Bitmap.createBitmap(src.getWidth()
				+ (borderWidth * 2), src.getHeight()
				+ (borderWidth * 2), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(dstBmp);
		canvas.drawColor(borderColor);
		canvas.drawBitmap(src, borderWidth, borderWidth, null);
		
		return dstBmp;
	}
}
