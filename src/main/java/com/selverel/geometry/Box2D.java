/*
 * Mutable float rectangle whose right and bottom edges are derived from position plus size.
 */
package com.selverel.geometry;

/**
 * A box given by its top-left corner and its size.
 */
public class Box2D {

	public float x, y, width, height;

	public Box2D() {
	}

	/**
	 * The bounding box of the given points.
	 */
	public Box2D(Point2D[] points) {
		// Starts from the first point, so at least one point is needed; an empty array throws.
		double minX = points[0].x, minY = points[0].y;
		double maxX = minX, maxY = minY;
		for (Point2D p : points) {
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		x = (float) minX;
		y = (float) minY;
		// E.g. points (1,2), (4,0) and (3,5) give x 1, y 0, width 3, height 5.
		width = (float) (maxX - minX);
		height = (float) (maxY - minY);
	}

	public float right() {
		return x + width;
	}

	public float bottom() {
		return y + height;
	}

	public void set(Box2D b) {
		x = b.x;
		y = b.y;
		width = b.width;
		height = b.height;
	}
}
