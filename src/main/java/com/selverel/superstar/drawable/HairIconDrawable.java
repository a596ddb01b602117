/*
 * Adds an optional coloured strip along one edge of the icon's bounds. Once setTint is called the
 * strip stays on, with the given colour and edge. draw paints the icon and its highlight first,
 * then the strip on top, dimmed unless the inherited highlighted flag is set.
 */
package com.selverel.superstar.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * Icon of a hair tool. Besides the highlight of IconDrawable it can draw a band of a tint colour
 * along one edge: faint while the tool is not selected, solid while it is.
 */
public class HairIconDrawable extends IconDrawable {
	/** alpha of the band while not highlighted */
	static final int FAINT_ALPHA = 0x60;

	boolean tinted;
	int tintColor;
	int tintGravity;
	final Paint bandPaint = new Paint();
	final Rect band = new Rect();

	public HairIconDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	/**
	 * @param color the colour of the band
	 * @param gravity the edge it lies on: Gravity.TOP, BOTTOM, LEFT or RIGHT
	 */
	public void setTint(int color, int gravity) {
		this.tinted = true;
		this.tintColor = color;
		this.tintGravity = gravity;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!this.tinted) {
			return;
		}
		final Rect b = getBounds();
		// The band is a tenth of the height (or width) of the icon.
		final int h = Math.max(1, b.height() / 10);
		// At least one pixel, so icons under ten pixels still get a band.
		final int w = Math.max(1, b.width() / 10);
		this.band.set(b);
		// Vertical gravity is checked first, so TOP or BOTTOM gives a horizontal strip. Anything
		// else gives a vertical strip, on the right only for RIGHT and on the left otherwise,
		// including for CENTER or no gravity.
		switch (this.tintGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			this.band.bottom = b.top + h;
			break;
		case Gravity.BOTTOM:
			this.band.top = b.bottom - h;
			break;
		default:
			if ((this.tintGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
				this.band.left = b.right - w;
			} else {
				this.band.right = b.left + w;
			}
			break;
		}
		this.bandPaint.setColor(this.tintColor);
		if (!this.highlighted) {
			// This scales the tint's own alpha: an opaque tint gives 255*0x60/255 = 96. setColor
			// above resets the alpha on every draw, so the dimming never builds up.
			this.bandPaint.setAlpha(Color.alpha(this.tintColor) * FAINT_ALPHA / 255);
		}
		canvas.drawRect(this.band, this.bandPaint);
	}
}
