/*
 * Passes every touch on the view to the help activity's gesture detector and returns whether the
 * detector handled it.
 */
package com.velvovik.partometer;

import android.view.MotionEvent;
import android.view.View;

final class HelpTouchListener implements View.OnTouchListener 
{		
	final HelpActivity activity;
	
	HelpTouchListener(HelpActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final boolean onTouch(View v, MotionEvent event) 
    {            
        return activity.gestureDetector.onTouchEvent(event);
    }
}
