/*
 * Deferred call to setMinZoom, which on the render thread passes the zoom limit to jniSetMinZoom.
 */
package com.selverel.superstar.layout;

class SetMinZoomTask implements Runnable {
	final SuperStarGLView view;
	final float zoom;

	SetMinZoomTask(SuperStarGLView view, float zoom) { 
        this.view = view;
		this.zoom = zoom;
    }		
    @Override
    public void run() { view.setMinZoom(zoom); }	
}
