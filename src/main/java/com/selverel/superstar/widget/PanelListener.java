/*
 * Implemented by whoever owns a PanelEvent and must react when the panel is dismissed.
 */
package com.selverel.superstar.widget;

/**
 * Told when the close button of a PanelEvent is clicked.
 */
public interface PanelListener {
	void onPanelDismissed(PanelEvent panel);
}
