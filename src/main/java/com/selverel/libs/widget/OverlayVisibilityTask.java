/*
 * A Runnable that shows or hides the overlay when run; ProgressOverlay posts it so setShown runs
 * on the main thread.
 */
package com.selverel.libs.widget;

class OverlayVisibilityTask implements Runnable {
	final ProgressOverlay overlay;
	final boolean visible;

	OverlayVisibilityTask(ProgressOverlay overlay, boolean v) {
		this.overlay = overlay;
		visible = v;
	}

	@Override
	public void run() {
		overlay.setShown(visible);
	}
}
