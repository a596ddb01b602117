/*
 * Leaves the finalize screen for the main screen and scrolls the filter strip back to the start.
 * It then drops both bitmap references before asking for garbage collection.
 */
package com.selverel.superstar;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final MainActivity activity;
    ResetClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.filtersScroll.smoothScrollTo(0, 0);
        activity.setScreen(UiStage.MAIN);
        activity.renderBitmap = null;
        activity.finalBitmap = null;
        System.gc();
    }
}
