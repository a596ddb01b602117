/*
 * Pushes the current model's face points and hair points to the GL view, both at a factor of 1.0.
 */
package com.selverel.superstar;

class ApplyPointsRunnable implements Runnable {
    final MainActivity activity;
    ApplyPointsRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.glView.setFacePoints(activity.model, 1.0);
        activity.glView.setHairPoints(activity.model, 1.0);
    }
}
