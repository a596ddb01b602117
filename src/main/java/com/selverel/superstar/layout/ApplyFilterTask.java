/*
 * Render-thread task posted by SuperStarGLView.applyFilter. It runs the native filter from source
 * into target at filterIndex, then calls onSurfaceReady on the delegate if one is set.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

class ApplyFilterTask implements Runnable {
	final SuperStarGLView view;
	final Bitmap source;
	final Bitmap target;
	final int filterIndex;
	
	ApplyFilterTask(SuperStarGLView view, Bitmap source, Bitmap target, int filterIndex){
		this.view = view;
		this.source = source;
		this.target = target;
		this.filterIndex = filterIndex;
	}		
	
	@Override
	public void run() { 
		view.jniApplyFilter(source, target, filterIndex);
		if (view.delegate != null) {
    		view.delegate.onSurfaceReady(view);
    	}
	}	
}
