/*
 * Runnable that carries a hair-movement flag to a SuperStarGLView, so the call can be posted to
 * whichever thread should run it.
 */
package com.selverel.superstar.layout;

/**
 * On the render thread, setHairMoveEnabled calls native code directly.
 */
class SetHairMoveEnabledTask implements Runnable {
	final SuperStarGLView view;
	final boolean enabled;
	SetHairMoveEnabledTask(SuperStarGLView view, boolean enabled) {
		this.view = view;
		this.enabled = enabled;
	}
    @Override
    public void run() { view.setHairMoveEnabled(enabled); }
}
