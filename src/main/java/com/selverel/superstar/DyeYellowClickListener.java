/*
 * Same steps as the other dyes, with dye index 2. The hair check makes the chooser receive a dye
 * only when the GL view reports hair set, and the tap is logged either way.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.appsupport.MessageUtils;

class DyeYellowClickListener implements View.OnClickListener {
    final MainActivity activity;
    DyeYellowClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeAllPanels();
        if (activity.glView.jniIsHairSet() == 0) 
        {
            MessageUtils.showToast("Please try on a hair style before using the color dyes");
        } else {
            activity.hairChooser.setDye(2);
        }
        activity.logMenuEvent("dyeyellow");
    }
}
