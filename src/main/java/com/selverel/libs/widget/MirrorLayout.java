/*
 * Creates a black inset frame that follows another layout's geometry. initialize inserts the frame
 * into the same parent directly after the display layout, so it draws above it. It also listens
 * for that layout's changes. Each change reruns fitToDisplay, which sets the frame's size and
 * margins from the display layout's current edges.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selverel.superstar.layout.CompoundDisplayLayout;

/**
 * Picture-in-picture box for the camera view: a third of the linked display layout's width and
 * height, in its top-right corner, placed beside it in the same parent.
 */
public class MirrorLayout extends FrameLayout implements View.OnLayoutChangeListener {

	CompoundDisplayLayout displayLayout;

	public MirrorLayout(Context context) {
		super(context);
		setBackgroundColor(0xFF000000);
	}

	public void linkDisplayLayout(CompoundDisplayLayout layout) {
		this.displayLayout = layout;
	}

	/**
	 * Adds the box above the display layout and keeps it sized to it. Call after linkDisplayLayout,
	 * once the display layout has a parent.
	 */
	public void initialize() {
		ViewGroup parent = (ViewGroup) this.displayLayout.getParent();
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(0, 0);
		// The zero-sized margin params are placeholders until fitToDisplay fills them in. The
		// margins position the box only if the parent honours them.
		parent.addView(this, parent.indexOfChild(this.displayLayout) + 1, params);
		// Registered on the display layout, not on this view, so the box follows every relayout of
		// the display.
		this.displayLayout.addOnLayoutChangeListener(this);
		fitToDisplay();
	}

	void fitToDisplay() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		// Example: a display 900 by 600 at left 0 gives a 300 by 200 box with left margin 900 -
		// 300 = 600, and a top margin equal to the display's top.
		int width = this.displayLayout.getWidth() / 3;
		int height = this.displayLayout.getHeight() / 3;
		int left = this.displayLayout.getRight() - width;
		int top = this.displayLayout.getTop();
		// When nothing changed, no new layout is requested, which avoids another round of
		// onLayoutChange.
		if (params.width == width && params.height == height && params.leftMargin == left && params.topMargin == top) {
			return;
		}
		params.width = width;
		params.height = height;
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		fitToDisplay();
	}
}
