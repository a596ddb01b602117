/*
 * Routes matrix changes from the layout's zoom views. A change from glZoomView goes to the
 * layout's listener through onMatrixChanged. A change from beforeZoomView is copied into
 * beforeImageMatrix along with that view's current width and height. Changes from any other view
 * are ignored, and the null checks keep a null zoomView from matching an unset field.
 */
package com.selverel.superstar.layout;

import android.graphics.Matrix;

import com.selverel.widgets.ScrollZoomListener;
import com.selverel.widgets.ScrollZoomView;

class CompoundDisplayMatrixListener implements ScrollZoomListener{	 
	
	final CompoundDisplayLayout layout;
	
	CompoundDisplayMatrixListener(CompoundDisplayLayout layout){ this.layout = layout; }
	
	@Override
	public void layout(ScrollZoomView zoomView, Matrix matrix){ 						
		if (zoomView == layout.glZoomView && layout.glZoomView != null){// OpenGL Update
			if (layout.listener != null) {
				layout.listener.onMatrixChanged(layout, matrix);
			}				
		} else if (zoomView == layout.beforeZoomView && layout.beforeZoomView != null) { // Update Before Photo	
			layout.beforeImageMatrix.setMatrix(matrix);// ScrollZoomView matrix for before image
			layout.beforeImageMatrix.updateSize( layout.beforeZoomView.getWidth(), layout.beforeZoomView.getHeight() );	
		}
	}	
}
