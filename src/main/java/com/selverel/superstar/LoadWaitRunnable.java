/*
 * Hides the loading overlay and empties its text, undoing what ShowLoadingRunnable shows.
 */
package com.selverel.superstar;

import android.view.View;
import android.widget.TextView;

import com.selverel.libs.thread.ThreadUtils;
import com.selverel.superstar.princesshairsalon.R;

class LoadWaitRunnable implements Runnable {
    final MainActivity activity;
    LoadWaitRunnable(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Views may only be touched on the UI thread; otherwise re-post there
        if (ThreadUtils.isOnUiThread()) {
            activity.loadingLayout.setVisibility(View.GONE);
            // Looks the text view up inside the loading layout rather than the whole activity.
            TextView loadingText = ((TextView) activity.loadingLayout.findViewById(R.id.ss_loading_text));
            loadingText.setText("");
        } else {
            activity.runOnUiThread(this);
        }
    }
}
