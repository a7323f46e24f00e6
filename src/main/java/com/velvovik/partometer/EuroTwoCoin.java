package com.velvovik.partometer;

/**
 * A 2 euro coin, 25.75 mm across, given in meters.
 */
final class EuroTwoCoin extends MeasureSize 
{	
	public EuroTwoCoin()
	{
		super(0.02575f, 0.02575f);
	}	
}
