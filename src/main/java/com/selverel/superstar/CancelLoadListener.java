/*
 * Runs when the loading dialog is cancelled while face detection is in progress. It stops the
 * detection thread, falls back to default face points, and then continues as if detection had
 * finished.
 */
package com.selverel.superstar;

import android.content.DialogInterface;

class CancelLoadListener implements DialogInterface.OnCancelListener 
{
    final MainActivity activity;
    CancelLoadListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.faceDetectTask != null) {
            activity.faceDetectTask.interrupt();
            activity.model.detectDefaultPoints();
            activity.onFaceDetected();
        }
    }
}
