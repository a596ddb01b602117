package com.selverel.libs.slider;

/**
 * A slider control, as named in ValueListener's callbacks. No slider is created in this app.
 */
public class SliderControl {
}
