/*
 * Holds one saver and, when run, calls its onSaved.
 */
package com.selverel.appsupport;

/**
 * Posted to the UI thread after a save done off it, to report the saved file there.
 */
public class SaveRunnable implements Runnable {

	PhotoSaver saver;

	public SaveRunnable(PhotoSaver saver) {
		this.saver = saver;
	}

	@Override
	public void run() {
		// savePhotoInBackground always gives 0
		saver.onSaved(0);
	}
}
