/*
 * Render-thread task that has the native side write the displayed image into the given bitmap;
 * getOpenGLDisplayedImage wraps it in a BlockingRunnable.
 */
package com.selverel.superstar.layout;

import android.graphics.Bitmap;

class GetDisplayedImageTask implements Runnable {
	final SuperStarGLView view;
	final Bitmap bitmap;
	GetDisplayedImageTask(SuperStarGLView view, Bitmap bitmap){		
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void run() { view.jniGetDisplayedImage(bitmap); }
}
