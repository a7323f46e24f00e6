/*
 * A4 sheet size in meters, 0.297 by 0.210, passed to MeasureSize.
 */
package com.velvovik.partometer;

final class PaperA4 extends MeasureSize 
{	
	public PaperA4()
	{
		super(0.297f, 0.210f);
	}
}
