package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Drawing helpers for the measure views: label boxes and text along a segment.
 */
final class CanvasUtils {

	private CanvasUtils() {
	}

	/**
	 * Draws the lines of text in a filled box. The point (x, y) and the returned rect's use by the
	 * callers are fractions of the view size; textSize is in dp. Returns the box in pixels.
	 */
	static RectF drawLabelBox(Context context, Canvas canvas, int viewWidth, int viewHeight, float x, float y,
			List lines, int textColor, int textSize, int backgroundColor,
			VerticalAlign verticalAlign, HorizontalAlign horizontalAlign) {
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize * context.getResources().getDisplayMetrics().density);
		textPaint.setAntiAlias(true);

		Paint backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(backgroundColor);

		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float padding = textPaint.getTextSize() / 3;

		float textWidth = 0;
		for (Object line : lines) {
			textWidth = Math.max(textWidth, textPaint.measureText(String.valueOf(line)));
		}
		float boxWidth = textWidth + 2 * padding;
		float boxHeight = lines.size() * lineHeight + 2 * padding;

		float left = x * viewWidth;
		float top = y * viewHeight;
		if (horizontalAlign == HorizontalAlign.RIGHT)
			left -= boxWidth;
		if (verticalAlign == VerticalAlign.BOTTOM)
			top -= boxHeight;
		RectF box = new RectF(left, top, left + boxWidth, top + boxHeight);

		canvas.drawRect(box, backgroundPaint);
		float baseline = top + padding - metrics.ascent;
		for (Object line : lines) {
			canvas.drawText(String.valueOf(line), left + padding, baseline, textPaint);
			baseline += lineHeight;
		}
		return box;
	}

	/**
	 * Draws text along the segment from-to: its start lies `along` pixels from `from` in the
	 * segment's direction and its baseline `across` pixels to the side (negative is to the left of
	 * the direction, above a segment drawn left to right).
	 */
	static void drawRotatedText(Canvas canvas, String text, PointF from, PointF to, float along, float across, Paint paint) {
		float degrees = (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
		canvas.save();
		canvas.translate(from.x, from.y);
		canvas.rotate(degrees);
		canvas.drawText(text, along, across, paint);
		canvas.restore();
	}

	// Width of the widest text
	static float maxTextWidth(Paint paint, String... texts) {
		float width = 0;
		for (String text : texts) {
			width = Math.max(width, paint.measureText(text));
		}
		return width;
	}
}
