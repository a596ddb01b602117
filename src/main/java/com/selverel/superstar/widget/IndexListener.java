/*
 * Callback for page changes of a TouchLimitedHSSV; pages are counted from 0.
 */
package com.selverel.superstar.widget;

/**
 * Told the new page index when a TouchLimitedHSSV settles on a page.
 */
public interface IndexListener {
	void onIndexChanged(int index);
}
