/*
 * Plain float pair with public fields and no behaviour.
 */
package com.selverel.geometry;

/**
 * A touch position in content coordinates.
 */
public class TouchPoint {

	public float x, y;
}
