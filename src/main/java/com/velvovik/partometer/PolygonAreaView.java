/*
 * Measures a polygon drawn over the view: points 0 and 1 are the reference pair, and every point
 * from index 2 on is a polygon vertex. Each live draw recomputes the shoelace area and the closed
 * perimeter from pixel coordinates and scales them with getScale(). It then paints the labels, the
 * vertex handles, the edge midpoint halos, the edges with a dashed closing edge, a translucent
 * fill and a length on each edge. onTouch may insert a vertex at an edge midpoint, then hands the
 * event to MeasureView and to a GestureDetector driven by PolygonGestureListener. Each insertion
 * puts a point into points and relativePoints at the same index and saves the relative list in
 * measureStorage.
 */
package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvovik.geometry.PointMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * View for measuring the area and perimeter of a polygon.
 * The points are editable by gestures.
 */
final class PolygonAreaView extends MeasureView implements View.OnTouchListener {
	/**
	 * Each label list holds one entry, replaced with set(0) on every live draw so
	 * CanvasUtils.drawLabelBox can take a list.
	 */
	List perimeterLabels = new ArrayList();
	List areaLabels = new ArrayList();
	List suffixLabels = new ArrayList();
	/**
	 * Pixel distance under which a long press in PolygonGestureListener refuses to add a point;
	 * recomputed from touchRadius in onSizeChanged.
	 */
	int minPointDistance = 30;
	Paint borderPaint;
	Paint fillPaint;

	private GestureDetector gestureDetector;
	
	public PolygonAreaView(Context context) {
		super(context);
		// The pixel points start at zero, and relativePoints hold view fractions at matching
		// indices: two reference points and two vertices, so the polygon starts as a single edge.
		points.add(new PointF(0f, 0f));
		points.add(new PointF(0f, 0f));
		points.add(new PointF(0f, 0f));
		points.add(new PointF(0f, 0f));
		relativePoints.add(new PointF(0.5f, 0.5f));
		relativePoints.add(new PointF(0.5f, 0.3f));
		relativePoints.add(new PointF(0.7f, 0.3f));
		relativePoints.add(new PointF(0.7f, 0.5f));
		// Stores the initial relative points under AREA mode so that measureStorage matches these
		// lists.
		measureStorage.syncPoints(relativePoints, MeasureMode.AREA);

		unitLabels.add("m");
		perimeterLabels.add("P = ");
		areaLabels.add("Area = ");
		suffixLabels.add("");
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(getResources().getColor(R.color.color_area_border));
		borderPaint.setTextSize(20);
		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setStrokeWidth(2);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getResources().getColor(R.color.color_area_inner));
		fillPaint.setTextSize(20);

		// Alpha 50 of 255 keeps the fill translucent, so what lies under the polygon stays
		// visible.
		fillPaint.setAlpha(50);

		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setStrokeWidth(2);

