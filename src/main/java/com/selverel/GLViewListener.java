/*
 * Implemented by the object given to glView.setglViewDelegate; Changed may come many times before
 * a single Ended.
 */
package com.selverel;

/**
 * Told on the UI thread when the renderer's view transform (offsets, displayed size) changed, and
 * when changes have stopped for a moment.
 */
public interface GLViewListener {
	public void onGLViewTransformChanged(glView view);
	public void onGLViewTransformEnded(glView view);
}
