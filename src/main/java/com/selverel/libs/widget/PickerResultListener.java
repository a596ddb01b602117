/*
 * Receives the path of a picked picture. When a photo is selected, it sets that picture and
 * redraws the display.
 */
package com.selverel.libs.widget;

/**
 * Puts a picked picture into the photo that was tapped.
 */
public class PickerResultListener {

	final PhotosDisplay display;

	public PickerResultListener(PhotosDisplay display) {
		this.display = display;
	}

	public void onPhotoPicked(String path) {
		// no photo tapped (or it was deleted): nothing to replace
		if (display.photoIndex >= 0) {
			display.setPhoto(path);
			display.invalidate();
		}
	}
}
