package com.velvovik.imaging;

import android.graphics.Bitmap;

/**
 * Scaling and cropping of bitmaps; a null input or an empty result gives null. Either method may
 * return its input when nothing changes.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	// Scales both sides by factor
	public static Bitmap scale(Bitmap source, float factor) {
		if (source == null)
			return null;
		int width = Math.round(source.getWidth() * factor);
		int height = Math.round(source.getHeight() * factor);
		if (width <= 0 || height <= 0)
			return null;
		return Bitmap.createScaledBitmap(source, width, height, true);
	}

	// Cuts out left..right by top..bottom, both edges included, clamped to the picture
	public static Bitmap crop(Bitmap source, int left, int top, int right, int bottom) {
		if (source == null)
			return null;
		left = Math.max(left, 0);
		top = Math.max(top, 0);
		right = Math.min(right, source.getWidth() - 1);
		bottom = Math.min(bottom, source.getHeight() - 1);
		if (right < left || bottom < top)
			return null;
		return Bitmap.createBitmap(source, left, top, right - left + 1, bottom - top + 1);
	}
}
