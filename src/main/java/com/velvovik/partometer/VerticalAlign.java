package com.velvovik.partometer;

/**
 * Vertical placement of a label box: TOP puts the box's top edge at the point, BOTTOM its bottom edge.
 */
public enum VerticalAlign {
	TOP, BOTTOM
}
