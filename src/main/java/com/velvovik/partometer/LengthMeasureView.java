/*
 * Draws a horizontal ruler with three draggable handles, held at indices 2, 3 and 4 of points, and
 * labels where the middle handle sits within the left-to-right span, both as a fraction and as
 * lengths relative to the reference length. Handle positions live in relativePoints as fractions
 * of bounds; restorePoints turns them into screen pixels. updateMetrics must run before each
 * restorePoints, because it resets lineY to a fraction that restorePoints then scales to pixels.
 * onTouch only changes x, keeping the left, middle and right handles in order, and saves each
 * moved point to measureStorage.
 */
package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// вью для режима замера длины
final class LengthMeasureView extends MeasureView implements View.OnTouchListener {

	// граница области вертикальных линий
	float lineY;

	// положение линейки в долях от высоты
	float centerFraction;

	// список единиц измерения
	List unitLabels2;

	/**
	 * Indices 2 to 4 are read as the handles throughout, so both point lists need at least five
	 * entries once this runs.
	 */
	public LengthMeasureView(Context context) {
		super(context);
		// отладочная строка с именем текущего метода
		String s = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		// генерация кругляков
		points.add(new PointF(0, 0));
		points.add(new PointF(0, 0));
		points.add(new PointF(0, 0));

		// Handles start at a quarter, half and three quarters of the width, with y = 1 placing
		// them on the bottom edge of bounds.
		relativePoints.add(new PointF(0.25f, 1f));
		relativePoints.add(new PointF(0.5f, 1f));
		relativePoints.add(new PointF(0.75f, 1f));

		measureStorage.syncPoints(relativePoints, MeasureMode.LENGTH);

		// Order matters: updateMetrics sets lineY to the fraction 0.6 and restorePoints multiplies
		// it by the height, so swapping them would scale the old value and then overwrite it with
		// a bare fraction.
		updateMetrics();
		restorePoints();

		unitLabels2 = new ArrayList();

		unitLabels2.add("m");
	}

	@Override
	public final MeasureMode getMode() {
		return MeasureMode.LENGTH;
	}

	// отрисовка для линеечки
	@Override
	protected final void drawContent(Canvas canvas, boolean isTargetCanvas) {
		String s = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		super.drawContent(canvas, isTargetCanvas);

		if(isTargetCanvas) {
			int vw = bounds.width();
			int vh = bounds.height();

			// This local shadows the field. The ruler sits at centerFraction of viewHeight, while
			// this.lineY is the lower edge of the guide lines. Example: viewHeight 1000 puts the
			// ruler at 300 and, with bounds 1000 high, the edge at 600.
			float lineY = centerFraction * viewHeight;

			PointF p0 = points.get(2);
			PointF p1 = points.get(3);
			PointF p2 = points.get(4);

			// рисуем подложку под линейкой
			canvas.drawRect(0, lineY - handleRadius * 4, vw, lineY + handleRadius * 4, handleHaloPaint);

			// Vertical guides run from the top down to the boundary, so the handles can be lined
			// up against the picture.
			canvas.drawLine(p0.x, 0, p0.x, this.lineY, handleHaloPaint);
			canvas.drawLine(p2.x, 0, p2.x, this.lineY, handleHaloPaint);
			canvas.drawLine(p1.x, 0, p1.x, this.lineY, handleHaloPaint);

			// собственно, линейка
			canvas.drawLine(0, lineY, vw, lineY, bitmapPaint);

			// рисуем круглые двигалки
			canvas.drawCircle(p0.x, lineY, handleRadius, bitmapPaint);
			canvas.drawCircle(p2.x, lineY, handleRadius, bitmapPaint);
			canvas.drawCircle(p1.x, lineY, handleRadius, bitmapPaint);

			// пипсы длин на линейке
			canvas.drawLine(p0.x, lineY - handleRadius * 2, p0.x, lineY + handleRadius * 2, bitmapPaint);
			canvas.drawLine(p2.x, lineY - handleRadius * 2, p2.x, lineY + handleRadius * 2, bitmapPaint);
			canvas.drawLine(p1.x, lineY - handleRadius * 2, p1.x, lineY + handleRadius * 2, bitmapPaint);

			// возможная ширина самой длинной из трех надписей
			float maxWidth = CanvasUtils.maxTextWidth(textPaint, String.format(Locale.US, "%.2f", scaledFullLength()), String.format("%.2f", fullDistance() / getReferenceLength()), "1.0");

			// подписи правой точки не помещаются справа - выравниваем их вправо
			boolean isMultipleLabels = p2.x + maxWidth > vw;

			// лейбл левой точки
			canvas.drawText("0.0", p0.x, lineY - handleRadius * 2, textPaint);

			// лейбл правой точки
			if(isMultipleLabels)
				textPaint.setTextAlign(Paint.Align.RIGHT);
			// When the widest label would overflow at p2.x, the right-hand labels are
			// right-aligned so they end at the handle.
			canvas.drawText("1.0", p2.x, lineY - handleRadius * 2, textPaint);

			// Position of the middle handle within the span. Example: p0.x = 100, p1.x = 200, p2.x
			// = 500 gives 100 / 400 = 0.25. onTouch keeps p0 and p2 at least two handleRadius
			// apart while dragging.
			float fp1 = (p1.x - p0.x) / (p2.x - p0.x);
			// лейбл средней точки - сверху
			textPaint.setTextAlign(Paint.Align.LEFT);
			// The decimal starts at p1.x after a leading space, and the fraction below ends at
			// p1.x before a trailing space, so the two sit either side of the handle.
			canvas.drawText(String.format(Locale.US, " %.2f", fp1), p1.x, lineY - handleRadius * 2, textPaint);
			// лейбл средней точки - сверху - дробями
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.format(Locale.US, "%s ", FractionFormatter.formatFraction(fp1)), p1.x, lineY - handleRadius * 2, textPaint);

			// textPaint is shared by every label, so the alignment is set back to LEFT after each
			// switch to RIGHT.
			textPaint.setTextAlign(Paint.Align.LEFT);
			// лейблы в масштабе - снизу
			canvas.drawText(String.format(Locale.US, "%.2f", 0.0f), p0.x, lineY + handleRadius * 3.5f, textPaint);
			// Example: a middle distance of 200 px, a reference length of 400 and a scale of 10
			// give 5.00. The row further down prints the same ratio without scale, 0.50.
			canvas.drawText(String.format(Locale.US, "%.2f", middleDistance() / getReferenceLength() * scale), p1.x, lineY + handleRadius * 3.5f, textPaint);

			if(isMultipleLabels)
				textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.format(Locale.US, "%.2f", scaledFullLength()), p2.x, lineY + handleRadius * 3.5f, textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);

