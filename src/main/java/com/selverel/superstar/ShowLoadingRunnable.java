/*
 * Makes the loading overlay visible. It does not check the thread, so it must be run on the UI
 * thread.
 */
package com.selverel.superstar;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final MainActivity activity;
    ShowLoadingRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingLayout.setVisibility(View.VISIBLE);
    }
}
