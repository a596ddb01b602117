/*
 * Changes the hair on the GL view and then requests a render. Any action other than 0 applies the
 * given hair item in the given variant.
 */
package com.selverel.superstar;

import com.selverel.hair.HairItem;

class HairApplyRunnable implements Runnable {
    final int action;
    final MainActivity activity;
    final HairItem hair;
    /**
     * Variant passed to setHair; it is ignored when the action removes hair.
     */
    final int variant;

    HairApplyRunnable(MainActivity activity, int action, HairItem hair, int variant) {
        super();

        this.activity = activity;
        this.action = action;
        this.hair = hair;
        this.variant = variant;
    }

    @Override
    public void run() {
        // An action of 0 removes the current hair instead of applying one
        if (this.action == 0) {
            this.activity.glView.removeHair();
        } else {
            this.activity.glView.setHair(this.hair, this.variant);
        }

        this.activity.requestRender();
    }
}
