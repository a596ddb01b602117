/*
 * Wraps an ImageSource in a Drawable that paints whatever bitmap the source holds at draw time.
 * Nothing is cached, so ImageSource.loadImages can fill the bitmap later and the same drawable
 * starts showing it.
 */
package com.selverel.libs.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawables for ImageSources.
 */
public class ImageDrawables {

	/**
	 * Draws the source's bitmap over its bounds once ImageSource.loadImages has loaded it; blank
	 * before.
	 */
	public static Drawable fromSource(ImageSource source) {
		return new SourceDrawable(source);
	}

	static class SourceDrawable extends Drawable {
		final ImageSource source;
		/**
		 * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled to fit the bounds.
		 */
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		SourceDrawable(ImageSource source) {
			this.source = source;
		}

		@Override
		public void draw(Canvas canvas) {
			if (source.bitmap != null)
				canvas.drawBitmap(source.bitmap, null, getBounds(), paint);
		}

		@Override
		public int getIntrinsicWidth() {
			// -1 means no intrinsic size, which is what the view sees until the bitmap exists.
			return source.bitmap == null ? -1 : source.bitmap.getWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return source.bitmap == null ? -1 : source.bitmap.getHeight();
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
			invalidateSelf();
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
			invalidateSelf();
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
