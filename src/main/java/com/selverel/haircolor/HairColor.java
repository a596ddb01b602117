/*
 * Four parallel arrays indexed together; entry i of each describes one point of the ramp.
 */
package com.selverel.haircolor;

/**
 * A hair colour ramp: levels[i] is a hair brightness level (0-255) and red/green/blue[i] the
 * colour given to it.
 */
public class HairColor {
	public int[] red;
	public int[] green;
	public int[] blue;
	public int[] levels;
}
