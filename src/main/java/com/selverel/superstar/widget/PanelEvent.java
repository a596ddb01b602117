/*
 * Vertical LinearLayout that builds its own close button in the constructor and adds it as the
 * first child, so later addView calls stack below it. Clicks travel from CloseButtonClickListener
 * to onCloseButtonClicked, which subclasses may override before the PanelListener is told.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selverel.appsupport.DeviceInfo;

/**
 * A panel with a close button in its top right corner. Views added with addView go below the
 * button. A click on the button goes to the PanelListener.
 */
public class PanelEvent extends LinearLayout {
	ImageButton closeButton;
	PanelListener panelListener;

	public PanelEvent(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// The button is a square of getCloseButtonHeight pixels, sized from the screen rather than
		// from the panel.
		final int size = getCloseButtonHeight();
		this.closeButton = new ImageButton(context);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.gravity = Gravity.RIGHT;
		this.closeButton.setLayoutParams(params);
		this.closeButton.setPadding(0, 0, 0, 0);
		// A transparent background and zero padding let the image alone fill the square, scaled to
		// fit.
		this.closeButton.setBackgroundColor(0);
		this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.closeButton.setOnClickListener(new CloseButtonClickListener(this));
		addView(this.closeButton);
	}

	/** Height of the close button in pixels: 4% of the screen height. */
	public static int getCloseButtonHeight() {
		// A 1920-pixel-high screen gives a 76-pixel button, because the cast truncates 76.8.
		return (int) (DeviceInfo.getScreenHeight() * 0.04);
	}

	public void setCloseButtonImageResource(int resId) {
		this.closeButton.setImageResource(resId);
	}

	public void setOnCloseButtonClickedListener(PanelListener listener) {
		this.panelListener = listener;
	}

	/** Called when the close button is clicked. */
	void onCloseButtonClicked() {
		if (this.panelListener != null) {
			this.panelListener.onPanelDismissed(this);
		}
	}
}
