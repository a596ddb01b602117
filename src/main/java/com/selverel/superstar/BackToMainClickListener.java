/*
 * Returns to the main screen and reapplies the dot curves. If a save was confirmed in the dialog,
 * it saves the model once, marks the picker's URL list stale and clears the request.
 */
package com.selverel.superstar;

import android.view.View;

class BackToMainClickListener implements View.OnClickListener {
    final MainActivity activity;
    BackToMainClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setScreen(UiStage.MAIN);
        activity.applyDotCurves(true);
        if (activity.savePromptPending) {
            activity.model.save();
            Application.urlsStale = true;
            activity.savePromptPending = false;
        }
    }
}
