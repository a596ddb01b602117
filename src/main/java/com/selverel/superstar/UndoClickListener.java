/*
 * Undoes the last GL action only when the undo stack holds more than one entry, then refreshes the
 * hair chooser and requests a render. A count of 0 or 1 only shows a toast, so the bottom entry is
 * never undone.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.appsupport.MessageUtils;

class UndoClickListener implements View.OnClickListener {
    final MainActivity activity;

    UndoClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.glView.jniGetUndoStackCount() <= 1) {
            MessageUtils.showToast("Nothing to undo");
        } else {
            activity.showLoadingText("Performing undo...");
            activity.glView.undoLastAction();
            activity.hairChooser.refresh();
            activity.requestRender();
        }
    }
}
