/*
 * On dismissal, restores the touch handler's movement setting from the display's allowMovement
 * flag rather than forcing movement on.
 */
package com.selverel.libs.widget;

import android.content.DialogInterface;

/**
 * When the photo menu closes, photos may move again as the display allows.
 */
class PickerDismissListener implements DialogInterface.OnDismissListener {

	final PhotosDisplay display;

	PickerDismissListener(PhotosDisplay display) {
		this.display = display;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		display.touchHandler.setAllowMovement(display.allowMovement);
	}
}
