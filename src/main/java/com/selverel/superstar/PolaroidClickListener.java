/*
 * When clicked, switches the activity's menu popup to mode 0. Everything else happens where that
 * mode change is handled.
 */
package com.selverel.superstar;

import android.view.View;

/**
 * The polaroid option: menu type 0 reaches the painting layout as the polaroid menu (see
 * onMenuChanged), which adds a polaroid photo to the model; tapping it there picks its picture.
 */
class PolaroidClickListener implements View.OnClickListener {
    final MainActivity activity;

    PolaroidClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.menuPopup.setMenuMode(0);
    }
}
