/*
 * Plain holder of brush values, defaulting to opaque black, 20 pixels wide, painting rather than
 * erasing.
 */
package com.selverel.libs.widget;

import android.graphics.Color;

/**
 * Brush colour, size (stroke width in bitmap pixels) and erase mode; BrushDrawable.applySettings
 * puts them into effect.
 */
public class BrushSettings {
	int color = Color.BLACK;
	boolean erase;
	int size = 20;
}
