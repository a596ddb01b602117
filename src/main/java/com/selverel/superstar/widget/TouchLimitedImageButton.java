/*
 * ImageButton that refuses a gesture at its ACTION_DOWN when the touch starts above the touchable
 * region, so the rest of that gesture never reaches it.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * An ImageButton that takes only touches starting in the bottom part of its height; the others
 * pass to the views behind it.
 */
public class TouchLimitedImageButton extends ImageButton {
	float touchableRegion = 0;

	public TouchLimitedImageButton(Context context) {
		super(context);
	}

	/**
	 * @param region the fraction of the height, counted from the bottom, that takes touches; 0
	 *            (or less) means the whole button
	 */
	public void setTouchableRegion(float region) {
		this.touchableRegion = region;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only DOWN is tested, so moves above the region still reach super once a gesture has been
		// accepted. With region 0.25 on a 100-pixel button, downs with y below 75 are rejected.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && this.touchableRegion > 0
				&& event.getY() < getHeight() * (1 - this.touchableRegion)) {
			return false;
		}
		return super.onTouchEvent(event);
	}
}
