package com.velvovik.partometer;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvovik.geometry.PointMath;

/**
 * Turns gestures on a FreehandMeasureView into point edits: long press adds a pair, single tap
 * toggles the label style, double tap cycles the selection.
 */
final class FreehandGestureListener extends GestureDetector.SimpleOnGestureListener {

	final FreehandMeasureView view;

	FreehandGestureListener(FreehandMeasureView view) {
		this.view = view;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning true reports ACTION_DOWN as consumed, so the view keeps receiving the rest of
		// the gesture.
		return true;
	}

	// долгое нажатие добавляет новую пару точек
	@Override
	public final void onLongPress(MotionEvent e) {
		PointF dragStartPoint = new PointF(e.getX(), e.getY());
		int vw = view.bounds.width();
		int vh = view.bounds.height();

		boolean ableToAdd = true;

		// если вне области изображения
		if(!view.bounds.contains((int) dragStartPoint.x, (int) dragStartPoint.y))
			ableToAdd = false;

		// если попали в зум-диапазон
		if(view.zoomRect.contains((int) dragStartPoint.x, (int) dragStartPoint.y))
			ableToAdd = false;

		// если попали в точку
		for(int i = 0; i < view.points.size(); i++) {
			// Any existing point within 30 px blocks the add, including reference points 0 and 1.
			if(PointMath.distance(view.points.get(i), dragStartPoint) < 30.0f) {
				ableToAdd = false;
			}
		}

		if(ableToAdd) {
			// добавляем пару точек нового отрезка
			view.points.add(new PointF(dragStartPoint.x, dragStartPoint.y));
			view.relativePoints.add(new PointF(dragStartPoint.x / vw, dragStartPoint.y / vh));

			view.points.add(new PointF(dragStartPoint.x, dragStartPoint.y));
			view.relativePoints.add(new PointF(dragStartPoint.x / vw, dragStartPoint.y / vh));

			view.activeIndex = view.points.size() - 1;
			view.selectedIndex = view.activeIndex;

			view.dragOrigin = dragStartPoint;
			// anchorPoint is the PointF object held in the list, so moving it moves the point
			// itself.
			view.anchorPoint = view.points.get(view.points.size() - 1);
			view.dragging = true;

			// обновляем зум по последней точке
			view.updateZoomBitmap(view.relativePoints.get(view.relativePoints.size() - 1));

			// сохраняем точки вместе с активной точкой
			view.measureStorage.setPoint(view.activeIndex, view.relativePoints, view.getMode());
		}
		// The redraw and the controller notification happen even when nothing was added.
		view.invalidate();
		if(view.cameraPreview != null)
			view.cameraPreview.notifyStateListener();
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		PointF dragStartPoint = new PointF(event.getX(), event.getY());

		int vw = view.bounds.width();
		int vh = view.bounds.height();

		// Despite its name, true means the tap landed on a usable spot.
		boolean noDragHere = true;

		// если вне области изображения
		if(!view.bounds.contains((int) dragStartPoint.x, (int) dragStartPoint.y))
			noDragHere = false;

		// если попали в зум-диапазон
		if(view.zoomRect.contains((int) dragStartPoint.x, (int) dragStartPoint.y))
			noDragHere = false;

		// нажатие возле середины отрезка переключает вид подписей
		if(noDragHere) {
			final float density = view.getResources().getDisplayMetrics().density;
			// 25 dp is converted to pixels with +0.5 for rounding. Example: density 2.0 gives
			// 50.5, which the comparison truncates to 50.
			float cutoffRadius = 25.0f * density + 0.5f;

			// This steps by pair, so only segment midpoints count. Each match toggles once, so an
			// even number of matches leaves labelsBright unchanged.
			for(int i = 2; i < view.points.size() - 1; i += 2) {
				if(PointMath.distance(PointMath.midpoint(view.points.get(i), view.points.get(i + 1)), dragStartPoint) < (int) cutoffRadius) {
					view.labelsBright = !view.labelsBright;
				}
			}
			view.invalidate();
		}
		return true;
	}

	// двойное нажатие вне точек выбирает следующую точку
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		PointF dragStartPoint = new PointF();
		dragStartPoint.x = e.getX();
		dragStartPoint.y = e.getY();

		// если попали в точку, то выйти
		for(int i = 0; i < view.points.size(); i++) {
			// A double tap on a point changes nothing and only hands off to the default handler.
			if(PointMath.distance(dragStartPoint, view.points.get(i)) < view.touchRadius) {
				return super.onDoubleTap(e);
			}
		}

		// ограничение индекса выбранной точки
		if(view.selectedIndex >= view.points.size())
			view.selectedIndex = view.points.size() - 1;

		// With handles hidden and only the reference pair left, there is nothing to select.
		if((!view.isHandlesHidden() || view.points.size() > 2) && (!view.isInsideZoom(dragStartPoint) || view.cameraPreview.getPreviewMode() == PreviewMode.LIVE || !view.measureStorage.isZoom())) {
			// переход к следующей точке по кругу
			view.selectedIndex = ++view.selectedIndex % view.points.size();
			// первые две точки пропускаются, если ручки скрыты
			if(view.selectedIndex  < 2 && view.isHandlesHidden()) {
				view.selectedIndex = 2;
			}
			view.anchorPoint = view.points.get(view.selectedIndex);
			String result = "last touched index = " + view.selectedIndex;
		}

		view.invalidate();
		if(view.cameraPreview != null)
			view.cameraPreview.notifyStateListener();
		return super.onDoubleTap(e);
	}

}
