/*
 * ScrollZoomView subclass that paints in layers in onDraw. Under the inherited matrix it draws the
 * bitmap, then the overlay drawable. It then draws the border, as the content rectangle mapped
 * into view coordinates, and finally the spinner in plain view coordinates. setBitmap and display
 * are separate steps; display calls setContentSize, which refits the matrix.
 */
package com.selverel.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * Shows a bitmap, with an optional border and a drawable on top (both in bitmap coordinates), that
 * can be panned and zoomed. showSpinner shows a busy indicator until refresh.
 */
public class BitmapView extends ScrollZoomView {

	Bitmap bitmap;
	Drawable drawable;
	boolean showBorder = true;
	/**
	 * Volatile because refresh, which clears it, may run on a different thread from onDraw.
	 */
	volatile boolean spinnerShown;
	Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	Paint borderPaint = new Paint();
	Paint spinnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF rect = new RectF();

	public BitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		borderPaint.setColor(Color.WHITE);
		spinnerPaint.setStyle(Paint.Style.STROKE);
		spinnerPaint.setStrokeWidth(4 * density);
		spinnerPaint.setColor(Color.WHITE);
	}

	/**
	 * Takes effect with display().
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Shows the bitmap given to setBitmap, fitted to the view.
	 */
	public void display() {
		// Showing a bitmap also ends any spinner.
		spinnerShown = false;
		if (bitmap != null) {
			// A null bitmap keeps the previous content size and matrix.
			setContentSize(bitmap.getWidth(), bitmap.getHeight());
		}
		invalidate();
	}

	/**
	 * The drawable is drawn over the bitmap in content coordinates; its invalidateSelf redraws
	 * this view.
	 */
	public void setDrawable(Drawable drawable) {
		if (this.drawable != null) {
			// The old drawable is detached so its invalidations no longer reach this view.
			this.drawable.setCallback(null);
		}
		this.drawable = drawable;
		if (drawable != null) {
			drawable.setCallback(this);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting the overlay here lets its own invalidateSelf trigger a redraw of this view.
		return who == drawable || super.verifyDrawable(who);
	}

	public void setShowBorder(boolean show) {
		showBorder = show;
		invalidate();
	}

	public void showSpinner() {
		spinnerShown = true;
		invalidate();
	}

	/**
	 * Redraws the bitmap (its pixels may have changed) and hides the spinner. Any thread.
	 */
	public void refresh() {
		spinnerShown = false;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		// A recycled bitmap is skipped, since drawing it would throw.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
		if (drawable != null) {
			drawable.draw(canvas);
		}
		canvas.restore();
		if (showBorder && contentWidth > 0 && contentHeight > 0) {
			rect.set(0, 0, contentWidth, contentHeight);
			// The border is drawn after restore with a mapped rect, so its stroke keeps the same
			// width at every zoom.
			matrix.mapRect(rect);
			canvas.drawRect(rect, borderPaint);
		}
		if (spinnerShown) {
			// a quarter arc turning once a second, around the view centre
			float r = Math.min(getWidth(), getHeight()) / 10f;
			float cx = getWidth() / 2f, cy = getHeight() / 2f;
			rect.set(cx - r, cy - r, cx + r, cy + r);
			canvas.drawColor(0x66000000);
			// The start angle advances 0.36 degrees per millisecond, one full turn per 1000 ms: at
			// 250 ms past a whole second it starts at 90 degrees.
			canvas.drawArc(rect, (SystemClock.uptimeMillis() % 1000) * 0.36f, 90, false, spinnerPaint);
			// Redraws every 40 ms, about 25 frames a second, while spinnerShown is set; the loop
			// stops at the first draw after it is cleared.
			postInvalidateDelayed(40);
		}
	}
}
