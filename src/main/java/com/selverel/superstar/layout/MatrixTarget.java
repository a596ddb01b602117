/*
 * Two methods: take the matrix to place with, and take the width and height to fit.
 */
package com.selverel.superstar.layout;

import android.graphics.Matrix;

/**
 * Placed by a zoom view's matrix and that view's size (the before image, which this app has none
 * of).
 */
interface MatrixTarget {
	void setMatrix(Matrix matrix);

	void updateSize(int width, int height);
}
