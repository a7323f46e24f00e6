package com.velvovik.partometer;

/**
 * A point with integer coordinates.
 */
public final class IntPoint {
	public int x;
	public int y;

	public IntPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
