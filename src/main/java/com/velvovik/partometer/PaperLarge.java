package com.velvovik.partometer;

/**
 * Both values are 0.02425, between Medium's 0.02325 and XLarge's 0.02575.
 */
final class PaperLarge extends MeasureSize 
{
	public PaperLarge()
	{
		super(0.02425f, 0.02425f);
	}
}
