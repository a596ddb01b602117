/*
 * Deferred call to undoLastAction, which on the render thread checks mUndoSupported again and then
 * undoes natively.
 */
package com.selverel.superstar.layout;

class UndoLastActionTask implements Runnable {
	final SuperStarGLView view;
	UndoLastActionTask(SuperStarGLView view) { this.view = view; }
    @Override
    public void run() { view.undoLastAction(); }
}
