/*
 * Deferred call to setMaxZoom, which on the render thread passes the zoom limit to jniSetMaxZoom.
 */
package com.selverel.superstar.layout;

class SetMaxZoomTask implements Runnable {
	final SuperStarGLView view;
	final float zoom;

	SetMaxZoomTask(SuperStarGLView view, float zoom) { 
        this.view = view;
		this.zoom = zoom;
    }		
    @Override
    public void run() { view.setMaxZoom(zoom); }
}
