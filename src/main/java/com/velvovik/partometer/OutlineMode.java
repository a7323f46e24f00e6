package com.velvovik.partometer;

/**
 * The outline mode for a displayed rectangle.
 * 4 available modes:
 * NONE, NORMAL, CIRCLE or BORDERS. 
 */
public enum OutlineMode { 
	/**
	 * Declaration order fixes ordinal() and the order of values().
	 */
	NONE, 
	NORMAL, 
	CIRCLE,
	BORDERS
}
