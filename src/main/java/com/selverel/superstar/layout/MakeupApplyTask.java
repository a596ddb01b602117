package com.selverel.superstar.layout;

/**
 * colorIndex holds the packed colour; red, green and blue hold applyMakeup's alfa, beta and gamma,
 * in that order.
 */
class MakeupApplyTask implements Runnable {
	final SuperStarGLView view;
	final int layerIndex;
	final int colorIndex;
	final float red;
	final float green;
	final float blue;
	final int drawOption;	
	
	MakeupApplyTask(SuperStarGLView view, int layerIndex, int colorIndex, float red, float green, float blue, int drawOption) {
		this.view = view; 
		this.layerIndex = layerIndex; 
		this.colorIndex = colorIndex; 
		this.red        = red; 
		this.green      = green; 
		this.blue       = blue; 
		this.drawOption = drawOption;
	}  	
	
    @Override
    public void run() { 
    	view.applyMakeup_(layerIndex, colorIndex, red, green, blue, drawOption);
    	// Runs on the render thread, after the face has been recoloured.
    	if (view.delegate != null) {
    		view.delegate.onRenderNeeded(view);
    	}
    } 
}
