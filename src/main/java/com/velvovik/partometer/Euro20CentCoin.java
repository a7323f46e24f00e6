package com.velvovik.partometer;

/**
 * A 20 euro cent coin, 22.25 mm across, given in meters.
 */
final class Euro20CentCoin extends MeasureSize
{
	public Euro20CentCoin()
	{
		super(0.02225f, 0.02225f);
	}
}
