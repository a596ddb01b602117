package com.selverel.appsupport;

import java.io.File;

/**
 * Receives the file PhotoSaver wrote. It is called from onSaved, after the toast.
 */
public interface OnFileSavedListener {
	
	public void onFileSaved(File file);

}
