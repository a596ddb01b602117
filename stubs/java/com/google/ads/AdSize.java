// Stand-in for the legacy AdMob SDK class com.google.ads.AdSize.
package com.google.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
