package com.velvovik.geometry;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Plane geometry on PointF values in screen coordinates (y grows downwards).
 */
public final class PointMath {

	private PointMath() {
	}

	// Euclidean distance between two points
	public static float distance(PointF a, PointF b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public static PointF add(PointF a, PointF b) {
		return new PointF(a.x + b.x, a.y + b.y);
	}

	public static PointF subtract(PointF a, PointF b) {
		return new PointF(a.x - b.x, a.y - b.y);
	}

	// True when the point lies inside the rect (left and top edges included)
	public static boolean contains(PointF p, RectF rect) {
		return rect.contains(p.x, p.y);
	}

	public static PointF midpoint(PointF a, PointF b) {
		return new PointF((a.x + b.x) * 0.5f, (a.y + b.y) * 0.5f);
	}

	// Vector from a to b
	public static PointF vectorBetween(PointF a, PointF b) {
		return subtract(b, a);
	}

	/**
	 * Unit normal of a vector: the vector turned by 90 degrees and scaled to length 1. The views
	 * draw and intersect lines across a segment through it (perpendicular bisectors, border lines).
	 * A zero vector gives (0, 0).
	 */
	public static PointF unitNormal(PointF v) {
		float length = (float) Math.sqrt(v.x * v.x + v.y * v.y);
		if (length == 0)
			return new PointF(0, 0);
		return new PointF(-v.y / length, v.x / length);
	}

	// Angle between the segments a1-a2 and b1-b2 in radians, 0 to PI
	public static double angleBetween(PointF a1, PointF a2, PointF b1, PointF b2) {
		double ax = a2.x - a1.x;
		double ay = a2.y - a1.y;
		double bx = b2.x - b1.x;
		double by = b2.y - b1.y;
		return Math.atan2(Math.abs(ax * by - ay * bx), ax * bx + ay * by);
	}

	/**
	 * Direction of p1 to p2 in radians, -PI to PI, counted clockwise on screen from the x axis as
	 * Canvas.drawArc counts.
	 */
	public static double signedAngle(PointF p1, PointF p2) {
		return Math.atan2(p2.y - p1.y, p2.x - p1.x);
	}
}
