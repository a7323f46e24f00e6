/*
 * US Letter sheet size in meters, 11 by 8.5 inches, passed to MeasureSize.
 */
package com.velvovik.partometer;

final class PaperLetter extends MeasureSize 
{	
	public PaperLetter()
	{
		super(0.2794f, 0.2159f);
	}
}
