/*
 * Forwards a click to the chooser's close, which hides the chooser and then tells its listener.
 */
package com.selverel.superstar.layout;

import android.view.View;

/**
 * The close control of the makeup chooser.
 */
class MakeupCloseClickListener implements View.OnClickListener {
	final MakeupChooserView chooser;

	MakeupCloseClickListener(MakeupChooserView chooser) {
		this.chooser = chooser;
	}

	@Override
	public void onClick(View v) {
		chooser.close();
	}
}
