/*
 * Int constants starting at 1, so a style field left at its default 0 matches none of them.
 */
package com.selverel.hair;

/**
 * The styles the hair irons select in the chooser; each hair item has one.
 */
public class HairStyles {
	public static final int waveStyle = 1;
	public static final int straightStyle = 2;
	public static final int curlStyle = 3;
}
