/*
 * Closes all of the activity's panels whenever a panel reports dismissal, without looking at the
 * event.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.PanelEvent;
import com.selverel.superstar.widget.PanelListener;

class MenuDismissListener implements PanelListener {
    final MainActivity activity;
    MenuDismissListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPanelDismissed(PanelEvent event) {
        activity.closeAllPanels();
    }
}
