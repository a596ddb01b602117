/*
 * Deferred call to setUndoHistoryPath, which on the render thread logs the path and passes it to
 * native code.
 */
package com.selverel.superstar.layout;

class SetUndoHistoryPathTask implements Runnable {
	final SuperStarGLView view;
	final String path;

	SetUndoHistoryPathTask(SuperStarGLView view, String path) {
		this.view = view;
		this.path = path;
	}
    @Override
    public void run() { view.setUndoHistoryPath(path); }
}
