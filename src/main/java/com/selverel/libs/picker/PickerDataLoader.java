/*
 * Decodes one small RGB_565 thumbnail per path lazily and caches it, for a picker that asks by
 * index.
 */
package com.selverel.libs.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.selverel.appsupport.BitmapLoader;

import java.io.IOException;

/**
 * Thumbnails for a picker: one per path ("asset://..." or "file://..."), decoded on first request
 * and kept. A null list gives no entries.
 */
public class PickerDataLoader {

	/**
	 * A budget of 40000 pixels per thumbnail, passed to decodeBitmapSampled.
	 */
	static final int THUMB_PIXELS = 200 * 200;

	Context context;
	String[] paths;
	Bitmap[] thumbnails;

	public PickerDataLoader(Context context, String[] paths) {
		this.context = context;
		this.paths = paths != null ? paths : new String[0];
		this.thumbnails = new Bitmap[this.paths.length];
	}

	public int getCount() {
		return paths.length;
	}

	/**
	 * Null when the image cannot be decoded.
	 */
	public Bitmap getThumbnail(int index) {
		// A failed decode leaves the slot null, so the next request for that index tries again. An
		// index outside the list throws ArrayIndexOutOfBoundsException.
		if (thumbnails[index] == null) {
			try {
				thumbnails[index] = BitmapLoader.decodeBitmapSampled(
						BitmapLoader.openImageSourceFrom(paths[index], context.getAssets()),
						Bitmap.Config.RGB_565, THUMB_PIXELS);
			} catch (IOException e) {
				Log.w("PickerDataLoader", "no thumbnail for " + paths[index]);
			}
		}
		return thumbnails[index];
	}
}
