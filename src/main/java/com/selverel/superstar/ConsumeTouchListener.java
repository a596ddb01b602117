/*
 * Returning true from onTouch marks every touch as consumed, so the view's own touch handling
 * never sees it.
 */
package com.selverel.superstar;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    ConsumeTouchListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
