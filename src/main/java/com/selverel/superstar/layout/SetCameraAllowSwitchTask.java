/*
 * Deferred call to setCameraAllowSwitch, which on the render thread passes the flag to native code
 * as 1 or 0.
 */
package com.selverel.superstar.layout;

class SetCameraAllowSwitchTask implements Runnable {
	final SuperStarGLView view;
	final boolean allowSwitch;
	SetCameraAllowSwitchTask(SuperStarGLView view, boolean allowSwitch){
		this.view = view;
		this.allowSwitch = allowSwitch;
	}
    @Override
    public void run() { view.setCameraAllowSwitch(allowSwitch); }
}
