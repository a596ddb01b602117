/*
 * Sends flip and 180-degree rotation as opposites on the render thread: true sends flip 1 and
 * rotate 0, false sends flip 0 and rotate 1.
 */
package com.selverel.superstar.layout;

class PerformCameraAdjustmentTask implements Runnable {
	final SuperStarGLView view;
	final boolean flip;
	PerformCameraAdjustmentTask(SuperStarGLView view, boolean flip) { this.view = view; this.flip = flip; }
	@Override
	public void run() { 			
		view.jniCameraFlip(flip?1:0);
		view.jniCameraRotate180(flip?0:1);
	}	
}
