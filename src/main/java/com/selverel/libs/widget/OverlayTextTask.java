/*
 * A Runnable that sets the overlay text when run; ProgressOverlay posts it so the text is set on
 * the main thread.
 */
package com.selverel.libs.widget;

class OverlayTextTask implements Runnable {
	final ProgressOverlay overlay;
	final String text;

	OverlayTextTask(ProgressOverlay overlay, String string) {
		this.overlay = overlay;
		text = string;
	}

	@Override
	public void run() {
		overlay.setText(text);
	}
}
