/*
 * Closes all of the activity's panels whenever a panel reports dismissal; the event contents are
 * not examined.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.PanelEvent;
import com.selverel.superstar.widget.PanelListener;

class PanelDismissListener implements PanelListener {
    final MainActivity activity;

    PanelDismissListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPanelDismissed(PanelEvent event) {
        activity.closeAllPanels();
    }
}
