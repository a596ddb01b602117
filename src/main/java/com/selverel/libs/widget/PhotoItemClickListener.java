/*
 * Handles the photo menu for one photo index. 0 opens the picker, and 1 removes that photo and
 * clears the display's selected index to -1. Any other item does nothing.
 */
package com.selverel.libs.widget;

import android.content.DialogInterface;

/**
 * Items of the photo menu: 0 picks a new picture for the photo, 1 deletes the photo, 2 cancels.
 */
class PhotoItemClickListener implements DialogInterface.OnClickListener {

	final PhotosDisplay display;
	final int index;

	PhotoItemClickListener(PhotosDisplay display, int index) {
		this.display = display;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			display.openPicker();
		} else if (which == 1) {
			display.touchHandler.removePhoto(index);
			display.photoIndex = -1;
		}
	}
}
