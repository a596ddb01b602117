/*
 * Runs resetMakeup_ on the render thread after removeAllMakeup has already cleared the MakeupSet.
 */
package com.selverel.superstar.layout;

class ResetMakeupTask implements Runnable {
	final SuperStarGLView view;
	ResetMakeupTask(SuperStarGLView view) { this.view = view; }  		
    @Override
    public void run() { view.resetMakeup_(); } 
}
