/*
 * Deferred call to removeModelBitmap, which on the render thread hands a null model bitmap to
 * native code.
 */
package com.selverel.superstar.layout;

class RemoveModelBitmapTask implements Runnable {		
	final SuperStarGLView view;
	
	RemoveModelBitmapTask(SuperStarGLView view) { this.view = view; }
    @Override
    public void run() { view.removeModelBitmap(); }
}
