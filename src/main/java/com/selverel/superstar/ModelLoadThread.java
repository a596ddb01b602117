/*
 * Runs face point detection on the model's own bitmap off the UI thread. The model must be set
 * before start, and LoadDoneRunnable is posted only if detection succeeds.
 */
package com.selverel.superstar;

import com.selverel.superstar.a.FaceModel;

class ModelLoadThread extends Thread {
    final MainActivity activity;
    FaceModel model;

    ModelLoadThread(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.model.detectFacePoints(this.model.getBitmap())) {
            activity.runOnUiThread(new LoadDoneRunnable(this));
        }

    }
}
