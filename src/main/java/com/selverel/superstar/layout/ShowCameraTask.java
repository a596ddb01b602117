/*
 * Deferred call to showCamera, which on the render thread sends the visibility to native code as 1
 * or 0.
 */
package com.selverel.superstar.layout;

class ShowCameraTask implements Runnable {
	final SuperStarGLView view;
	final boolean visible;
	ShowCameraTask(SuperStarGLView view, boolean visible) {
		this.view = view;
		this.visible = visible;
	}
    @Override
    public void run() { view.showCamera(visible); }
}
