/*
 * A bitmap drawable that reacts to state. onStateChange sets a highlighted flag when the state
 * includes pressed or selected. draw then paints a translucent white oval over the bitmap's
 * bounds, and subclasses read the same flag for their own extras.
 */
package com.selverel.superstar.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * Icon of a button. While the button is pressed or selected a light disc is drawn over the
 * icon, so those states show.
 */
public class IconDrawable extends BitmapDrawable {
	/** white at alpha 0x60 */
	static final int HIGHLIGHT_COLOR = 0x60ffffff;

	boolean highlighted;
	final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF rect = new RectF();

	public IconDrawable(Resources res, int resId) {
		this(res, BitmapFactory.decodeResource(res, resId));
	}

	public IconDrawable(Bitmap bitmap) {
		this(Resources.getSystem(), bitmap);
	}

	IconDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		this.highlightPaint.setColor(HIGHLIGHT_COLOR);
	}

	@Override
	public boolean isStateful() {
		// Without true, a view would never pass state changes to onStateChange.
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		boolean changed = super.onStateChange(state);
		boolean h = false;
		for (int s : state) {
			if (s == android.R.attr.state_pressed || s == android.R.attr.state_selected) {
				h = true;
			}
		}
		if (h != this.highlighted) {
			this.highlighted = h;
			invalidateSelf();
			// Reports true whenever the highlight flips, even if BitmapDrawable saw no change, so
			// the view knows to redraw.
			changed = true;
		}
		return changed;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (this.highlighted) {
			this.rect.set(getBounds());
			// The oval fills the bounds, so a non-square icon gets an ellipse.
			canvas.drawOval(this.rect, this.highlightPaint);
		}
	}
}
