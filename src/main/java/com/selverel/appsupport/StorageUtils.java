/*
 * Builds File paths under the external storage root; e.g. "Pictures" gives that root plus
 * /Pictures.
 */
package com.selverel.appsupport;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on the external storage.
 */
public class StorageUtils {

	/**
	 * The folder of the given name under the external storage directory. It is not created here.
	 */
	public static File getStorageDir(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}
}
