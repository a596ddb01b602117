/*
 * PanelEvent subclass that reports menu mode changes and closes to a MenuListener.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.view.View;

/**
 * A panel with a menu mode. Setting the mode tells the listener (shouldShow is whether the popup
 * is visible); the close button hides the popup and tells the listener it was closed.
 */
public class MenuPopup extends PanelEvent {
	public MenuListener listener;

	public MenuPopup(Context context) {
		super(context);
	}

	public void setMenuMode(int mode) {
		if (this.listener != null) {
			// The popup's current visibility goes out as shouldShow, and the mode goes out as
			// menuType.
			this.listener.onMenuChanged(this, getVisibility() == View.VISIBLE, mode, 0);
		}
	}

	@Override
	void onCloseButtonClicked() {
		// The popup is hidden first, then the menu listener is told, then the PanelListener
		// through super.
		setVisibility(View.GONE);
		if (this.listener != null) {
			this.listener.onMenuClosed(this);
		}
		super.onCloseButtonClicked();
	}
}
