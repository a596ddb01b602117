/*
 * Forwards a close-button click to the owning panel's onCloseButtonClicked, which subclasses such
 * as MenuPopup override.
 */
package com.selverel.superstar.widget;

import android.view.View;

/** Passes a click on a panel's close button to the panel. */
class CloseButtonClickListener implements View.OnClickListener {
	final PanelEvent panel;

	CloseButtonClickListener(PanelEvent panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		this.panel.onCloseButtonClicked();
	}
}
