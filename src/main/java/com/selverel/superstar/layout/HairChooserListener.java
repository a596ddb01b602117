/*
 * Callbacks from HairChooserView after a selection; both run after the chooser has redrawn its
 * marks.
 */
package com.selverel.superstar.layout;

import com.selverel.hair.HairItem;
import com.selverel.haircolor.HairColor;

public interface HairChooserListener {
	/**
	 * Index 0 is the "no hair" item and comes with a null item.
	 */
	public void onHairSelected(HairChooserView chooser, HairItem selected, int itemIndex);

	public void onHairColorSelected(HairChooserView chooser, HairColor color);
}
