/*
 * Packages a hair colour change and the render request that follows it as one Runnable for the GL
 * view.
 */
package com.selverel.superstar;

import com.selverel.haircolor.HairColor;

class HairColorRunnable implements Runnable {
    final MainActivity activity;
    final HairColor color;

    HairColorRunnable(MainActivity activity, HairColor color) {
        super();

        this.activity = activity;
        this.color = color;
    }

    @Override
    public void run() {
        this.activity.glView.setHairColor(this.color);
        this.activity.requestRender();
    }
}
