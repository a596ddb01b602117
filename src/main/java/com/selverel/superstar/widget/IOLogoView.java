/*
 * Full-screen start-up logo that adds itself to the given root in its constructor, so the root
 * must be a ViewGroup. Two posted Runnables drive its life: showTask reports the first time the
 * logo is on screen, and hideTask removes it. The shown flag makes onLogoShown fire only once per
 * instance, even if the view is attached again.
 */
package com.selverel.superstar.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.superstar.princesshairsalon.R;

/**
 * Start-up logo laid over the whole content view. Once it is on screen it calls
 * listener.onLogoShown; start() lets it stay for LOGO_MILLIS, then it removes itself and calls
 * listener.onLogoHidden. It shows its drawable if one is set, else the app name on a plain
 * background.
 */
public class IOLogoView extends View {
	/** how long the logo stays after start() */
	static final long LOGO_MILLIS = 1000;
	static final int BACKGROUND_COLOR = 0xff303050;

	public LogoListener listener;

	/**
	 * May stay null; onDraw then paints the title on the plain background instead.
	 */
	Drawable drawable;
	final String title;
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean shown = false;
	final Runnable showTask = new LogoShownTask(this);
	final Runnable hideTask = new LogoHideTask(this);

	public IOLogoView(Activity activity, View root) {
		super(activity);
		this.title = activity.getString(R.string.app_name);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setTextSize(32 * getResources().getDisplayMetrics().scaledDensity);
		((ViewGroup) root).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		invalidate();
	}

	/** Makes the logo visible again and cancels a pending hide. */
	public void reset() {
		// Without this, a hide posted by an earlier start would still remove the logo after reset.
		removeCallbacks(this.hideTask);
		setVisibility(View.VISIBLE);
	}

	/** Hides the logo after LOGO_MILLIS. */
	public void start() {
		// Removing first means calling start twice restarts the LOGO_MILLIS countdown rather than
		// posting two hides.
		removeCallbacks(this.hideTask);
		postDelayed(this.hideTask, LOGO_MILLIS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted, so it runs after the first layout pass, once the logo is on screen.
		if (!this.shown) {
			post(this.showTask);
		}
	}

	void onShown() {
		if (this.shown) {
			return;
		}
		this.shown = true;
		if (this.listener != null) {
			this.listener.onLogoShown(this);
		}
	}

	void onHide() {
		// The logo is hidden and detached before the listener is told, so the listener sees it
		// already out of the tree.
		setVisibility(View.GONE);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (this.listener != null) {
			this.listener.onLogoHidden(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.drawable != null) {
			// Bounds are set on every draw so the drawable fills the view after any resize.
			this.drawable.setBounds(0, 0, getWidth(), getHeight());
			this.drawable.draw(canvas);
		} else {
			canvas.drawColor(BACKGROUND_COLOR);
			// The y value is the text baseline, so the title sits slightly above the exact centre.
			canvas.drawText(this.title, getWidth() / 2f, getHeight() / 2f, this.textPaint);
		}
	}

	/** The logo takes every touch while it is up. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
