/*
 * Keeps the bottom bubble view's current index in step with the index reported by the widget it
 * listens to.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.IndexListener;

class IndexChangeListener implements IndexListener {
    final MainActivity activity;

    IndexChangeListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(int index) {
        activity.bottomBubbleView.setCurrentIndex(index);
    }
}
