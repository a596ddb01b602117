/*
 * Callback that receives the zoom matrix each time the GL zoom view inside a CompoundDisplayLayout
 * changes it.
 */
package com.selverel.superstar.layout;

import android.graphics.Matrix;

/**
 * Receives the zoom matrix of the layout's GL zoom view (CompoundDisplayLayout.listener).
 */
public interface SuperStarGLViewListener {
	public void onMatrixChanged(CompoundDisplayLayout layout, Matrix matrix);
}
