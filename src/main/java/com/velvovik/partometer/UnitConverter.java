/*
 * Converts lengths between millimeters, centimeters, meters, feet, inches and yards, which carry
 * the codes 1 to 6. convert fills all six cached fields from the source value and then returns the
 * field for the target. setMeters fills the same fields from meters, and the getters return
 * whatever the last of these calls left. resetUnits restores the codes and, like setMeters,
 * returns the converter for chaining.
 */
package com.velvovik.partometer;

public final class UnitConverter 
{
	/**
	 * Unit codes, matched against the two digits of the units string passed to convert.
	 */
	private int unitMilli = 1;
    private int unitCenti = 2;		
    private int unitMeter = 3;
    private int unitFoot = 4;
    private int unitInch = 5;
    private int unitYard = 6;
    
    /**
     * Cached results of the last convert or setMeters call, one field per unit.
     */
    private double meters = 0;
    private double inches = 0;
    private double feet = 0;
    private double yards = 0;
    private double millimeters = 0;
    private double centimeters = 0;
        
    // units holds two digits: the source unit and the target unit
    public final float convert(final float length, final String units)
	{    	
		// length holds the value in the source unit. Null or empty units return it as is; e.g. "15"
		// turns 25.4 into 1.0 (mm to in).
		if (units == null)
		{
			return length;
		}
		
		if (units.equals(""))
		{	
			return length;
		}
		
		float value = length;
		
		// Only the first two characters are read; a non-digit throws NumberFormatException, and a
		// string shorter than two characters throws StringIndexOutOfBoundsException.
		int from = Integer.valueOf(units.substring(0, 1));
		int to = Integer.valueOf(units.substring(1, 2));
		
		// A source code outside 1 to 6 matches no branch, and the target is then read from
		// whatever the fields held before.
		if (from == unitMilli)
		{
			meters = length / 1000d;
			inches = length / 25.399999618530273; 
			feet = length / 304.79998779296875;
			millimeters = length;
			yards = length / 914.4000244140625;
			centimeters = length / 10d;
		}
		
		if (from == unitCenti)
		{
			meters = length / 100d;
			inches = length / 2.5399999618530273;
			feet = length / 30.479999542236328; 
			centimeters = length;
			yards = length / 91.44000244140625;
			millimeters = length * 10d;			
		}
		
		if (from == unitMeter)
		{
			// Meters go through setMeters, which fills the same fields; for example, "35" turns 1
			// into about 39.37 inches.
			setMeters(length);
		}
		
		if (from == unitFoot)
		{	
			meters = length * 0.30480000376701355;
			inches = length * 12d;
			feet = length;
			yards = length / 3d;
			millimeters = length * 304.79998779296875;
			centimeters = length * 30.479999542236328;
		}
		
		if (from == unitInch)
		{
			meters = length * 0.02539999969303608;
			inches = length;
			feet = length / 12d;
			yards = length / 36d;
			millimeters = length * 25.399999618530273;
			centimeters = length * 2.5399999618530273;
		}
		
		if (from == unitYard)
		{
			meters = length * 0.9143999814987183;
			inches = length * 36d;
			feet = length * 3d;
			yards = length;
			millimeters = length * 914.4000244140625;
			centimeters = length * 91.44000244140625;
		}
		
		// A target code outside 1 to 6 matches no branch, so the input length is returned
		// unchanged.
		if (to == unitMilli)
		{
			value = (float) millimeters;
		}

		if (to == unitCenti)
		{
			value = (float) centimeters;
		}
				
		if (to == unitMeter)
		{
			value = (float) meters;
		}

		if (to == unitFoot)
		{
			value = (float) feet;
		}		
		
		if (to == unitInch)
		{
			value = (float) inches;
		}
		
		if (to == unitYard)
		{
			value = (float) yards;
		}
		
		return value;
	}
	    
	public final UnitConverter resetUnits()
	{
		unitMilli = 1;
		unitCenti = 2;
		unitMeter = 3;
		unitFoot = 4;
		unitInch = 5;
		unitYard = 6;
		
		return this;
	}

	public final UnitConverter setMeters(final float value)
	{
		meters = value;
		inches = value / 0.02539999969303608;
		feet = value / 0.30480000376701355;
		yards = value / 0.9143999814987183;
		millimeters = value * 1000d;
		centimeters = value * 100d;
		return this;
	}
	
	public final double getFeet()
	{
		return feet;
	}

	public final double getInches()
	{
		return inches;
	}

	public final double getMillimeters()
	{
		return millimeters;
	}

	public final double getCentimeters()
	{
		return centimeters;
	}    	    
}
