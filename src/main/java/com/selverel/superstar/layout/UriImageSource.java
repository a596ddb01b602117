/*
 * Opens an image for decoding through a ContentResolver, returning a fresh stream on every
 * openStream call.
 */
package com.selverel.superstar.layout;

import android.content.ContentResolver;
import android.net.Uri;

import com.selverel.appsupport.ImageSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image behind a content (or file) Uri, such as a gallery pick.
 */
class UriImageSource implements ImageSource {
	final ContentResolver resolver;
	final Uri uri;

	UriImageSource(ContentResolver resolver, Uri uri) {
		this.resolver = resolver;
		this.uri = uri;
	}

	@Override
	public InputStream openStream() throws IOException {
		InputStream in = resolver.openInputStream(uri);
		// ContentResolver.openInputStream can return null; turning that into FileNotFoundException
		// means callers only need to handle IOException.
		if (in == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return in;
	}
}
