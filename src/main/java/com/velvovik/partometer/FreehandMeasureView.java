package com.velvovik.partometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvovik.geometry.PointMath;

import java.util.Locale;

// вью для режима свободного рисования
final class FreehandMeasureView extends MeasureView implements View.OnTouchListener {

	private final int pointMinDistance = 30;

	private final float labelTapRadius = 25.0f;

	private final int maxPoints = 50;

	// индексы точек, по которым выводится основное измерение
	private int measureIndices[] = new int[2];

	// режим вспомогательных линий для пар точек
	private OutlineMode mode = OutlineMode.NONE;

	// жесты для свободного рисования
	private GestureDetector gestureDetector;

	// выводить ли подписи отрезков обычным шрифтом. Если нет - приглушенным
	// состояние переключается одиночными нажатиями
	public boolean labelsBright = true;

	// пересчет экранных координат точек из относительных
	private void updateMetrics() {

		// отладочная строка с именем текущего метода
		String s = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();

		// Screen positions are fractions of the bounds size. Example: relative (0.5, 0.3) in
		// 1000x800 bounds gives (500, 240).
		int vw = bounds.width();
		int vh = bounds.height();

		// выравнивание массива real-point в соответствии с количеством относительных точек
		while(points.size() < relativePoints.size())
			points.add(new PointF());

		// выравнивание массива real-point в соответствии с количеством относительных точек
		while(points.size() > relativePoints.size())
			points.remove(points.size()-1);

		// перерасчет реальных координат из относительных, в зависимости от размера виджета
		for(int i=0; i<points.size(); i++) {
			points.get(i).x = relativePoints.get(i).x * vw;
			points.get(i).y = relativePoints.get(i).y * vh;
		}

	}

	@Override
	public final MeasureMode getMode() {
		return MeasureMode.FREEHAND;
	}

	@Override
	protected final void drawContent(Canvas canvas, boolean isTargetCanvas) {

		super.drawContent(canvas, isTargetCanvas);

		if(isTargetCanvas) {
			// The main measurement uses points 2 and 3, the first user pair. Points 0 and 1 are
			// the reference pair that drawHandles divides by.
			float baseLength = scaleToPixels(PointMath.distance(points.get(measureIndices[0]), points.get(measureIndices[1])));
			float baseLengthRU = PointMath.distance(points.get(measureIndices[0]), points.get(measureIndices[1])) / getReferenceLength();
			// The screen pixel count is one more than the distance. Example: a 99.0 px distance
			// shows as 100.0.
			float baseLengthPx = PointMath.distance(points.get(measureIndices[0]), points.get(measureIndices[1])) + 1;

			// All four overlayTexts entries are overwritten right after this call. set() needs the
			// four slots the constructor creates, or it throws.
			super.updateLabels();

			overlayTexts.set(0, "L = " + String.format(Locale.US, "%.3f", baseLength));
			overlayTexts.set(1, "L/ROL = " + String.format(Locale.US, "%.3f", baseLengthRU));
			overlayTexts.set(2, "L (scr) = " + String.format(Locale.US, "%.1f", baseLengthPx) + " pxl");
			// Image pixels are screen pixels divided by the picture's zoom. Example: 200 px at zoom
			// 2 gives 100.0.
			overlayTexts.set(3, "L (img) = " + String.format(Locale.US, "%.1f", baseLengthPx / ((CameraActivity) getContext()).cameraView.zoom) + " pxl");

			// The legend shows only while there is at most one pair, meaning four points or fewer.
			// With more pairs, each segment gets its own label instead (the complementary check
			// below).
			if(points.size()-2 <= 2)
				drawLegend(canvas);

			drawHandles(canvas);
		}
	}

