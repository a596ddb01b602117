/*
 * A static path string helper that only works on the string and never touches the file system.
 */
package com.selverel.appsupport;

/**
 * File name helpers.
 */
public class FileUtils {

	/**
	 * "/a/b.png" with "dat" gives "/a/b.dat"; a name without an extension gets one added.
	 */
	public static String replaceExtension(String path, String ext) {
		int dot = path.lastIndexOf('.');
		// A dot inside a folder name, or no dot at all (-1 against -1), means appending, e.g.
		// "/a.b/c" gives "/a.b/c.dat".
		if (dot <= path.lastIndexOf('/'))
			dot = path.length();
		return path.substring(0, dot) + "." + ext;
	}
}
