/*
 * ImageSource that reads a file packaged in the app through an AssetManager.
 */
package com.selverel.appsupport;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image packaged in the app's assets. The path may carry the "asset://" prefix.
 */
public class AssetImageSource implements ImageSource {

	AssetManager assets;
	String path;

	public AssetImageSource(AssetManager assets, String path) {
		this.assets = assets;
		if (path.startsWith("asset://"))
			path = path.substring("asset://".length());
		this.path = path;
	}

	@Override
	public InputStream openStream() throws IOException {
		return assets.open(path);
	}
}
