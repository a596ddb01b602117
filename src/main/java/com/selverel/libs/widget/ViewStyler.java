/*
 * Sets equal padding on all four sides, converting 16dp to pixels; at density 2.0 that is 32
 * pixels.
 */
package com.selverel.libs.widget;

import android.view.View;

/**
 * The widgets' shared look: a padding of 16dp on every side.
 */
public class ViewStyler {

	public static void apply(View view) {
		int pad = (int) (16 * view.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
	}
}
