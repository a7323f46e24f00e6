/*
 * Writes debug lines under one log tag; bitmaps and rects are reduced to short descriptions first.
 */
package com.velvovik.partometer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

/**
 * Debug output to the Android log; null arguments are logged as "null".
 */
final class DebugLog {

	private static final String TAG = "MeasureDebug";

	private DebugLog() {
	}

	static void logString(String text) {
		// String.valueOf turns a null text into "null".
		Log.d(TAG, String.valueOf(text));
	}

	static void logStringBitmap(String text, Bitmap bitmap) {
		// No separator is added, so the text should end with one: "snap " with a 640x480 bitmap
		// logs "snap 640x480".
		Log.d(TAG, text + describe(bitmap));
	}

	static void logRect(Rect rect) {
		Log.d(TAG, "Rect " + (rect == null ? "null" : rect.toShortString()));
	}

	static void logRectF(RectF rect) {
		Log.d(TAG, "RectF " + (rect == null ? "null" : rect.toShortString()));
	}

	static void logBitmap(Bitmap bitmap) {
		Log.d(TAG, "Bitmap " + describe(bitmap));
	}

	private static String describe(Bitmap bitmap) {
		// Gives "null", "recycled" or width x height, for example "640x480".
		if (bitmap == null)
			return "null";
		if (bitmap.isRecycled())
			return "recycled";
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}
}
