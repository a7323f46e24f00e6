/*
 * Pages the help activity's flipper on horizontal flings and retitles the window for the screen
 * shown. A fling counts when the finger travels more than 80 pixels and the horizontal speed
 * exceeds 150. Right-to-left moves forward and left-to-right moves back. activity.currentScreen is
 * the shared index; it stays within 0 to screenCount − 1 and matches the flipper's child index.
 */
package com.velvovik.partometer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

final class HelpFlingListener extends GestureDetector.SimpleOnGestureListener 
{
	final HelpActivity activity;
	
	HelpFlingListener(HelpActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
    public final boolean onFling(MotionEvent event0, MotionEvent event1, float velocityX, float velocityY)
    {
        // event0 is the down event and event1 the final one, so a positive difference means a
        // leftward swipe.
        if(event0.getX() - event1.getX() > 80 && Math.abs(velocityX) > 150) {
            // next screen
            activity.currentScreen += 1;
            // At the last screen the index is pulled back and nothing animates, so another forward
            // fling changes nothing.
            if (activity.currentScreen >= activity.screenCount)  
            {
            	activity.currentScreen = activity.screenCount - 1;
            }
            else
            {
                // The animations are set before showNext so the transition uses them; the screen
                // being left drops its drawable, and the screen entered loads its image from
                // screenImages.
                activity.flipper.setInAnimation(activity.nextInAnimation);
                activity.flipper.setOutAnimation(activity.nextOutAnimation);
                ((ImageView) activity.flipper.getChildAt(activity.currentScreen - 1).
                		findViewById(R.id.help_screen)).setImageDrawable(null);
                ((ImageView) activity.flipper.getChildAt(activity.currentScreen).
                		findViewById(R.id.help_screen)).setImageResource(activity.screenImages[activity.currentScreen]);
                activity.flipper.showNext();
            }
        }
        else if(event1.getX() - event0.getX() > 80 && Math.abs(velocityX) > 150) {
            // previous screen
        	activity.currentScreen -= 1;
            // At the first screen the index is clamped to 0 and no transition runs.
            if (activity.currentScreen < 0)
            {	
            	activity.currentScreen = 0;
            }
            else
            {
                activity.flipper.setInAnimation(activity.prevInAnimation);
                activity.flipper.setOutAnimation(activity.prevOutAnimation);
                ((ImageView) activity.flipper.getChildAt(activity.currentScreen + 1).
                		findViewById(R.id.help_screen)).setImageDrawable(null);
                ((ImageView) activity.flipper.getChildAt(activity.currentScreen).
                		findViewById(R.id.help_screen)).setImageResource(activity.screenImages[activity.currentScreen]);
                activity.flipper.showPrevious();            
            } 
        } 
                                        
        // Titles show << where an earlier screen exists and >> where a later one does; an index
        // above 4 leaves the title unchanged.
        switch(activity.currentScreen)          
        {
        case 0:        
        	activity.getWindow().setTitle(activity.getResources().getString(R.string.help_length_title) + "\t>>");
        	break;
        case 1:        
        	activity.getWindow().setTitle("<<\t" + activity.getResources().getString(R.string.help_free_title) + "\t>>");
        	break;
        case 2:
        	activity.getWindow().setTitle("<<\t" + activity.getResources().getString(R.string.help_angle_title) + "\t>>");
        	break;
        case 3:
        	activity.getWindow().setTitle("<<\t" + activity.getResources().getString(R.string.help_area_title) + "\t>>");
        	break;
        case 4:
        	activity.getWindow().setTitle("<<\t" + activity.getResources().getString(R.string.help_circle_title));
        	break;
        } 
                
        return false;
    }
}
