/*
 * Deferred call back into centerCameraView, which reaches jniCenterCamera once it runs on the
 * render thread.
 */
package com.selverel.superstar.layout;

class CenterCameraTask implements Runnable {
	final SuperStarGLView view;
	CenterCameraTask(SuperStarGLView view) {this.view = view;}
	@Override
	public void run() { view.centerCameraView(); }
}
