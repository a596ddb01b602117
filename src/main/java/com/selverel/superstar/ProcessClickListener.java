/*
 * Shares the final image if it has already been saved. Otherwise it sets saveAfterWrite and saves
 * first, which also covers pictures whose saved file a filter cleared.
 */
package com.selverel.superstar;

import android.view.View;

class ProcessClickListener implements View.OnClickListener {
    final MainActivity activity;
    ProcessClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.savedImageFile == null) {
            activity.saveAfterWrite = true;
            activity.saveFinalImage();
        } else {
            activity.shareFinalImage();
        }
    }
}
