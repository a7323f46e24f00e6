package com.velvovik.partometer;

/**
 * A 50 euro cent coin, 24.25 mm across, given in meters.
 */
final class Euro50CentCoin extends MeasureSize 
{
	public Euro50CentCoin()
	{
		super(0.02425f, 0.02425f);
	}
}
