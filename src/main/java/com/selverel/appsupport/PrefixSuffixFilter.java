/*
 * FilenameFilter built from a fixed prefix and suffix, for listing matching files with File.list
 * or listFiles.
 */
package com.selverel.appsupport;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that start with the prefix and end with the suffix.
 */
public class PrefixSuffixFilter implements FilenameFilter {

	String prefix;
	String suffix;

	public PrefixSuffixFilter(String prefix, String suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		// Case-sensitive and ignores dir, e.g. prefix "hair_" with suffix ".png" accepts
		// "hair_1.png" but not "Hair_1.png".
		return name.startsWith(prefix) && name.endsWith(suffix);
	}
}
