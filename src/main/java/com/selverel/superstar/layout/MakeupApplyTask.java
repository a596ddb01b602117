/*
 * Carries one makeup layer's settings, copied out of a MakeupSet by applyMakeup, to the render
 * thread. There applyMakeup_ sets the color and draw option and recolors the face, and then the
 * delegate, if set, gets onRenderNeeded.
 */
package com.selverel.superstar.layout;

class MakeupApplyTask implements Runnable {
	final SuperStarGLView view;
	final int layerIndex;
	final int color;
	final float alfa;
	final float beta;
	final float gamma;
	final int drawOption;	
	
	MakeupApplyTask(SuperStarGLView view, int layerIndex, int color, float alfa, float beta, float gamma, int drawOption) {
		this.view = view; 
		this.layerIndex = layerIndex; 
		this.color      = color; 
		this.alfa       = alfa; 
		this.beta       = beta; 
		this.gamma      = gamma; 
		this.drawOption = drawOption;
	}  	
	
    @Override
    public void run() { 
    	view.applyMakeup_(layerIndex, color, alfa, beta, gamma, drawOption);
    	if (view.delegate != null) {
    		view.delegate.onRenderNeeded(view);
    	}
    } 
}
