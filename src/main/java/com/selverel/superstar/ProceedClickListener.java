/*
 * Asks the activity to save the final image, without setting saveAfterWrite as
 * ProcessClickListener does.
 */
package com.selverel.superstar;

import android.view.View;

class ProceedClickListener implements View.OnClickListener {
    final MainActivity activity;
    ProceedClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveFinalImage();
    }
}
