/*
 * Runs on every dismissal of the save prompt, but saves only while activity.savePromptPending is
 * set.
 */
package com.selverel.superstar;

import android.content.DialogInterface;

/**
 * After "Yes" on the save prompt the model is saved at once (image and points as detected), so
 * it is kept even if the point adjustment is never finished. savePromptPending stays set, so
 * BackToMainClickListener rewrites the points once they are adjusted.
 */
class SavePromptDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    SavePromptDismissListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.savePromptPending) {
            activity.model.save();
            // Flags Application.urlsStale after the save, so code that reads the flag knows the
            // saved models changed.
            Application.urlsStale = true;
        }
    }
}
