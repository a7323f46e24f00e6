/*
 * Divides the x edges by sX and the y edges by sY into a new RectF, for example turning pixels
 * into fractions of the view.
 */
package com.velvovik.partometer;

import android.graphics.RectF;

public final class RectScaler
{
	public static RectF scale(RectF r, float sX, float sY)
	{
		return new RectF(r.left / sX, r.top / sY, r.right / sX, r.bottom / sY);
	}		
}
