/*
 * Records a positive answer in savePromptPending. The save itself happens later, when
 * BackToMainClickListener returns to the main screen. Any other button leaves the flag unchanged.
 */
package com.selverel.superstar;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ConfirmDialogListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.savePromptPending = true;
        }
    }
}
