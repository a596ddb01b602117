/*
 * Posted to the UI thread by ModelLoadThread, it tells that thread's activity that face detection
 * finished.
 */
package com.selverel.superstar;

class LoadDoneRunnable implements Runnable {
    final ModelLoadThread owner;

    LoadDoneRunnable(ModelLoadThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.onFaceDetected();
    }
}
