/*
 * Callback a BrushView uses to report that its bitmap changed.
 */
package com.selverel.libs.widget;

/**
 * Told after a touch changed a BrushView's bitmap.
 */
public interface BrushChangeListener {
	public void onBrushChanged(BrushView view);
}
