/*
 * Callback interface through which a NewPhotoLayout reports the user's pick: either a decoded
 * photo bitmap or a ready face model.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

import com.selverel.superstar.a.FaceModel;

public interface NewPhotoListener {
	/**
	 * bitmap is null when the chosen photo could not be decoded.
	 */
	public void onBitmapChosen(NewPhotoLayout layout, Bitmap bitmap);

	public void onModelChosen(NewPhotoLayout layout, FaceModel model);
}
