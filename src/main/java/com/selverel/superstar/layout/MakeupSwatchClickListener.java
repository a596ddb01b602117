/*
 * Holds a segment index and a palette index, fixed when the swatch row is built, and passes both
 * to chooseColor on a click.
 */
package com.selverel.superstar.layout;

import android.view.View;

/**
 * A colour swatch of one makeup segment.
 */
class MakeupSwatchClickListener implements View.OnClickListener {
	final MakeupChooserView chooser;
	final int segment;
	final int swatch;

	MakeupSwatchClickListener(MakeupChooserView chooser, int segment, int swatch) {
		this.chooser = chooser;
		this.segment = segment;
		this.swatch = swatch;
	}

	@Override
	public void onClick(View v) {
		chooser.chooseColor(segment, swatch);
	}
}
