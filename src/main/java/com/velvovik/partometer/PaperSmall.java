package com.velvovik.partometer;

/**
 * Both values are 0.02225, the smallest of the Small, Medium, Large and XLarge sizes.
 */
final class PaperSmall extends MeasureSize
{
	public PaperSmall()
	{
		super(0.02225f, 0.02225f);
	}
}
