/*
 * Holds a chooser and a category index, and on a click asks the chooser to show that category.
 */
package com.selverel.superstar.layout;

import android.view.View;

/**
 * A category tab of the makeup chooser.
 */
class MakeupCategoryClickListener implements View.OnClickListener {
	final MakeupChooserView chooser;
	final int category;

	MakeupCategoryClickListener(MakeupChooserView chooser, int category) {
		this.chooser = chooser;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		chooser.selectCategory(category);
	}
}
