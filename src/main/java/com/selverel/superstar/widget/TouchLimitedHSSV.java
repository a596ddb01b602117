/*
 * HorizontalScrollView holding a horizontal LinearLayout of pages, each forced to the view's width
 * in onMeasure. On each ACTION_DOWN the view decides whether the gesture may scroll. When an
 * allowed gesture ends, snapToPage picks the target page from scrollX and currentPage, animates
 * there and reports the change. Flings are disabled, so only the snap moves between pages.
 * resetScroll and a resize put the scroll back on a page boundary.
 */
package com.selverel.superstar.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal scroller of pages, each as wide as the view, that snaps to a page when a swipe
 * ends and reports the page index to its IndexListener. Only touches starting in the bottom
 * part of its height (setTouchableRegion) can start a scroll; the pages' own views still get
 * the others.
 */
public class TouchLimitedHSSV extends HorizontalScrollView {
	/** a swipe longer than this fraction of the width moves one page on */
	static final float PAGE_SWIPE_FRACTION = 0.2f;
	static final long SNAP_MILLIS = 200;

	/**
	 * The only child of this scroll view; addPage puts pages here, since a HorizontalScrollView
	 * accepts one direct child.
	 */
	final LinearLayout pages;
	float touchableRegion = 0;
	/**
	 * Decided on each ACTION_DOWN and kept for the whole gesture, so a gesture that began above
	 * the region never scrolls.
	 */
	boolean touchBlocked = false;
	/**
	 * Index of the page last snapped to; setPage reports only real changes.
	 */
	int currentPage = 0;
	IndexListener pageListener;
	ObjectAnimator snapAnimator;

	public TouchLimitedHSSV(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pages = new LinearLayout(context);
		this.pages.setOrientation(LinearLayout.HORIZONTAL);
		addView(this.pages, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param region the fraction of the height, counted from the bottom, where a scroll can
	 *            start; 0 (or less) means the whole view
	 */
	public void setTouchableRegion(float region) {
		this.touchableRegion = region;
	}

	public void addPage(View page) {
		// getWidth is 0 before layout; onMeasure overwrites this width anyway, so the value here
		// only matters until the next measure.
		this.pages.addView(page, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public int getNumberOfPages() {
		return this.pages.getChildCount();
	}

	public void setOnPageChangeListener(IndexListener listener) {
		this.pageListener = listener;
	}

	/** Goes back to the first page. */
	public void resetScroll() {
		stopSnap();
		scrollTo(0, 0);
		setPage(0);
	}

	void setPage(int page) {
		if (page != this.currentPage) {
			this.currentPage = page;
			if (this.pageListener != null) {
				this.pageListener.onIndexChanged(page);
			}
		}
	}

	/** Scrolls to the page the swipe ended on. */
	void snapToPage() {
		final int width = getWidth();
		if (width == 0 || getNumberOfPages() == 0) {
			return;
		}
		// Nearest page by rounding: with width 1000, scrollX 1400 gives page 1 and scrollX 1600
		// gives page 2.
		int page = Math.round((float) getScrollX() / width);
		// When rounding lands back on the current page, a drag past PAGE_SWIPE_FRACTION still
		// moves one page. From page 1 with width 1000, scrollX 1250 gives an offset of 250, which
		// exceeds 200, so the target is page 2.
		if (page == this.currentPage) {
			final int offset = getScrollX() - page * width;
			if (offset > width * PAGE_SWIPE_FRACTION) {
				page++;
			} else if (offset < -width * PAGE_SWIPE_FRACTION) {
				page--;
			}
		}
		// Clamped so a drag past either end snaps to the first or last page.
		page = Math.max(0, Math.min(page, getNumberOfPages() - 1));
		// an animator rather than smoothScrollTo, whose scroller only moves while the view draws
		this.snapAnimator = ObjectAnimator.ofInt(this, "scrollX", page * width);
		this.snapAnimator.setDuration(SNAP_MILLIS);
		this.snapAnimator.start();
		setPage(page);
	}

	void stopSnap() {
		if (this.snapAnimator != null) {
			this.snapAnimator.cancel();
			this.snapAnimator = null;
		}
	}

	boolean isInTouchableRegion(float y) {
		// With region 0.3 on a 500-pixel-high view, touches with y at 350 or more are admitted.
		return this.touchableRegion <= 0 || y >= getHeight() * (1 - this.touchableRegion);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// every page gets the width of this view
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < this.pages.getChildCount(); i++) {
			// Changing the params before super.onMeasure makes this same pass measure the pages at
			// the new width.
			this.pages.getChildAt(i).getLayoutParams().width = width;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the current page in view after a resize, since its offset must be a multiple of
		// the new width.
		scrollTo(this.currentPage * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			this.touchBlocked = !isInTouchableRegion(ev.getY());
			if (!this.touchBlocked) {
				// A new touch inside the region cancels a running snap so the finger takes over
				// the scroll position.
				stopSnap();
			}
		}
		// While blocked this never intercepts, so the child under the finger keeps the whole
		// gesture.
		return !this.touchBlocked && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (this.touchBlocked) {
			// Returning false lets a blocked gesture fall through to the views below.
			return false;
		}
		final boolean handled = super.onTouchEvent(ev);
		final int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// super handles the drag first, so snapToPage reads the final scrollX of the gesture.
			snapToPage();
		}
		return handled;
	}

	/** Flings are replaced by the snap to a page. */
	@Override
	public void fling(int velocityX) {
	}
}
