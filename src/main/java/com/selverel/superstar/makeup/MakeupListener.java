/*
 * Callback that a MakeupSet calls each time one of its segments gets a colour.
 */
package com.selverel.superstar.makeup;

public interface MakeupListener {
	/**
	 * addActivity is true when the segment had no makeup before, so a new layer was added.
	 */
	public void onMakeupChosen(MakeupSet makeupSet, int segmentCode, boolean addActivity);
}
