/*
 * Callback for following a ScrollZoomView's pan and zoom; it receives the view's own matrix, not a
 * copy.
 */
package com.selverel.widgets;

import android.graphics.Matrix;

/**
 * Told each time a ScrollZoomView's matrix (content to view coordinates) changes.
 */
public interface ScrollZoomListener {
	public void layout(ScrollZoomView view, Matrix matrix);
}
