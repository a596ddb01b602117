/*
 * Applies the filter index chosen at construction, reading renderBitmap and writing into
 * finalBitmap. Both bitmaps must exist and be unrecycled; otherwise only a warning is logged.
 */
package com.selverel.superstar;

import android.util.Log;
import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final int filterIndex;
    final MainActivity activity;

    FilterClickListener(MainActivity activity, int filterIndex) {
        super();
        this.activity = activity;
        this.filterIndex = filterIndex;
    }

    @Override
    public void onClick(View view) {
        if ((activity.renderBitmap == null) || (activity.renderBitmap.isRecycled()) || (activity.finalBitmap == null) || (activity.finalBitmap.isRecycled())) {
            Log.w("MainActivity", "BAD STATE!. mRefFinalBitmap is null.");
        } else {
            activity.showLoadingText("Applying filter...");
            // Clearing the saved file makes ProcessClickListener save the filtered picture again
            // before sharing it.
            activity.savedImageFile = null;
            activity.finalBitmapView.showSpinner();
            activity.glView.applyFilter(activity.renderBitmap, activity.finalBitmap, filterIndex);
        }
    }
}
