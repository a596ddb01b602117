/*
 * Runnable that IOLogoView.start posts with a delay; it calls the view's onHide.
 */
package com.selverel.superstar.widget;

/** Ends the logo once start() has run its course. */
class LogoHideTask implements Runnable {
	final IOLogoView view;

	LogoHideTask(IOLogoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.onHide();
	}
}
