/*
 * A scroll-and-zoom view that paints into a bitmap owned by a BrushDrawable, using the inverse of
 * the view matrix to map touches from view coordinates to bitmap coordinates. onMatrixChanged
 * keeps drawMatrix and inverseMatrix in step. onTouchEvent decides for each gesture whether the
 * brush draws or the superclass scrolls and zooms. onDraw paints the bitmap and a circular cursor
 * at the last touch. The colour, size and erase setters write into the shared settings object and
 * then reapply it.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.selverel.geometry.TouchPoint;
import com.selverel.widgets.ScrollZoomView;

public class BrushView extends ScrollZoomView {

	BrushDrawable brushState;
	public BrushSettings brushSettings;
	boolean bitmapReady = true;

	// canvas stuff
	Matrix drawMatrix = new Matrix();
	boolean erasing = false;
	boolean showBitmap = true;
	public BrushChangeListener onChangeListener;
	/**
	 * resizeBitmap remembers this, so resizeTo reuses the config from the last explicit resize.
	 */
	Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	Paint paint = new Paint();
	public boolean drawOnTouch;
	/**
	 * This is decided on ACTION_DOWN and kept for the rest of the gesture, so once a second
	 * pointer appears, lifting back to one finger still scrolls until the next down.
	 */
	boolean multiTouch = false;

	// touch stuff
	boolean showCursor = false;
	/**
	 * This stays identity until the first onMatrixChanged, so early touches map one-to-one onto
	 * the bitmap.
	 */
	Matrix inverseMatrix = new Matrix();
	TouchPoint lastPoint = new TouchPoint();
	TouchPoint previousPoint = new TouchPoint();
	/**
	 * The same scratch array is used for each mapping, so no array is allocated per event.
	 */
	float[] pointBuffer = new float[2];

	public BrushView(Context context) {
		super(context);
		init();
	}

	public void setBrushColor(int brushColor) {
		brushSettings.color = brushColor;
		// commitStroke reapplies brushState.settings, which is the same object brushSettings
		// points to.
		commitStroke();
	}

	public void setErase(boolean erase) {
		brushSettings.erase = erase;
		commitStroke();
	}

	public void setBrushSize(int size) {
		brushSettings.size = size;
		commitStroke();
	}

	public void resizeToBitmap() {
		resizeTo(brushState.getIntrinsicWidth(), brushState.getIntrinsicHeight());
	}

	void init() {
		if (isInEditMode()) {
			return;
		}
		brushState = new BrushDrawable();
		setBackgroundDrawable(null);
		// brushSettings and brushState.settings are one object, so a write through either is seen
		// by the other.
		brushSettings = brushState.settings;

		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(0);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void resizeTo(int width, int height) {
		resizeBitmap(width, height, bitmapConfig);
	}

	public void resizeBitmap(int width, int height, Bitmap.Config config) {
		try {

			bitmapConfig = config;
			brushState.resize(width, height, config);
			bitmapReady = true;
		} catch (OutOfMemoryError e) {

			// After an OutOfMemoryError the bounds and content size below are still set to the
			// requested size.
			bitmapReady = false;
		}
		brushState.setBounds(0, 0, width, height);
		setContentSize(width, height);
		invalidate();
	}

	public void setDrawIndexes(boolean on) {
		if (on) {
			// SRC mode replaces destination pixels instead of blending them, and with
			// anti-aliasing and dither off, every painted pixel takes the exact paint value.
			brushState.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
			brushState.paint.setAntiAlias(false);
			brushState.paint.setDither(false);
		} else {
			brushState.xfermode = null;
			brushState.paint.setAntiAlias(true);
			brushState.paint.setDither(true);
		}
		erasing = on;
	}

	public void drawTo(Canvas c) {
		brushState.draw(c);
	}

	public void setShowBitmap(boolean b) {
		showBitmap = b;
	}

	@Override
	public void onDraw(Canvas c) {
		if (isInEditMode()) {
			return;
		}
		// Concatenating the view matrix lets both the bitmap and the cursor be drawn in content
		// coordinates.
		c.concat(drawMatrix);
		if (showBitmap)
			brushState.draw(c);
		if (showCursor) {
			// The radius is half the brush size, so a size of 20 draws a circle of radius 10 in
			// content units.
			c.drawCircle(lastPoint.x, lastPoint.y, brushState.settings.size / 2.0f, paint);
		}
	}

	public void commitStroke() {
		brushState.applySettings(brushState.settings);
	}

	public Bitmap getBitmap() {
		return brushState.bitmap;
	}

	public void recordPoint(TouchPoint point, MotionEvent event, int i) {
		pointBuffer[0] = event.getHistoricalX(i);
		pointBuffer[1] = event.getHistoricalY(i);
		inverseMatrix.mapPoints(pointBuffer);
		point.x = pointBuffer[0];
		point.y = pointBuffer[1];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touchHandled = false;
		if (!isInteractive()) {
			return touchHandled;
		}
		touchHandled = true;
		pointBuffer[0] = event.getX();
		pointBuffer[1] = event.getY();
		inverseMatrix.mapPoints(pointBuffer);
		lastPoint.x = pointBuffer[0];
		lastPoint.y = pointBuffer[1];

		// touches starting outside the content, or with several pointers, scroll/zoom instead of drawing
		if (event.getPointerCount() >= 2) {
			multiTouch = true;
		} else if (event.getPointerCount() == 1) {
			int actionMasked = event.getActionMasked();
			// With drawOnTouch off, a down at content x = -5 or x = getContentWidth() starts a
			// scroll gesture. With it on, every single-finger down draws.
			if (actionMasked == MotionEvent.ACTION_DOWN) {
				if (drawOnTouch) {
					multiTouch = false;
				} else if (lastPoint.x < 0 || lastPoint.y < 0
						|| lastPoint.x >= getContentWidth()
						|| lastPoint.y >= getContentHeight()) {
					multiTouch = true;
				} else {
					multiTouch = false;
				}
			}
		}
		if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture goes to the superclass rather than to the brush.
			multiTouch = true;
		}
		if (multiTouch) {
			showCursor = false;
		}

		if (multiTouch) {
			touchHandled = super.onTouchEvent(event);
		} else {

			int actionMasked = event.getActionMasked();
			if (actionMasked == MotionEvent.ACTION_DOWN) {
				showCursor = true;
			}

			if (actionMasked == MotionEvent.ACTION_UP) {
				showCursor = false;
			}

			boolean didDraw = false;
			int historySize = event.getHistorySize();
			if (historySize > 0) {
				// Historical samples are fed in order before the current point. With a history of
				// 3, handleTouch runs four times, all with the same action.
				for (int i = 0; i < historySize; i++) {
					recordPoint(previousPoint, event, i);
					didDraw |= brushState.handleTouch(previousPoint, actionMasked);
				}
			}
			didDraw |= brushState.handleTouch(lastPoint, actionMasked);
			// Whether to notify and redraw depends on the drawable's dirty state, not on didDraw.
			if (brushState.isDirty()) {
				if (onChangeListener != null) {
					onChangeListener.onBrushChanged(this);
				}
				invalidate();
			}
		}
		return touchHandled;
	}

	@Override
	public void onMatrixChanged(Matrix m) {
		super.onMatrixChanged(m);
		// If m cannot be inverted, Matrix.invert leaves inverseMatrix unchanged, so touches keep
		// using the previous mapping.
		m.invert(inverseMatrix);
		drawMatrix.set(m);
	}
}
