/*
 * Finishes screen setup once a model is loaded. It sizes the painting layout and dot view to the
 * GL view's model bitmap, scales the dots, resets the layout, and then picks the first screen.
 */
package com.selverel.superstar;

import com.selverel.libs.thread.ThreadUtils;

class LoadCompleteRunnable implements Runnable 
{
    final MainActivity activity;
    LoadCompleteRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every step touches views, so when called off the UI thread it re-posts itself there.
        if (ThreadUtils.isOnUiThread()) {
            int imageWidth = activity.glView.getModelBmpWidth();
            int imageHeight = activity.glView.getModelBmpHeight();
            this.activity.paintingLayout.setSize(imageWidth, imageHeight);
            this.activity.setupAdjustDots(this.activity.model);
            this.activity.dotView.setSize(imageWidth, imageHeight);
            this.activity.dotView.setScale(this.activity.glView.getScaleLoadedVsOriginal());
            this.activity.paintingLayout.reset();
            // A saved model skips point adjustment and opens on the main screen; a new one opens
            // on the adjust screen.
            if (activity.fromSavedModel) {
                this.activity.setScreen(UiStage.MAIN);
            } else {
                this.activity.setScreen(UiStage.ADJUST);
            }

            if (this.activity.model.isInAssets()) {
                // The chooser index is the model's variant plus one, so variant 0 selects index 1.
                this.activity.hairChooser.selectIndex(activity.model.getVariant() + 1);
                this.activity.glView.showHair(true);
            }
        } else {
            this.activity.runOnUiThread(this);
        }
    }
}
