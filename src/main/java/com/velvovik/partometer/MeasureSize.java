package com.velvovik.partometer;

/**
 * Size of a reference object, length and width in meters.
 */
class MeasureSize {

	private final float length;
	private final float width;

	MeasureSize(float length, float width) {
		this.length = length;
		this.width = width;
	}

	// Length in the given unit
	public final float getLength(Unit unit) {
		return toUnit(length, unit);
	}

	// Width in the given unit
	public final float getWidth(Unit unit) {
		return toUnit(width, unit);
	}

	// Meters are code 3 of UnitConverter; a unit's code is its ordinal + 1
	private static float toUnit(float meters, Unit unit) {
		return new UnitConverter().convert(meters, "3" + (unit.ordinal() + 1));
	}
}
