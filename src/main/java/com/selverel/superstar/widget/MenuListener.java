/*
 * Callbacks from MenuPopup about closing and mode changes; MenuPopup always passes 0 as subType.
 */
package com.selverel.superstar.widget;

/**
 * Told when a MenuPopup is closed or its menu mode changes.
 */
public interface MenuListener {
	void onMenuClosed(MenuPopup popup);

	void onMenuChanged(MenuPopup popup, boolean shouldShow, int menuType, int subType);
}
