/*
 * ImageSource over a local file; each openStream opens a new FileInputStream.
 */
package com.selverel.appsupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image file on the file system. A path may carry the "file://" prefix.
 */
public class FileImageSource implements ImageSource {

	File file;

	public FileImageSource(String path) {
		this(new File(path.startsWith("file://") ? path.substring("file://".length()) : path));
	}

	public FileImageSource(File file) {
		this.file = file;
	}

	@Override
	public InputStream openStream() throws IOException {
		return new FileInputStream(file);
	}
}
