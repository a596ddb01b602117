/*
 * Lifecycle callbacks of the start-up logo, each passing the logo view.
 */
package com.selverel.superstar.widget;

/**
 * Told when an IOLogoView has appeared and when it has gone.
 */
public interface LogoListener {
	void onLogoShown(IOLogoView logoView);

	void onLogoHidden(IOLogoView logoView);
}
