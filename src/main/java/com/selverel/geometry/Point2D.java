/*
 * Mutable point whose arithmetic methods change this point and return nothing, so a caller that
 * needs the old value must copy it first with set.
 */
package com.selverel.geometry;

/**
 * A point with double coordinates, changed in place by its operations.
 */
public class Point2D {

	public double x, y;

	public Point2D() {
	}

	/**
	 * Takes x from xy[0] and y from xy[1].
	 */
	public Point2D(double[] xy) {
		x = xy[0];
		y = xy[1];
	}

	/**
	 * Makes one point from each x,y pair, so 8 values give 4 points.
	 */
	public static Point2D[] fromArray(double... xy) {
		// An odd count drops the last value, e.g. 5 values give 2 points.
		Point2D[] points = new Point2D[xy.length / 2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point2D();
			points[i].set(xy[2 * i], xy[2 * i + 1]);
		}
		return points;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point2D p) {
		x = p.x;
		y = p.y;
	}

	public void add(Point2D p) {
		x += p.x;
		y += p.y;
	}

	/**
	 * Follows double rules, so dividing by 0 gives infinity or NaN rather than throwing.
	 */
	public void divide(double d) {
		x /= d;
		y /= d;
	}

	public void scale(double s) {
		x *= s;
		y *= s;
	}

	public void offset(double dx, double dy) {
		x += dx;
		y += dy;
	}

	public double distanceTo(Point2D p) {
		double dx = p.x - x;
		double dy = p.y - y;
		// Euclidean distance, e.g. from (0,0) to (3,4) is 5.
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Reads a plist point string such as "{123.5, 456}"; the braces are optional.
	 */
	public void parse(String s) {
		// "{123.5, 456}" becomes "123.5, 456" and splits into "123.5" and " 456", which are
		// trimmed and parsed; fewer than two parts throws.
		String[] parts = s.replace("{", "").replace("}", "").split(",");
		x = Double.parseDouble(parts[0].trim());
		y = Double.parseDouble(parts[1].trim());
	}
}
