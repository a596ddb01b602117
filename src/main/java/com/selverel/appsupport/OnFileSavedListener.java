package com.selverel.appsupport;

import java.io.File;

/**
 * Receives the file PhotoSaver wrote, or null when the save failed. It is called from onSaved.
 */
public interface OnFileSavedListener {
	
	public void onFileSaved(File file);

}
