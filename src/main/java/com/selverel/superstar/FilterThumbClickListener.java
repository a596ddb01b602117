/*
 * Adds the effect whose full-size path is the thumbnail's String tag with "/thumbs/" replaced by
 * "/". For example, "fx/thumbs/a.png" becomes "fx/a.png". A non-String tag is caught and printed.
 */
package com.selverel.superstar;

import android.view.View;

class FilterThumbClickListener implements View.OnClickListener {
    final MainActivity activity;

    FilterThumbClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.paintingLayout.addEffect(((String) view.getTag()).replace("/thumbs/", "/"));
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
