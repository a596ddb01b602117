/*
 * Holds a context, one file path and an optional completion listener; scan hands all three to
 * MediaScannerConnection.scanFile.
 */
package com.selverel.appsupport;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the media scanner to add one file to the gallery.
 */
public class MediaScanner {

	Context context;
	String path;
	MediaScannerConnection.OnScanCompletedListener listener;

	/**
	 * listener may be null.
	 */
	public MediaScanner(Context context, String path, MediaScannerConnection.OnScanCompletedListener listener) {
		this.context = context;
		this.path = path;
		this.listener = listener;
	}

	public void scan() {
		// A null MIME type array lets the scanner go by the file extension.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, listener);
	}
}
