/*
 * Each constant carries a fixed int, returned by getValue, running in declaration order from 0 to
 * 3.
 */
package com.selverel.superstar.layout;

/**
 * Hair tool modes; getValue is the mode number the native renderer takes.
 */
public enum HairTool {
	NONE(0), IRONS(1), SCISSORS(2), HAIRBRUSH(3);

	final int value;

	HairTool(int value) { this.value = value; }

	public int getValue() {
		return value;
	}
}
