package com.selverel;

import android.graphics.Bitmap;

/**
 * Entry points of the native library that belong to no view.
 */
public class JNIEntry {
	/**
	 * Writes mask into the alpha of hair (same size, or the mask is scaled to it); hair must be
	 * mutable.
	 */
	public static native void jniCombineHair(Bitmap hair, Bitmap mask);
}
