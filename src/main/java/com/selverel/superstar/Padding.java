/*
 * Mutable holder for four side insets, with public fields set by the constructor.
 */
package com.selverel.superstar;

/**
 * Padding in pixels on each side of an item.
 */
public class Padding {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Padding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
