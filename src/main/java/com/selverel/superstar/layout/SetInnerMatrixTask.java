/*
 * Runnable that copies the view's shared tmpMatrix into tmpVals and hands those values to
 * setGLViewMatrix.
 */
package com.selverel.superstar.layout;

/**
 * Sends the matrix setInnerMatrix left in tmpMatrix; several posted tasks all send the latest one.
 */
class SetInnerMatrixTask implements Runnable {
	final SuperStarGLView view;
	SetInnerMatrixTask(SuperStarGLView view) { this.view = view; }
    @Override
    public void run() {
		// Holding the lock on tmpMatrix stops a writer from changing it between the read and the
		// send.
		synchronized (view.tmpMatrix) {
			view.tmpMatrix.getValues(view.tmpVals);
			view.setGLViewMatrix(view.tmpVals);
		}
	}
}