		// The listener gets this view so that its long press can add vertices and its double tap
		// can change selectedIndex.
		gestureDetector = new GestureDetector(new PolygonGestureListener(this));
		gestureDetector.setIsLongpressEnabled(true);
	}
	
	@Override
	public float scaledDistance(PointF p1, PointF p2) {
		float distance = PointMath.distance(p1, p2);
		// Squared pixel distance between the two reference points; its root is the pixel length
		// that equals scale.
		float squareDist01 = (points.get(referenceIndices[0]).x
				- points.get(referenceIndices[1]).x)*(points
				.get(referenceIndices[0]).x - points
				.get(referenceIndices[1]).x)
				+ (points.get(referenceIndices[0]).y
						- points.get(referenceIndices[1]).y)
				* (points.get(referenceIndices[0]).y - points
						.get(referenceIndices[1]).y);
		// Pixel distance divided by the reference length, times scale: 150 px against a 300 px
		// reference with scale 2 gives 1.0. Coincident reference points make the divisor zero,
		// giving Infinity, or NaN when p1 equals p2.
		return distance
				/ Double.valueOf(
						Math.sqrt(squareDist01)).floatValue()
				* scale;
	}

	@Override
	public MeasureMode getMode() {
		return MeasureMode.AREA;
	}

	@Override
	protected void drawContent(Canvas canvas, boolean liveState) {
		super.drawContent(canvas, liveState);
		// Measurements and handles are drawn only in the live state.
		if (liveState) {
			// polygon area (shoelace formula) over the vertices from index 2 to the last one
			int areaStart = 2;
			int areaEnd = points.size() - 1;
			double areaSum = 0;
			double area;
			// Needs at least three vertices (size 5 or more); with the initial two vertices the
			// area is 0.
			if (areaStart < points.size() && areaEnd >= 0 && areaEnd < points.size() && points.size() >= 3
					&& Math.abs(areaStart - areaEnd) >= 2) {
				if (areaStart > areaEnd) {
					int swap = areaStart;
					areaStart = areaEnd;
					areaEnd = swap;
				}
				// For each vertex, y times (x of next minus x of previous), wrapping at both ends.
				// For vertices (0,0), (10,0), (10,10) only the last term counts: (0 - 10) * 10 =
				// -100, so the area is 50.
				for (int i = areaStart; i <= areaEnd; i++) {
					float y = points.get(i).y;
					if (i == areaStart) {
						areaSum += (points.get(i + 1).x - points.get(points.size() - 1).x) * y;
					} else if (i == areaEnd) {
						areaSum += (points.get(areaStart).x - points.get(i - 1).x) * y;
					} else {
						areaSum += (points.get(i + 1).x - points.get(i - 1).x) * y;
					}
				}
				area = Math.abs(-0.5 * areaSum);
			} else {
				area = 0;
			}
			// Area is in squared pixels, so the scale factor is applied twice.
			final float areaScale = Double.valueOf(area).floatValue() * getScale() * getScale();

			// length of the open polyline
			int openStart = 2;
			int openEnd = points.size() - 1;
			double openLength = 0;
			if (openStart < points.size() && openEnd >= 0 && openEnd < points.size() && points.size() >= 2
					&& Math.abs(openStart - openEnd) > 0) {
				if (openStart > openEnd) {
					int swap = openStart;
					openStart = openEnd;
					openEnd = swap;
				}
				for (int i = openStart; i < openEnd; i++) {
					openLength += Math.hypot(points.get(i + 1).x - points.get(i).x,
							points.get(i + 1).y - points.get(i).y);
				}
			}
			float openPerimeterScale = Double.valueOf(openLength).floatValue() * getScale();

			// perimeter of the closed polygon
			int closedStart = 2;
			int closedEnd = points.size() - 1;
			double edgeSum = 0;
			double closedLength;
			// With two vertices the closed length counts their single edge twice: once in edgeSum
			// and once as the closing edge.
			if (closedStart < points.size() && closedEnd >= 0 && closedEnd < points.size() && points.size() >= 2
					&& Math.abs(closedStart - closedEnd) > 0) {
				if (closedStart > closedEnd) {
					int swap = closedStart;
					closedStart = closedEnd;
					closedEnd = swap;
				}
				for (int i = closedStart; i < closedEnd; i++) {
					edgeSum += Math.hypot(points.get(i + 1).x - points.get(i).x,
							points.get(i + 1).y - points.get(i).y);
				}
				// Adds the closing edge from the last vertex back to vertex 2.
				closedLength = Math.hypot(points.get(closedStart).x - points.get(closedEnd).x,
						points.get(closedStart).y - points.get(closedEnd).y) + edgeSum;
			} else {
				closedLength = 0;
			}
			final float perimeterScale = Double.valueOf(closedLength).floatValue() * getScale();

			final float ROL = scale;
			perimeterLabels.set(0, "P = " + String.format(Locale.US, "%.3f", perimeterScale));
			areaLabels.set(0, "Area = " + String.format(Locale.US, "%.3f", areaScale));
			rolLabels.set(0, "ROL = " + String.format(Locale.US, "%.3f", ROL));
			RectF scaledMarginRect = RectScaler.scale(marginRect, viewWidth, viewHeight);
			// The area box goes 0.03 below the bottom of the perimeter box, using the rect
			// returned by this call after RectScaler.scale.
			RectF unscaledLabelRect1 = CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, scaledMarginRect.left, scaledMarginRect.bottom + 0.03f,
					perimeterLabels, getResources().getColor(R.color.color_area_border), labelTextSize, Color.DKGRAY, VerticalAlign.TOP, HorizontalAlign.LEFT);
			RectF scaledLabelRect1 = RectScaler.scale(unscaledLabelRect1, viewWidth, viewHeight);
			CanvasUtils.drawLabelBox(getContext(), canvas, viewWidth, viewHeight, scaledLabelRect1.left, scaledLabelRect1.bottom + 0.03f,
					areaLabels, getResources().getColor(R.color.color_area_text), labelTextSize, Color.RED, VerticalAlign.TOP, HorizontalAlign.LEFT);

			// Both crosshair arms are a third of handleRadius.
			final float horizontalOffset = handleRadius / 3;
			final float verticalOffset = handleRadius / 3;

			// Each vertex gets a halo circle, a handle circle and a crosshair.
			for (int i = 2; i < points.size(); i++) {//draw the vertex handles
				canvas.drawCircle(points.get(i).x, points.get(i).y, handleOuterRadius, handleHaloPaint);
				canvas.drawCircle(points.get(i).x, points.get(i).y, handleRadius, bitmapPaint);

				canvas.drawLine(points.get(i).x - horizontalOffset, points.get(i).y, points.get(i).x + horizontalOffset, points.get(i).y, bitmapPaint);
				canvas.drawLine(points.get(i).x, points.get(i).y - verticalOffset, points.get(i).x, points.get(i).y + verticalOffset, bitmapPaint);
			}

			// The small halos mark the edge midpoints where a touch in onTouch inserts a new
			// vertex.
			for (int i = 2; i < points.size() - 1; i++) {//halo midpoints
				canvas.drawCircle((points.get(i).x + points.get(i + 1).x) * 0.5f, (points.get(i).y + points.get(i + 1).y) * 0.5f, horizontalOffset, handleHaloPaint);
			}

			if (points.size() > 2) {
				for (int i = 2; i < points.size() - 1; i++) {
					canvas.drawLine(
							points.get(i).x,
							points.get(i).y,
							points.get(i + 1).x,
							points.get(i + 1).y, borderPaint);
				}
				// Only the closing edge is dashed; the effect is cleared right after so the other
				// draws with borderPaint stay solid.
				borderPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 0));
				canvas.drawLine(points.get(2).x,
						points.get(2).y,
						points
								.get(points.size() - 1).x,
						points
								.get(points.size() - 1).y, borderPaint);
				borderPaint.setPathEffect(null);
				//fill the polygon
				Path fillPath = new Path();
				// The path runs from vertex 2 through the last one; FILL closes it implicitly.
				// With one vertex the path stays empty.
				for (int i = 2; i < points.size() - 1; i++) {
					if (i == 2) {
						fillPath.moveTo(points.get(i).x,
								points.get(i).y);
					}
					fillPath.lineTo(points.get(i + 1).x, points.get(i + 1).y);
				}
				canvas.drawPath(fillPath, fillPaint);

				// One label per edge; the last vertex pairs with vertex 2, so the closing edge is
				// labelled too.
				for (int i = 2; i < points.size();
						i++) {
					//draw edge label
					float distance = PointMath.distance(points.get(i), points
							.get(i < points.size() - 1 ? i + 1 : 2));
					// Edge pixels over the distance between points 0 and 1, times scale: a 100 px
					// edge with a 200 px reference and scale 1 reads 0.500.
					float edgeMeasure = distance
							/
							PointMath.distance(points.get(0), points
									.get(1))
									* scale;
					String measuredDistanceString = String
							.format(Locale.US,
									"%.3f", edgeMeasure);
					Rect rect = new Rect();
					textPaint.getTextBounds(measuredDistanceString, 0,
							measuredDistanceString.length(), rect);
					float textWidth = textPaint.
							measureText(measuredDistanceString);
					float scaleF = distance / textWidth;
					float subtractSize = 1 / scaleF;
					// If the text fits, it is centred: edge 100, text 40 gives offset 30. If not,
					// the offset becomes distance/2 + textWidth/2: edge 40, text 60 gives 50.
					if (scaleF > 1) {
						subtractSize = 0;
					}
					CanvasUtils.drawRotatedText(canvas,
							measuredDistanceString,
							points.get(i), points
									.get(i < points.size() - 1 ? i + 1 : 2),
							(subtractSize * 2f + 1.0f) * distance / 2f -
									textWidth / 2f, -handleRadius, textPaint);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int width, int height, int wprev, int hprev) {
		super.onSizeChanged(width, height, wprev, hprev);
		// With touchRadius 50, new long-press points must be at least 60 px from every existing
		// point.
		minPointDistance = (int)(touchRadius*1.2);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PointF pos = new PointF();
		pos.x = event.getX();
		pos.y = event.getY();
		int width = bounds.width();
		int height = bounds.height();
		boolean handled;
		// Rect.contains is false for an empty rect, so width and height are positive in the
		// divisions below. Touches outside are consumed without reaching the gesture detector;
		// only a lift reaches super, to end a drag.
		if (!bounds.contains((int)pos.x, (int)pos.y)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				super.onTouch(v, event);
			}
			handled = true;
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				//a touch on an edge midpoint inserts a new vertex there

				for (int i = 2; i < points.size() - 1; i++) {
					final PointF midpoint = PointMath.midpoint(points.get(i), points.get(i + 1));

					// The touch must be within half a touchRadius of the midpoint but farther than
					// that from both ends, and no drag may be active. After an insert activeIndex
					// is set, so no second insert happens during the same event.
					if (PointMath.distance(pos, points.get(i)) > touchRadius / 2 &&
							PointMath.distance(pos, points.get(i + 1)) > touchRadius / 2 &&
							PointMath.distance(pos, midpoint) < touchRadius / 2 &&
							activeIndex == -1) {
						// Inserting at i+1 shifts every later vertex up by one, in both lists
						// alike.
						points.add(i + 1, new PointF(midpoint.x, midpoint.y));
						relativePoints.add(i + 1, new PointF(midpoint.x / width, midpoint.y / height));
						activeIndex = i + 1;
						selectedIndex = activeIndex;
						dragOrigin = midpoint;
						anchorPoint = points.get(i + 1);
						// Marks the new vertex as being dragged from its midpoint, so the same
						// press moves it once super.onTouch handles the following moves.
						dragging = true;
						updateZoomBitmap(relativePoints.get(i + 1));
						measureStorage.setPoint(activeIndex, relativePoints, MeasureMode.AREA);
					}
				}

			}
			// Runs after any insertion so that MeasureView already sees the new active vertex.
			super.onTouch(v, event);
			invalidate();
			handled = gestureDetector.onTouchEvent(event);
		}
		return handled;
	}
}
