/*
 * Runnable that carries a visibility flag to SuperStarGLView.showHair, so the call can be posted
 * to the thread that should run it.
 */
package com.selverel.superstar.layout;

/**
 * On the render thread, showHair takes its direct native branch.
 */
class ShowHairTask implements Runnable {
	final SuperStarGLView view;
	final boolean visible;
	ShowHairTask(SuperStarGLView view, boolean visible) {
		this.view = view;
		this.visible = visible;
	}
    @Override
    public void run() { view.showHair(visible); }
}
