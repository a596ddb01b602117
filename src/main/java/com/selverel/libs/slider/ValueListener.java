/*
 * Callbacks for a slider: a new numeric value, a toggled checked state, or the slider being
 * selected.
 */
package com.selverel.libs.slider;

/**
 * Receives the changes of a SliderControl.
 */
public interface ValueListener {
	void onValueChanged(SliderControl source, double value);

	void onCheckedChanged(SliderControl source, boolean checked);

	void onSliderSelected(SliderControl source);
}
