package com.velvovik.partometer;

/**
 * Both values are 0.02575, the largest of the four square Paper sizes.
 */
final class PaperXLarge extends MeasureSize 
{	
	public PaperXLarge()
	{
		super(0.02575f, 0.02575f);
	}	
}
