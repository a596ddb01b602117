/*
 * Always posted by setModel; runs setModel_ on the render thread, where the model's bitmap and its
 * points are loaded.
 */
package com.selverel.superstar.layout;

import com.selverel.superstar.a.FaceModel;

class SetModelTask implements Runnable {
	final SuperStarGLView view;
	final FaceModel model;
	SetModelTask(SuperStarGLView view, FaceModel model){
		this.view = view;
		this.model = model;
	}
    @Override
    public void run() { view.setModel_(model); }
}
