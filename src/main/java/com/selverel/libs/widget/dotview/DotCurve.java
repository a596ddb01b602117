/*
 * Holds one curve's dot positions and whether its last point joins the first.
 */
package com.selverel.libs.widget.dotview;

import com.selverel.geometry.Point2D;

/**
 * One curve of draggable dots. The points are copies owned by the curve.
 */
public class DotCurve {
	public Point2D[] points;
	public boolean closed;

	/**
	 * Copies source[start, start+count).
	 */
	DotCurve(Point2D[] source, int start, int count, boolean closed) {
		// Each point is a new Point2D, so dragging a dot never changes the caller's array. A range
		// that runs past source throws ArrayIndexOutOfBoundsException.
		this.points = new Point2D[count];
		for (int i = 0; i < count; i++) {
			this.points[i] = new Point2D();
			this.points[i].set(source[start + i]);
		}
		this.closed = closed;
	}
}
