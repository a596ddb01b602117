/*
 * Clears everything drawn or placed on the painting layout when its button is tapped.
 */
package com.selverel.superstar;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.paintingLayout.clear();
    }
}
