package com.velvovik.partometer;

/**
 * Length units, in the order of the units preference ("1" to "5"); ordinal + 1 is the UnitConverter code.
 */
public enum Unit {
	MILLIMETERS, CENTIMETERS, METERS, FEET, INCHES
}