			// лейблы "сырых" частей - снизу
			canvas.drawText(String.format(Locale.US, "%.2f", 0.0f), p0.x, lineY + handleRadius * 7, textPaint);
			canvas.drawText(String.format(Locale.US, "%.2f", middleDistance() / getReferenceLength()), p1.x, lineY + handleRadius * 7, textPaint);

			if(isMultipleLabels)
				textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.format(Locale.US, "%.2f", fullDistance() / getReferenceLength()), p2.x, lineY + handleRadius * 7, textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);

			// граница области вертикальных линий
			canvas.drawLine(0, this.lineY, vw, this.lineY, handleHaloPaint);

			// The legend is drawn last, above the ruler and labels.
			drawLegend(canvas);
		}
	}


	// пересчет экранных координат точек, границы и прямоугольников
	private void restorePoints() {

		String s = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		int vw = bounds.width();
		int vh = bounds.height();

		// выравнивание массива real-point в соответствии с количеством относительных точек
		while(points.size() < relativePoints.size())
			points.add(new PointF());

		// выравнивание массива real-point в соответствии с количеством относительных точек
		while(points.size() > relativePoints.size())
			points.remove(points.size() - 1);

		// перерасчет реальных координат из относительных, в зависимости от размера виджета
		for(int i = 0; i < points.size(); i++) {
			points.get(i).x = relativePoints.get(i).x * vw;
			points.get(i).y = relativePoints.get(i).y * vh;

			String result = "point = (" + points.get(i).x + ", " + points.get(i).y + ")";
		}

		// The fraction becomes pixels in place. Example: 0.6 at a height of 1000 gives 600. A
		// second call without updateMetrics would multiply again.
		this.lineY *= vh;
		if(zoomEnabled && zoomBitmap != null) {
			// With a zoom window shown, the boundary stays at least 10 px above the window's top.
			this.lineY = Math.min(this.lineY, (float) (zoomRect.top - 10));
		}

		// пересчет прямоугольников в экранные координаты
		for(int j = 0; j < extraLabels.size(); j++) {
			// blockingRects needs an entry for each extraLabels index. updateMetrics fills
			// both together.
			blockingRects.get(j).set(
					vw * extraLabels.get(j).left,
					vh * extraLabels.get(j).top,
					vw * extraLabels.get(j).right,
					vh * extraLabels.get(j).bottom);

			DebugLog.logRectF(blockingRects.get(j));
		}

		// точки 0 и 1 переносятся ниже границы
		for(int i = 0; i < 2; i++) {
			// Points 0 and 1 above the boundary move halfway between it and the bottom. Example:
			// lineY 600 and vh 1000 give y = 800, stored as 0.8 and saved.
			if(points.get(i).y < this.lineY) {
				points.get(i).y = (this.lineY + vh) * 0.5f;
				relativePoints.get(i).y = points.get(i).y / vh;
				measureStorage.setPoint(i, relativePoints, MeasureMode.LENGTH);
			}
		}
	}

	private float middleDistance() {
		PointF p0 = points.get(2);
		PointF p1 = points.get(3);

		// Only x counts, since the handles move horizontally along the ruler.
		return Double.valueOf(Math.abs(p0.x - p1.x)).floatValue();
	}

	private float fullDistance() {
		PointF p0 = points.get(2);
		PointF p1 = points.get(4);

		return Double.valueOf(Math.abs(p1.x - p0.x)).floatValue();
	}

	private float scaledFullLength() {
		// The left-to-right span over the reference length, multiplied by the user scale.
		return (fullDistance() / getReferenceLength()) * scale;
	}

	PointF touchPoint = new PointF();
	int dragIndex = 0;

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		String s = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		super.onSizeChanged(w, h, oldw, oldh);

		// A new size resets the fractions and then rescales them, so the handles follow the view's
		// new dimensions.
		updateMetrics();
		restorePoints();
	}

	// начальные относительные положения линейки и границы
	private void updateMetrics() {
		String s = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		// The ruler sits at 30% of the height and the guide boundary at 60%.
		centerFraction = 0.3f;

		this.lineY = 0.6f;

		// прямоугольники области над границей
		blockingRects.clear();
		extraLabels.clear();
		// The area above the boundary is stored in both lists as fractions. restorePoints rescales
		// blockingRects from extraLabels.
		blockingRects.add(new RectF(0.0f, 0.0f, 1.0f, this.lineY));
		extraLabels.add(new RectF(0.0f, 0.0f, 1.0f, this.lineY));
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		PointF touchPoint = new PointF();
		touchPoint.x = event.getX();
		touchPoint.y = event.getY();

		// если вне измерительной зоны
		if(!bounds.contains((int) touchPoint.x, (int) touchPoint.y))
			return super.onTouch(v, event);

		// Only ACTION_MOVE moves a handle. Other actions go straight to the superclass.
		if(event.getAction() == MotionEvent.ACTION_MOVE) {
			int vw = bounds.width();
			int vh = bounds.height();

			PointF p0 = points.get(2);
			PointF p1 = points.get(3);
			PointF p2 = points.get(4);

			PointF p0r = relativePoints.get(2);
			PointF p1r = relativePoints.get(3);
			PointF p2r = relativePoints.get(4);

			// двигалки перемещаются только выше границы
			if(touchPoint.y > this.lineY) {

			}
			else if(touchPoint.y < this.lineY) {
				// левая двигалка
				if(Math.abs(touchPoint.x - p0.x) < touchRadius) {
					// The left handle must stay one handleRadius left of the middle handle and to
					// the right of x = 0.
					if(touchPoint.x < p1.x - handleRadius) {
						if(touchPoint.x > 0) {
							p0.x = touchPoint.x;
							p0r.x = touchPoint.x / vw;

							invalidate();
							measureStorage.setPoint(2, relativePoints, MeasureMode.LENGTH);
						}
					}
				}

				// правая двигалка
				if(Math.abs(touchPoint.x - p2.x) < touchRadius) {
					// The right handle mirrors the left one: it stays past the middle handle by
					// handleRadius and inside the width.
					if(touchPoint.x > p1.x + handleRadius) {
						if(touchPoint.x < vw) {
							p2.x = touchPoint.x;
							p2r.x = touchPoint.x / vw;

							invalidate();
							measureStorage.setPoint(4, relativePoints, MeasureMode.LENGTH);
						}
					}
				}

				// центральная двигалка
				if(Math.abs(touchPoint.x - p1.x) < touchRadius) {
					// The middle handle stays strictly between the outer handles, with a
					// handleRadius gap on each side.
					if(touchPoint.x > p0.x + handleRadius && touchPoint.x < p2.x - handleRadius) {
						p1r.x = touchPoint.x / vw;
						p1.x = touchPoint.x;

						invalidate();
						measureStorage.setPoint(3, relativePoints, MeasureMode.LENGTH);
					}
				}
			}
		}

		// The superclass sees every event as well, after any handle has moved.
		return super.onTouch(v, event);
	}


}
