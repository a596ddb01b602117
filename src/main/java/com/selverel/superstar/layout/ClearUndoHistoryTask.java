/*
 * Wraps one view so that its clearUndoHistory can be queued and run later on whichever thread runs
 * this task.
 */
package com.selverel.superstar.layout;

/**
 * On the render thread, clearUndoHistory calls native code directly.
 */
class ClearUndoHistoryTask implements Runnable {
	final SuperStarGLView view;
	ClearUndoHistoryTask(SuperStarGLView view) { this.view = view; }
    @Override
    public void run() { view.clearUndoHistory(); }
}
