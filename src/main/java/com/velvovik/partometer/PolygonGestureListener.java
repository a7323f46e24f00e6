package com.velvovik.partometer;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvovik.geometry.PointMath;

/**
 * Handles double tap and long press gestures for a PolygonAreaView.
 */
final class PolygonGestureListener
		extends GestureDetector.SimpleOnGestureListener {
	final PolygonAreaView owner;

	/**
	 * Gesture constructor
	 * @param polygonAreaView the view whose points are edited
	 */
	PolygonGestureListener(PolygonAreaView polygonAreaView) {
		this.owner = polygonAreaView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		//cycle through the vertices on double tap
		PointF pos = new PointF();
		pos.x = e.getX();
		pos.y = e.getY();
		// A double tap on or near any point, reference points included, changes nothing.
		for (int i = 0; i < owner.points.size(); i++) {
			if (PointMath.distance(pos, owner.points.get(i)) < owner.touchRadius) {
				return super.onDoubleTap(e);
			}
		}
		// A selectedIndex past the last point becomes the last one; the modulo below wraps it to 0.
		if (owner.selectedIndex >= owner.points.size()) {
			owner.selectedIndex = owner.points.size() - 1;
		}
		// With handles hidden and only the reference pair left, there is nothing to select.
		if ((!owner.isHandlesHidden() || owner.points.size() > 2) && (!owner.isInsideZoom(pos) || owner.cameraPreview.getPreviewMode() == PreviewMode.LIVE || !owner.measureStorage.isZoom())) {
			// This steps to the next index and wraps. Example: with 6 points, 5 becomes 0.
			owner.selectedIndex = ++owner.selectedIndex % owner.points.size();
			// With handles hidden, indices 0 and 1 are skipped and the cycle restarts at the first
			// vertex.
			if (owner.selectedIndex < 2 && owner.isHandlesHidden()) {
				owner.selectedIndex = 2;
			}
			owner.anchorPoint = owner.points.get(owner.selectedIndex);
			String indexErrPolygon = "last touched index = " + owner.selectedIndex;
		}

		owner.invalidate();
		if (owner.cameraPreview != null) {
			owner.cameraPreview.notifyStateListener();
		}
		return super.onDoubleTap(e);
	}
		
	@Override
	public boolean onDown(MotionEvent e) {//accepting every press is necessary for onDoubleTap and friends to work
		return true;
	}	

	@Override
	public void onLongPress(MotionEvent e) {
		//add a point at this location (if none is too close)

		PointF pos = new PointF(e.getX(), e.getY());
		int width = owner.bounds.width();
		int height = owner.bounds.height();
		// A point is added only inside bounds, outside the zoom box, and at least minPointDistance
		// from every point, reference points included.
		boolean addNew = owner.bounds.contains((int) pos.x, (int) pos.y);
		addNew = owner.zoomRect.contains((int) pos.x, (int) pos.y) ? false : addNew;
		for (int i = 0; i < owner.points.size(); i++) {//restrict minimum distance
			if (PointMath.distance(owner.points.get(i), pos) < owner.minPointDistance) {
				addNew = false;
			}
		}

		if (addNew) {
			// The point is appended after the last vertex, so it joins the closing edge back to
			// index 2.
			owner.points.add(new PointF(pos.x, pos.y));
			owner.relativePoints.add(new PointF(pos.x / width, pos.y / height));
			owner.activeIndex = owner.points.size() - 1;
			owner.selectedIndex = owner.activeIndex;
			owner.dragOrigin = pos;
			owner.anchorPoint = owner.points.get(owner.points.size() - 1);
			owner.dragging = true;
			owner.updateZoomBitmap(owner.relativePoints.get(owner.relativePoints.size() - 1));
			owner.measureStorage.setPoint(owner.activeIndex, owner.relativePoints, owner.getMode());
		}
				
		owner.invalidate();
		if (owner.cameraPreview != null) {
			owner.cameraPreview.notifyStateListener();
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Consumes confirmed single taps.
		return true;
	}
}
