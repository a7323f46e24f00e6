/*
 * Callback with one method for a change of a rectangle's bounds and one for a reset.
 */
package com.velvovik.partometer;

import android.graphics.Rect;

public interface BoundsCallback 
{
	public void onBoundsChanged(Rect rect);
	public void onReset();
}
