package com.velvovik.partometer;

/**
 * A 1 euro coin, 23.25 mm across, given in meters.
 */
final class EuroOneCoin extends MeasureSize 
{	
	public EuroOneCoin()
	{
		super(0.02325f, 0.02325f);
	}	
}
