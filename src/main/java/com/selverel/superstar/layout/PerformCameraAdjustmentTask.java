package com.selverel.superstar.layout;

class PerformCameraAdjustmentTask implements Runnable {
	final SuperStarGLView view;
	final boolean flip;
	PerformCameraAdjustmentTask(SuperStarGLView view, boolean flip) { this.view = view; this.flip = flip; }
	@Override
	public void run() { 			
		// Flip and 180-degree rotation exclude each other: exactly one is set and the other is
		// cleared.
		boolean _flip = flip;
		boolean _rote = !flip;
		view.jniCameraFlip(_flip?1:0);
		view.jniCameraRotate180((_rote?1:0));
	}	
}
