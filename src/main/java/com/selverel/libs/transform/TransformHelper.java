/*
 * Owns one display matrix and pushes its value to the attached DotView whenever it changes.
 */
package com.selverel.libs.transform;

import android.graphics.Matrix;

import com.selverel.libs.widget.dotview.DotView;

/**
 * Keeps the display matrix (model bitmap to view coordinates) and hands it to the attached DotView.
 */
public class TransformHelper {

	Matrix displayMatrix = new Matrix();
	DotView dotView;

	public TransformHelper() {
	}

	/**
	 * The view gets the current matrix at once, then every later one.
	 */
	public void attachDotView(DotView view) {
		this.dotView = view;
		view.setDisplayMatrix(this.displayMatrix);
	}

	/**
	 * The matrix is copied, so the caller may reuse it. May be called from any thread.
	 */
	public void setDisplayMatrix(Matrix matrix) {
		// The value is copied into the owned matrix. DotView.setDisplayMatrix copies again under
		// its own lock, so the view never holds this matrix object itself.
		this.displayMatrix.set(matrix);
		if (this.dotView != null) {
			this.dotView.setDisplayMatrix(this.displayMatrix);
		}
	}
}
