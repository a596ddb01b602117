/*
 * Runnable that IOLogoView posts when attached; it calls onShown, which ignores repeats.
 */
package com.selverel.superstar.widget;

/** Tells the logo's listener that the logo is on screen. */
class LogoShownTask implements Runnable {
	final IOLogoView view;

	LogoShownTask(IOLogoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.onShown();
	}
}
