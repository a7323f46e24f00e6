package com.velvovik.partometer;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvovik.geometry.PointMath;

/**
 * Gesture listener of an {@link AngleView}; a double tap outside of the handles cycles the selected point.
 */
final class AngleGestureListener extends GestureDetector.SimpleOnGestureListener {

	final AngleView view;
	
	/**
	 * Instantiates a new angle gesture listener.
	 *
	 * @param angleView the angle view
	 */
	AngleGestureListener(AngleView angleView){
		view = angleView;
	}
	
	@Override
    public final boolean onDoubleTap(MotionEvent e) {
		PointF touchPoint = new PointF();
		touchPoint.x = e.getX();
		touchPoint.y = e.getY();
		// A double tap within touchRadius of any handle leaves the selection unchanged.
		for (int i=0;i<view.points.size();i++){
			float dist = PointMath.distance(touchPoint, view.points.get(i));
			if (dist < view.touchRadius){
				//point has been touched, not zoom area
				return super.onDoubleTap(e);
			}
		}
		if (view.selectedIndex >= view.points.size()){
				//the selected index is no longer usable					
				view.selectedIndex = view.points.size()-1;
		}

		boolean touchInZoom = view.isInsideZoom(touchPoint);
		
		// Selection cycles only outside the zoom area, in live preview, or while storage is
		// inactive.
		if (!touchInZoom || view.cameraPreview.getPreviewMode() == PreviewMode.LIVE || !view.measureStorage.isZoom()){
			//in case user double selected a point, restart the selection cycle
			//this helps to select the next point if there is one behind by double tapping several times
			//on the same point.
			view.selectedIndex = ++view.selectedIndex % view.points.size();
			
			// Indices 0 and 1 are skipped while handles are hidden.
			if (view.selectedIndex < 2 && view.isHandlesHidden()){
				//no selection can be made while the handles are hidden, so selection will start at 2
				view.selectedIndex = 2;
			}
			
			// Holds the same PointF instance as the points list.
			view.anchorPoint = view.points.get(view.selectedIndex);
			String message = "last touched index = " + view.selectedIndex;			
		}

		view.invalidate();
		if (view.cameraPreview != null){
		    view.cameraPreview.notifyStateListener();
		}
		
		return super.onDoubleTap(e);
		
	}

	@Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
    public final boolean onDown(MotionEvent e) {
		return true;
	};	
	
	@Override
	public final void onLongPress(MotionEvent e) {

		//do nothing
		
	}
	
}
