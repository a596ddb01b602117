/*
 * Closes all panels and resets the new-photo layout when the toolbar button is tapped.
 */
package com.selverel.superstar;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final MainActivity activity;
    ToolbarClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeAllPanels();
        activity.newPhotoLayout.reset();
    }
}
