/*
 * Draws a bitmap scaled to fit its bounds with its aspect ratio kept and centred, over a black
 * fill of the whole bounds, so the margins left on one axis stay black.
 */
package com.selverel.superstar.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * Full-screen loading picture: the bitmap fitted and centred on black.
 */
public class LoadingDrawable extends BitmapDrawable {
	/**
	 * Reused by every draw, so no rect is allocated per frame; it holds the scaled, centred target
	 * of the bitmap.
	 */
	final RectF dst = new RectF();
	final Paint background = new Paint();

	public LoadingDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		this.background.setColor(Color.BLACK);
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect b = getBounds();
		canvas.drawRect(b, this.background);
		final Bitmap bmp = getBitmap();
		// Black is painted before this check, so a missing bitmap still leaves the bounds black.
		if (bmp == null || b.isEmpty()) {
			return;
		}
		// the largest scale at which the whole bitmap fits
		final float scale = Math.min((float) b.width() / bmp.getWidth(), (float) b.height() / bmp.getHeight());
		final float w = bmp.getWidth() * scale;
		final float h = bmp.getHeight() * scale;
		this.dst.set(b.centerX() - w / 2, b.centerY() - h / 2, b.centerX() + w / 2, b.centerY() + h / 2);
		canvas.drawBitmap(bmp, null, this.dst, getPaint());
	}
}
