package com.velvovik.partometer;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvovik.geometry.PointMath;

/**
 * Gesture listener of an {@link AngleView}; a double tap outside of the handles cycles the selected point.
 */
final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

	final AngleView store;
	
	/**
	 * Instantiates a new touch gesture listener.
	 *
	 * @param angleView the angle view
	 */
	TouchGestureListener(AngleView angleView){
		store = angleView;
	}
	
	@Override
    public final boolean onDoubleTap(MotionEvent e) {
		PointF touchPoint = new PointF();
		touchPoint.x = e.getX();
		touchPoint.y = e.getY();
		// A double tap within touchRadius of any handle leaves the selection unchanged.
		for (int i=0;i<store.points.size();i++){
			float dist = PointMath.distance(touchPoint, store.points.get(i));
			if (dist < store.touchRadius){
				//point has been touched, not zoom area
				return super.onDoubleTap(e);
			}
		}
		if (store.selectedIndex >= store.points.size()){
				//the selected index is no longer usable					
				store.selectedIndex = store.points.size()-1;
		}

		boolean touchInZoom = store.isInsideZoom(touchPoint);
		
		// Selection cycles only outside the zoom area, in live preview, or while storage is
		// inactive.
		if (!touchInZoom || store.cameraPreview.getPreviewMode() == PreviewMode.LIVE || !store.measureStorage.isZoom()){
			//in case user double selected a point, restart the selection cycle
			//this helps to select the next point if there is one behind by double tapping several times
			//on the same point.
			store.selectedIndex = ++store.selectedIndex % store.points.size();
			
			// Indices 0 and 1 are skipped while handles are hidden.
			if (store.selectedIndex < 2 && store.isHandlesHidden()){
				//no selection can be made while the handles are hidden, so selection will start at 2
				store.selectedIndex = 2;
			}
			
			// Holds the same PointF instance as the points list.
			store.anchorPoint = store.points.get(store.selectedIndex);
			String message = "last touched index = " + store.selectedIndex;			
		}

		store.invalidate();
		if (store.cameraPreview != null){
		    store.cameraPreview.notifyStateListener();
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
