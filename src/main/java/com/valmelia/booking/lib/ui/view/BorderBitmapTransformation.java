/*
 * Glide bitmap transformation that frames each loaded image in a solid border through
 * BorderUtils.addBorder, ignoring the requested output size and the bitmap pool.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BorderBitmapTransformation extends BitmapTransformation {

	private static final byte[] ID_BYTES = "com.valmelia.booking.lib.ui.view.BorderBitmapTransformation".getBytes(Key.CHARSET);
	private int borderColor;

	public BorderBitmapTransformation(Context contex, int borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		messageDigest.update(ByteBuffer.allocate(4).putInt(borderColor).array());
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outW, int outH) {
		return BorderUtils.addBorder(toTransform, borderColor);
	}
}
