/*
 * Deferred call to removeHair, which on the render thread hands a null hair bitmap to native code.
 */
package com.selverel.superstar.layout;

class RemoveHairTask implements Runnable {		
	final SuperStarGLView view;
	
	RemoveHairTask(SuperStarGLView view) { this.view = view; }
    @Override
    public void run() { view.removeHair(); }
}
