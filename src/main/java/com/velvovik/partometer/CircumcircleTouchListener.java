/*
 * Handles double taps on a CircumcircleView. A double tap close to any point is passed on
 * unchanged. A double tap elsewhere moves the view's selected index to the next point and makes
 * that point the anchor point. The view is then redrawn and the camera preview's state listener is
 * notified. All state lives in the view's package-visible fields, which this listener reads and
 * writes directly.
 */
package com.velvovik.partometer;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvovik.geometry.PointMath;

final class CircumcircleTouchListener extends GestureDetector.SimpleOnGestureListener
{

	final CircumcircleView view;
    
    CircumcircleTouchListener(CircumcircleView view)
    {
		super();
		this.view = view;
	}

	@Override
	public final void onLongPress(MotionEvent e)
    {

    }

	/**
	 * Returning true makes the detector report each down event as handled, so the view's onTouch
	 * keeps getting the rest of the gesture and double taps can be recognized.
	 */
	@Override
	public final boolean onDown(MotionEvent e)
    {
        return true;        	
    }
    
	@Override
    public final boolean onSingleTapConfirmed(MotionEvent e)
    {
    	return true;
    }
    
	@Override
    public final boolean onDoubleTap(MotionEvent e)
    {
    	// A double tap away from the points moves the selection mark to the next point
    	
    	PointF touch = new PointF();
    	touch.x = e.getX();
    	touch.y = e.getY();
    	
    	// found becomes true when the tap lies strictly within touchRadius of any point; such a
    	// tap goes to the superclass untouched.
    	boolean found = false;
    	
    	for (int i = 0; i < view.points.size(); i++)    		
    	{    		
    		if (PointMath.distance(touch, view.points.get(i)) < view.touchRadius)
    		{    			
    			found = true;
    		}
    	}
    	
    	if (found)
    	{
    		return super.onDoubleTap(e);
    	}
    	
    	// A selection past the end of the list is clamped to the last point before it is advanced.
    	if (view.selectedIndex >= view.points.size())
    	{	
    		view.selectedIndex = view.points.size() - 1;
    	}
    	
    	// The selection advances when the tap is outside the zoom area, the preview is live, or
    	// zoom is off; a double tap inside an active zoom on a non-live preview only redraws.
    	if (!view.isInsideZoom(touch) ||
    			(view.cameraPreview.getPreviewMode() == PreviewMode.LIVE) ||
    			!view.measureStorage.isZoom())
    	{	
    		// Pre-increment, then wrap: with five points, index 4 becomes 5 % 5 = 0.
    		view.selectedIndex = ++view.selectedIndex % view.points.size();
    		
    		// While handles are hidden, indices 0 and 1 are skipped and the selection jumps to 2.
    		if (view.selectedIndex < 2)
    		{	
    			if (view.isHandlesHidden())
    			{
    				view.selectedIndex = 2;
    			}
    		}
    		
    		view.anchorPoint = view.points.get(view.selectedIndex);
    		
    		String debugLabel = "last touched index = " + view.selectedIndex;
    	}

    	view.invalidate();
    	    	
    	if (view.cameraPreview != null)
        {
    		view.cameraPreview.notifyStateListener();
        }    		    	
        
        return super.onDoubleTap(e);
    }

}
