/*
 * Drives HelpActivity's page flipper with synthetic swipes and checks that the displayed page and
 * the window title follow. The title has a tab and ">>" after it when a page follows, and "<<" and
 * a tab before it when a page precedes. A backward swipe on the first page changes nothing.
 */
package com.velvovik.partometer;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPhoneWindow;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenTest {

	/** A quick horizontal swipe on the flipper from x0 to x1. */
	private static void swipe(HelpActivity help, float x0, float x1) {
		// Three events 20 ms apart on one row make a fast horizontal fling; going from right to
		// left moves forward.
		long t = SystemClock.uptimeMillis();
		help.flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 200, 0));
		help.flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 200, 0));
		help.flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, 200, 0));
	}

	private static String title(HelpActivity help) {
		// The title is read from the window's shadow, where the activity sets it.
		return String.valueOf(((ShadowPhoneWindow) Shadow.extract(help.getWindow())).getTitle());
	}

	@Test
	public void swipesFlipPagesAndTitleArrowsFollow() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		String first = help.getString(R.string.help_length_title) + "\t>>";
		assertEquals(0, help.flipper.getDisplayedChild());
		assertEquals(first, title(help));

		// A right-to-left swipe moves to the second page, whose title has arrows on both sides.
		swipe(help, 400, 100);
		assertEquals(1, help.flipper.getDisplayedChild());
		assertEquals("<<\t" + help.getString(R.string.help_free_title) + "\t>>", title(help));

		// A left-to-right swipe goes back to the first page, which has only the forward arrow.
		swipe(help, 100, 400);
		assertEquals(0, help.flipper.getDisplayedChild());
		assertEquals(first, title(help));

		// No page before the first one
		swipe(help, 100, 400);
		assertEquals(0, help.flipper.getDisplayedChild());
		assertEquals(first, title(help));
	}
}
