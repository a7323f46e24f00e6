/*
 * Shows help pages in a ViewFlipper and sends touches on it to a gesture detector. onCreate loads
 * four slide animations, two for each direction, and wires the flipper to HelpTouchListener and
 * the detector to HelpFlingListener; both get this activity, so they can use its shared fields.
 * currentScreen indexes both screenImages and the flipper's children. Only the first screen's
 * image is set at start.
 */
package com.velvovik.partometer;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Help screens flipped by swiping; HelpFlingListener moves between them.
 */
public class HelpActivity extends Activity {
	
	GestureDetector gestureDetector;
	ViewFlipper flipper;
	int currentScreen = 0;
	/**
	 * Must equal the number of entries in screenImages, five here.
	 */
	final int screenCount = 5;
	/**
	 * Kept in the same order as the flipper's children, because currentScreen indexes both.
	 */
	final int[] screenImages = {R.drawable.help_length, R.drawable.help_freehand,
			R.drawable.help_angle, R.drawable.help_area, R.drawable.help_circle};
	
	Animation nextInAnimation;
	Animation nextOutAnimation;
	Animation prevInAnimation;
	Animation prevOutAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// Set through the activity so onPostCreate hands it on to the window
		setTitle(getResources().getString(R.string.help_length_title) + "\t>>");
		
		nextInAnimation = AnimationUtils.loadAnimation(this, R.anim.help_next_in);
		nextOutAnimation = AnimationUtils.loadAnimation(this, R.anim.help_next_out);
		prevInAnimation = AnimationUtils.loadAnimation(this, R.anim.help_prev_in);
		prevOutAnimation = AnimationUtils.loadAnimation(this, R.anim.help_prev_out);
		
		gestureDetector = new GestureDetector(this, new HelpFlingListener(this));
		flipper = (ViewFlipper) findViewById(R.id.help_flipper);
		// The flipper needs its own touch listener to receive swipes; the detector above must be
		// created first.
		flipper.setOnTouchListener(new HelpTouchListener(this));
		// Only the shown screen holds its image
		((ImageView) flipper.getChildAt(currentScreen).findViewById(R.id.help_screen))
				.setImageResource(screenImages[currentScreen]);
	}
}
