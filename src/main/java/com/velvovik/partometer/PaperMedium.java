package com.velvovik.partometer;

/**
 * Both values are 0.02325, between Small's 0.02225 and Large's 0.02425.
 */
final class PaperMedium extends MeasureSize 
{	
	public PaperMedium()
	{
		super(0.02325f, 0.02325f);
	}	
}
