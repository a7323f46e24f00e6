package com.velvovik.partometer;

/**
 * Horizontal placement of a label box: LEFT puts the box's left edge at the point, RIGHT its right edge.
 */
public enum HorizontalAlign {
	LEFT, RIGHT
}
