/*
 * Deferred open step for CameraView: when run it only asks the view to open, and the view checks
 * again whether it is still shown.
 */
package com.selverel;

/**
 * Posted by CameraView, so a view shown and hidden again in one pass never opens the camera.
 */
class CameraOpenTask implements Runnable {
	final CameraView view;
	CameraOpenTask(CameraView view) {this.view = view;}
	@Override
	public void run() { view.openIfShown(); }
}
