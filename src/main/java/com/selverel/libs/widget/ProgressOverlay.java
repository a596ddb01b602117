/*
 * A full-size translucent layer with a centred message above an indeterminate spinner. Because it
 * is clickable, it consumes touches that would otherwise reach the views under it. setShown and
 * setText can be called from any thread: off the UI thread they post an OverlayVisibilityTask or
 * OverlayTextTask to the main Handler and return, so the change happens later.
 */
package com.selverel.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selverel.libs.thread.ThreadUtils;

public class ProgressOverlay extends FrameLayout {

	ProgressBar spinner;
	TextView messageView;
	LinearLayout container;

	public ProgressOverlay(Context context) {
		this(context, null, 0);
	}

	public ProgressOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewStyler.apply(this);

		setClickable(true);
		setBackgroundColor(0x88000000);
		
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		// These are FrameLayout params, so the gravity centres the message-and-spinner column
		// inside the overlay.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		container.setLayoutParams(lp);
		
		addView(container);
		
		

		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setGravity(Gravity.CENTER);
		container.addView(messageView);
		
		spinner = new ProgressBar(context);
		container.addView(spinner);
		spinner.setIndeterminate(true);

		
		LinearLayout.LayoutParams spinnerLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinner.setLayoutParams(spinnerLp);
		
		LinearLayout.LayoutParams messageviewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageView.setLayoutParams(messageviewLp);
		
	}

	public void attachTo(ViewGroup v, ViewGroup.LayoutParams p) {
		// When params are given, they are changed in place to match the parent before the view is
		// added.
		if (p != null) {
			p.width = ViewGroup.LayoutParams.MATCH_PARENT;
			p.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(p);
		}
		
		v.addView(this);
		
		// With null, addView attaches default params from the parent, and those are widened to
		// match the parent afterwards.
		if (p == null) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		
	}

	synchronized public void setShown(boolean shown) {
		// Off the UI thread the call only posts and returns, so posted changes are applied in the
		// order they were posted.
		if (!ThreadUtils.isOnUiThread()) {
			ThreadUtils.getMainHandler().post(new OverlayVisibilityTask(this, shown));
			return;
		}
		if (shown) {
			// bringToFront puts the overlay above siblings added after it, so it covers them while
			// visible.
			bringToFront();
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	public void setText(String string) {
		if (!ThreadUtils.isOnUiThread()) {
			ThreadUtils.getMainHandler().post(new OverlayTextTask(this, string));
			return;
		}
		
		messageView.setText(string);
	}
}
