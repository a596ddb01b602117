/*
 * Copies the bitmap into an RGB_565 buffer, runs FaceDetector for at most one face, and turns that
 * face's eye midpoint and eye distance into a square box.
 */
package com.selverel.appsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.selverel.geometry.Box2D;

/**
 * Finds the box of a face in a bitmap with android.media.FaceDetector.
 */
public class FaceBoxFinder {

	/**
	 * Returns a box around the first face found, or null when there is none. The box is two eye
	 * distances square, with the eyes centred across it and 40% down it.
	 */
	public static Box2D findFaceBox(Bitmap bmp) {
		// FaceDetector wants an RGB_565 bitmap of even width.
		int width = bmp.getWidth() & ~1;
		// A one-pixel-wide bitmap masks to width 0, so it returns null here before anything is
		// allocated, just like an empty bitmap.
		if (width == 0 || bmp.getHeight() == 0)
			return null;
		Bitmap copy = Bitmap.createBitmap(width, bmp.getHeight(), Bitmap.Config.RGB_565);
		// Drawing at the origin into the narrower copy drops the last column of an odd-width
		// bitmap.
		new Canvas(copy).drawBitmap(bmp, 0, 0, null);

		FaceDetector.Face[] faces = new FaceDetector.Face[1];
		int found = new FaceDetector(width, copy.getHeight(), 1).findFaces(copy, faces);
		// Only the Face data is needed from here on, so the copy is freed at once.
		copy.recycle();
		if (found < 1 || faces[0] == null)
			return null;

		PointF mid = new PointF();
		faces[0].getMidPoint(mid);
		float d = faces[0].eyesDistance();

		Box2D box = new Box2D();
		box.width = 2 * d;
		box.height = 2 * d;
		// E.g. eye midpoint (100, 80) and distance 30 give a 60x60 box at (70, 56).
		box.x = mid.x - d;
		box.y = mid.y - 0.4f * box.height;
		return box;
	}
}
