/*
 * Holds an offscreen bitmap and canvas that touch strokes paint into, and draws that bitmap
 * unscaled at its bounds. resize must come before any stroke; until then handleTouch ignores input
 * and there is no intrinsic size. A stroke begins on ACTION_DOWN, each later point draws a
 * round-capped line from the previous one, and ACTION_UP or ACTION_CANCEL ends it. isDirty lets a
 * caller poll for changes.
 */
package com.selverel.libs.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.selverel.geometry.TouchPoint;

/**
 * A bitmap painted by touch strokes: each touch point is joined to the previous one with the
 * brush paint. xfermode (null for normal blending) is used by strokes unless erasing, which clears.
 */
public class BrushDrawable extends Drawable {

	BrushSettings settings = new BrushSettings();
	/**
	 * Read only by applySettings, so a new value takes effect at the next applySettings call.
	 */
	Xfermode xfermode;
	Paint paint = new Paint();
	Bitmap bitmap;
	Canvas canvas;
	boolean dirty;
	boolean stroking;
	float lastX, lastY;
	Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

	public BrushDrawable() {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		applySettings(settings);
	}

	/**
	 * A new, empty bitmap of this size; the old one is dropped.
	 */
	public void resize(int width, int height, Bitmap.Config config) {
		if (bitmap != null) {
			// The old bitmap is recycled and its content is not carried over, so nothing may draw
			// the old bitmap afterwards.
			bitmap.recycle();
			bitmap = null;
			canvas = null;
		}
		bitmap = Bitmap.createBitmap(width, height, config);
		canvas = new Canvas(bitmap);
		// Cuts off a stroke in progress, so its last point, in old coordinates, is not joined to
		// the next touch.
		stroking = false;
	}

	public void applySettings(BrushSettings s) {
		settings = s;
		paint.setColor(s.color);
		paint.setStrokeWidth(s.size);
		// Erase always uses CLEAR, which wipes the stroke's pixels to transparent whatever
		// xfermode is.
		paint.setXfermode(s.erase ? clearMode : xfermode);
	}

	/**
	 * Feeds one touch point (bitmap coordinates) with the event's action; true if it painted.
	 */
	public boolean handleTouch(TouchPoint p, int action) {
		// Before resize there is no bitmap to paint into.
		if (canvas == null) {
			return false;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			stroking = true;
			lastX = p.x;
			lastY = p.y;
		}
		// Moves without a preceding ACTION_DOWN are ignored, and a cancel ends the stroke without
		// drawing.
		if (!stroking || action == MotionEvent.ACTION_CANCEL) {
			stroking = false;
			return false;
		}
		// a lone point still leaves a round dot
		canvas.drawLine(lastX, lastY, p.x, p.y, paint);
		lastX = p.x;
		lastY = p.y;
		// The up point is still joined to the previous point before the stroke ends.
		if (action == MotionEvent.ACTION_UP) {
			stroking = false;
		}
		dirty = true;
		return true;
	}

	/**
	 * True if the bitmap was painted since the last call.
	 */
	public boolean isDirty() {
		// Reading clears the flag, so only one caller sees each change.
		boolean d = dirty;
		dirty = false;
		return d;
	}

	@Override
	public void draw(Canvas c) {
		if (bitmap != null) {
			Rect b = getBounds();
			// Drawn at its own size from the bounds' top-left corner. Larger or smaller bounds do
			// not scale it.
			c.drawBitmap(bitmap, b.left, b.top, null);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
