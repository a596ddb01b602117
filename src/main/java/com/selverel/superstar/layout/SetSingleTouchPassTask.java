/*
 * Deferred call to setSingleTouchPass, which on the render thread passes the flag to native code
 * as 1 or 0.
 */
package com.selverel.superstar.layout;

class SetSingleTouchPassTask implements Runnable {
	final SuperStarGLView view;
	final boolean singleTouch;

	SetSingleTouchPassTask(SuperStarGLView view, boolean singleTouch) {
		this.view = view;
		this.singleTouch = singleTouch;
	}
    @Override
    public void run() { view.setSingleTouchPass(singleTouch); }
}
