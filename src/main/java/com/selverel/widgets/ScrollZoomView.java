/*
 * Keeps one Matrix as the only view state. fitContent resets it, and onTouchEvent changes it step
 * by step by comparing each move with the last recorded focus and span. Every change goes through
 * onMatrixChanged, which tells the listener and redraws. Zoom limits are relative to the fit
 * scale, so minZoom 1 means never smaller than fitted.
 */
package com.selverel.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * View over a content area of contentWidth x contentHeight: one finger pans, two fingers pan and
 * pinch-zoom. The matrix maps content to view coordinates; it starts with the content fitted and
 * centred, and the zoom stays between minZoom and maxZoom times that fit.
 */
public class ScrollZoomView extends View {

	Matrix matrix = new Matrix();
	int contentWidth, contentHeight;
	/**
	 * Multiples of the fit scale, not absolute scale factors.
	 */
	float minZoom = 1f, maxZoom = 4f;
	boolean interactive = true;
	ScrollZoomListener listener;

	// gesture state: pointers, focus and span when last seen
	int lastCount;
	float lastX, lastY, lastSpan;
	/**
	 * Scratch buffer for matrix.getValues, reused so moves do not allocate.
	 */
	float[] values = new float[9];

	public ScrollZoomView(Context context) {
		this(context, null);
	}

	public ScrollZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ScrollZoomListener listener) {
		this.listener = listener;
	}

	/**
	 * Refits the content.
	 */
	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
		fitContent();
	}

	public int getContentWidth() {
		return contentWidth;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * While false, onTouchEvent returns false so touches go to other views.
	 */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setMinZoom(float zoom) {
		minZoom = zoom;
	}

	public void setMaxZoom(float zoom) {
		maxZoom = zoom;
	}

	/**
	 * The live matrix; callers must not change it.
	 */
	public Matrix getZoomMatrix() {
		return matrix;
	}

	public void setZoomMatrix(Matrix m) {
		matrix.set(m);
		onMatrixChanged(matrix);
	}

	/**
	 * Content fitted and centred in the view; nothing happens until both sizes are known.
	 */
	public void fitContent() {
		// Before layout the view size is 0, so onSizeChanged calls this again once the size is
		// known.
		if (contentWidth <= 0 || contentHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// CENTER keeps the aspect ratio: 2000x1000 content in a 1000x1000 view gets scale 0.5 and
		// a 250-pixel top offset.
		matrix.setRectToRect(new RectF(0, 0, contentWidth, contentHeight),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		onMatrixChanged(matrix);
	}

	float getFitScale() {
		// The same scale that setRectToRect chose in fitContent; callers must make sure both
		// content sizes are non-zero.
		return Math.min((float) getWidth() / contentWidth, (float) getHeight() / contentHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitContent();
	}

	/**
	 * Called after every change of the matrix; overrides must call super.
	 */
	public void onMatrixChanged(Matrix m) {
		if (listener != null) {
			listener.layout(this, m);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!interactive) {
			return false;
		}
		int action = event.getActionMasked();
		// a lifted pointer still counts in its own event, so it is left out of the focus
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		int count = 0;
		float x = 0, y = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		// Ends the gesture; setting lastCount to 0 makes the next event start fresh rather than
		// jump.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || count == 0) {
			lastCount = 0;
			return true;
		}
		x /= count;
		y /= count;
		float span = 0;
		if (count >= 2) {
			int a = skip == 0 ? 1 : 0;
			// Picks the first two pointers that are still down: if pointer 0 is lifting, a is 1
			// and b is 2; if pointer 1 is lifting, a is 0 and b is 2.
			int b = skip == a + 1 ? a + 2 : a + 1;
			span = (float) Math.hypot(event.getX(a) - event.getX(b), event.getY(a) - event.getY(b));
		}
		// a new pointer count (also a gesture joined midway) starts again from here
		if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
			// Zooming needs a span from both this event and the previous one, and a known content
			// size, since getFitScale divides by it.
			if (count >= 2 && lastSpan > 0 && span > 0 && contentWidth > 0 && contentHeight > 0) {
				matrix.getValues(values);
				float fit = getFitScale();
				// With scale 1, fit 0.5 and maxZoom 4, a span growing from 100 to 150 gives target
				// min(2, 1.5) = 1.5.
				float scale = values[Matrix.MSCALE_X];
				float target = Math.max(minZoom * fit, Math.min(maxZoom * fit, scale * span / lastSpan));
				// Scaling about the previous focus, then translating by how far the focus moved,
				// keeps the content point under the fingers under them.
				matrix.postScale(target / scale, target / scale, lastX, lastY);
			}
			matrix.postTranslate(x - lastX, y - lastY);
			onMatrixChanged(matrix);
		}
		// Recorded on every event that gets here, including DOWN and POINTER_DOWN, so the next
		// MOVE compares against it.
		lastCount = count;
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
