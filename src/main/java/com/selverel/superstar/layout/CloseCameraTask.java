/*
 * Posted through postDelayed by closeCamera only when a delegate is set; forwards onCloseRequested
 * to that delegate.
 */
package com.selverel.superstar.layout;

class CloseCameraTask implements Runnable {
	final SuperStarGLView view;
    CloseCameraTask(SuperStarGLView view) {this.view = view;}	
    @Override
    public void run() { view.delegate.onCloseRequested(); }
}