	// рисование вершин-ручек. Соединяются парно, то есть 2-3, 4-5, 6-7... и так далее. Над каждой парой выводится длина отрезка между точками.
	private void drawHandles(Canvas canvas) {

		// Each arm of the centre cross is one third of the handle radius.
		float crossSize = handleRadius / 3f;

		// рисуем сами ручки
		for(int i=2; i<points.size(); i++) {
			// The halo is drawn first so the handle is painted over it.
			canvas.drawCircle(points.get(i).x, points.get(i).y, handleOuterRadius, handleHaloPaint); // обводка ручки
			canvas.drawCircle(points.get(i).x, points.get(i).y, handleRadius, bitmapPaint); // саму ручку рисуем наверху
			canvas.drawLine(points.get(i).x - crossSize, points.get(i).y, points.get(i).x + crossSize, points.get(i).y, bitmapPaint); // крестик в центре ручки
			canvas.drawLine(points.get(i).x, points.get(i).y - crossSize, points.get(i).x, points.get(i).y + crossSize, bitmapPaint); // крестик в центре ручки
		}

		// соединяем ручки парами
		if(points.size() >= 2) {
			// Pairs start at index 2 and step by 2. The bound keeps i + 1 valid, so an odd
			// trailing point gets no segment.
			for(int i=2; i<points.size()-1; i+=2) {
				// стыкуем ручки
				canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, bitmapPaint);

				// для каждой пары ручек выводим линию через середину отрезка между этими точками
				if(mode == OutlineMode.NORMAL) {
					PointF center = PointMath.midpoint(points.get(i), points.get(i + 1));
					// zoomBorderPaint is shared. The dash is cleared again right after the draw,
					// or later uses of this paint would also come out dashed.
					zoomBorderPaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 1.0f, 5.0f, 1.0f}, 0.0f));
					PointF vector = PointMath.unitNormal(PointMath.vectorBetween(points.get(i), points.get(i + 1)));
					// Twice the larger bounds side lets the line run past the view edges from any
					// point inside. Example: 1080x1920 gives 3840 px each way.
					float vectorLength = Math.max(bounds.width(), bounds.height()) * 2;
					canvas.drawLine(center.x + vector.x * vectorLength, center.y + vector.y * vectorLength, center.x - vector.x * vectorLength, center.y - vector.y * vectorLength, zoomBorderPaint);
					zoomBorderPaint.setPathEffect(null);
				}
				// для каждой пары ручек выводим окружность в середине расстояния между этими точками
				if(mode == OutlineMode.CIRCLE) {
					PointF center = PointMath.midpoint(points.get(i), points.get(i + 1));
					zoomBorderPaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 2.0f, 5.0f, 2.0f}, 0.0f));
					// The radius is half the segment, so the circle passes through both points of
					// the pair.
					canvas.drawCircle(center.x, center.y, PointMath.distance(points.get(i), points.get(i + 1)) * 0.5f, zoomBorderPaint);
					zoomBorderPaint.setPathEffect(null);
				}
				// для каждой пары ручек выводим линии через обе точки
				if(mode == OutlineMode.BORDERS) {
					zoomBorderPaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 2.0f, 5.0f, 2.0f}, 0.0f));
					PointF vector = PointMath.unitNormal(PointMath.vectorBetween(points.get(i), points.get(i + 1)));
					float vectorLength = Math.max(bounds.width(), bounds.height()) * 2;
					// линия через первую точку
					canvas.drawLine(points.get(i).x + vector.x * vectorLength, points.get(i).y + vector.y * vectorLength, points.get(i).x - vector.x * vectorLength, points.get(i).y - vector.y * vectorLength, zoomBorderPaint);
					// линия через вторую точку
					canvas.drawLine(points.get(i + 1).x + vector.x * vectorLength, points.get(i + 1).y + vector.y * vectorLength, points.get(i + 1).x - vector.x * vectorLength, points.get(i + 1).y - vector.y * vectorLength, zoomBorderPaint);
					zoomBorderPaint.setPathEffect(null);
				}
				float currentLengthPx = PointMath.distance(points.get(i), points.get(i + 1));
				// Length is measured in units of the 0–1 reference distance. Example: 150 px over
				// 50 px gives 3.000. This is float division, so coincident points 0 and 1 give
				// Infinity or NaN instead of an exception.
				float currentLength = PointMath.distance(points.get(i), points.get(i + 1)) / PointMath.distance(points.get(0), points.get(1));
				float currentLengthScaled = currentLength * scale;

				// генерация заголовков измерений - по центру каждого отрезка
				String currSegmentDescription = String.format(Locale.US, "%.3f", currentLengthScaled);
				Rect descRect = new Rect();
				textPaint.getTextBounds(currSegmentDescription, 0, currSegmentDescription.length(), descRect);
				float descriptionWidth = textPaint.measureText(currSegmentDescription);

				// отношение длины отрезка к ширине лейбла
				float textBasedLength = currentLengthPx/descriptionWidth;

				// A label wider than its segment is pushed past the segment end. Example: segment
				// 200 and label 50 give offset 200/2 - 25 = 75, which is centred. Segment 40 and
				// label 50 give factor 1.25 and offset 40*3.5/2 - 25 = 45, which lies beyond the
				// end.
				float leftIndentFactor = 0;
				if(textBasedLength > 1)
					leftIndentFactor = 0;
				else
					leftIndentFactor = 1/textBasedLength;

				// ВЫВОД ЛЕЙБЛА
				if(points.size() - 2 > 2) {
					// обычным шрифтом
					if(labelsBright) {
						// The scaled value goes above the segment, offset by -handleRadius. The
						// raw reference ratio goes below, offset by handleOuterRadius.
						CanvasUtils.drawRotatedText(canvas, currSegmentDescription, points.get(i), points.get(i + 1), currentLengthPx * (1.0f + 2 * leftIndentFactor) / 2.0f - descriptionWidth / 2, -handleRadius, textPaint);

						String currSegmentDescription2 = String.format(Locale.US, "%.3f", currentLength);

						float descriptionWidth2 = textPaint.measureText(currSegmentDescription2);

						CanvasUtils.drawRotatedText(canvas, currSegmentDescription2, points.get(i), points.get(i + 1), currentLengthPx * (1.0f + 2 * leftIndentFactor) / 2.0f - descriptionWidth2 / 2, handleOuterRadius, textPaint);
					}

					// приглушенным шрифтом
					else {
						// Same layout as above, drawn with the faded paint.
						CanvasUtils.drawRotatedText(canvas, currSegmentDescription, points.get(i), points.get(i + 1), currentLengthPx * (1.0f + 2 * leftIndentFactor) / 2.0f - descriptionWidth / 2, -handleRadius, fadedTextPaint);

						String currSegmentDescription2 = String.format(Locale.US, "%.3f", currentLength);

						float descriptionWidth2 = fadedTextPaint.measureText(currSegmentDescription2);

						CanvasUtils.drawRotatedText(canvas, String.format(Locale.US, "%.3f", currentLength), points.get(i), points.get(i + 1), currentLengthPx * (1.0f + 2 * leftIndentFactor) / 2.0f - descriptionWidth2 / 2, handleOuterRadius, fadedTextPaint);
					}
				}
			}
		}
	}

	/**
	 * Points 0 and 1 are created first, so user pairs always start at index 2, matching
	 * measureIndices.
	 */
	public FreehandMeasureView(Context context) {
		super(context);
		// генерация кругляков
		points.add(new PointF(0, 0));
		points.add(new PointF(0, 0));

		measureIndices[0] = 2;
		measureIndices[1] = 3;

		relativePoints.add(new PointF(0.5f, 0.3f));
		relativePoints.add(new PointF(0.7f, 0.2f));

		measureStorage.syncPoints(relativePoints, MeasureMode.FREEHAND);

		// генерация текстовки измерений
		overlayTexts.clear();
		overlayTexts.add("L = ");
		overlayTexts.add("L/ROL = ");
		overlayTexts.add("L (screen) = ");
		overlayTexts.add("L (image) = ");

		// Long press must stay enabled, since onLongPress is how new pairs are added.
		gestureDetector = new GestureDetector(new FreehandGestureListener(this));
		gestureDetector.setIsLongpressEnabled(true);

		updateMetrics();
	}


	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		super.onTouch(v, event);
		// The base class sees every event first. The gesture detector's result decides whether the
		// event counts as consumed.
		return gestureDetector.onTouchEvent(event);
	}

	// режим вспомогательных линий для пар точек
	public final void setMode(OutlineMode mode) {
		// No invalidate() is called here, so the new mode shows only on the next redraw.
		this.mode = mode;
	}
}
