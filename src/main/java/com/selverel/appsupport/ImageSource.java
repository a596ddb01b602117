/*
 * Implemented by AssetImageSource and FileImageSource, so either can be read through openStream
 * alone.
 */
package com.selverel.appsupport;

import java.io.IOException;
import java.io.InputStream;

/**
 * A place an image can be read from. Each call opens a new stream, which the caller closes.
 */
public interface ImageSource {

	public InputStream openStream() throws IOException;
}
