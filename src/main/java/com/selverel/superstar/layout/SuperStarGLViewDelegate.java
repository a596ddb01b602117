/*
 * Callbacks from SuperStarGLView to its owner: user requests to switch camera or close, progress
 * display, and render-side events about the surface and its content.
 */
package com.selverel.superstar.layout;

/**
 * Told by SuperStarGLView and its tasks. The camera and progress calls arrive on the UI thread;
 * onSurfaceReady (filter applied), onRenderNeeded (makeup applied) and onContentChanged (makeup
 * reset) arrive on the render thread.
 */
public interface SuperStarGLViewDelegate {
	public void onCameraSwitchRequested();
	public void onCloseRequested();
	public void onShowProgress();
	public void onHideProgress();
	public void onSurfaceReady(SuperStarGLView view);
	public void onRenderNeeded(SuperStarGLView view);
	public void onContentChanged(SuperStarGLView view);
}
