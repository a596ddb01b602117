/*
 * Plain public-field record with no behaviour; the strings and the array stay null until assigned.
 */
package com.selverel.hair;

import android.graphics.PointF;

/**
 * One hair style of the chooser: its image and mask (asset paths) and the hair points in image
 * pixels, in the face point order.
 */
public class HairItem {
	public String imageFileName;
	public String maskFileName;
	public PointF[] points;
	/** one of the HairStyles constants */
	public int style;
}
