/*
 * Posted through postDelayed by switchCamera only when a delegate is set; forwards
 * onCameraSwitchRequested to that delegate.
 */
package com.selverel.superstar.layout;

class SwitchCameraTask implements Runnable {
	final SuperStarGLView view;
    SwitchCameraTask(SuperStarGLView view) {this.view = view;}  		
    @Override
    public void run() { view.delegate.onCameraSwitchRequested(); }	
}
