/*
 * Holds a bitmap with its centre and scale in content space; getBounds derives the drawn rectangle
 * and draw paints the bitmap into it.
 */
package com.selverel.libs.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A bitmap placed in content coordinates: centred on (x, y), drawn at scale.
 */
public class Photo {

	Bitmap bitmap;
	float x, y;
	float scale = 1f;

	Photo(Bitmap bitmap, float x, float y, float scale) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.scale = scale;
	}

	/**
	 * Replaces the picture; centre and scale stay.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Writes into out and returns it, so callers reuse one RectF instead of allocating.
	 */
	RectF getBounds(RectF out) {
		// E.g. a 200x100 bitmap at scale 0.5 centred on (300,300) spans 250,275 to 350,325.
		float hw = bitmap.getWidth() * scale / 2, hh = bitmap.getHeight() * scale / 2;
		out.set(x - hw, y - hh, x + hw, y + hh);
		return out;
	}

	void draw(Canvas c, Paint paint, RectF tmp) {
		// Null or recycled bitmaps are skipped when drawing, but getBounds still needs a bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			c.drawBitmap(bitmap, null, getBounds(tmp), paint);
		}
	}
}
