/*
 * Carries one request code, fixed per button, and passes it to the panel's choose when clicked.
 */
package com.selverel.superstar.layout;

import android.view.View;

/**
 * A choice button of the new photo panel.
 */
class NewPhotoClickListener implements View.OnClickListener {
	final NewPhotoLayout layout;
	final int request;

	NewPhotoClickListener(NewPhotoLayout layout, int request) {
		this.layout = layout;
		this.request = request;
	}

	@Override
	public void onClick(View v) {
		layout.choose(request);
	}
}
