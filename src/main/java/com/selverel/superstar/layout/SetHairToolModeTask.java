/*
 * Deferred call to setHairToolMode; on the render thread that method records the mode and sends
 * its value to native code.
 */
package com.selverel.superstar.layout;

class SetHairToolModeTask implements Runnable {
	final SuperStarGLView view;
	final HairTool toolMode;

	SetHairToolModeTask(SuperStarGLView view, HairTool toolMode) { this.view = view; this.toolMode = toolMode; }
    @Override
    public void run() { view.setHairToolMode(toolMode); }
}
