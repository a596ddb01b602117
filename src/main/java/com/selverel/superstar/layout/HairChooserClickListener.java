/*
 * One click listener class serves both rows of the hair chooser: isColor decides whether its index
 * goes to selectColor or to selectIndex, and each of those redraws the marks and reports to the
 * chooser's listener.
 */
package com.selverel.superstar.layout;

import android.view.View;

/**
 * A hair item thumbnail or a colour swatch of the hair chooser.
 */
class HairChooserClickListener implements View.OnClickListener {
	final HairChooserView chooser;
	final boolean isColor;
	final int index;

	HairChooserClickListener(HairChooserView chooser, boolean isColor, int index) {
		this.chooser = chooser;
		this.isColor = isColor;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (isColor) {
			chooser.selectColor(index);
		} else {
			chooser.selectIndex(index);
		}
	}
}
