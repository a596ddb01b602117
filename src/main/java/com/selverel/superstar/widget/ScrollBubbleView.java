/*
 * Page-indicator view. The setters store the dot count, current index, sizes and colours, then
 * invalidate. onDraw lays out every dot from that state on each draw.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: a row of dots, centred, the current one in the selected colour.
 */
public class ScrollBubbleView extends View {
	/**
	 * Sizes are in pixels and are used as given, with no density scaling.
	 */
	int radius = 4;
	int spacing = 16;
	int selectedColor = 0xffffffff;
	int color = 0x50ffffff;
	int numberOfBubbles;
	/**
	 * An index outside 0 to numberOfBubbles - 1 draws every dot in the unselected colour.
	 */
	int currentIndex;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScrollBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param radius the radius of a dot
	 * @param spacing the distance between the centres of two dots
	 */
	public void setBubbleSizes(int radius, int spacing) {
		this.radius = radius;
		this.spacing = spacing;
		invalidate();
	}

	/**
	 * @param selectedColor colour of the current dot
	 * @param color colour of the others
	 */
	public void setBubbleColors(int selectedColor, int color) {
		this.selectedColor = selectedColor;
		this.color = color;
		invalidate();
	}

	public void setNumberOfBubbles(int n) {
		this.numberOfBubbles = n;
		invalidate();
	}

	public void setCurrentIndex(int index) {
		this.currentIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float y = getHeight() / 2f;
		// x0 is the first centre, placed so the row is centred: width 200, 3 dots and spacing 16
		// give centres at 84, 100 and 116.
		final float x0 = getWidth() / 2f - (this.numberOfBubbles - 1) * this.spacing / 2f;
		for (int i = 0; i < this.numberOfBubbles; i++) {
			this.paint.setColor(i == this.currentIndex ? this.selectedColor : this.color);
			canvas.drawCircle(x0 + i * this.spacing, y, this.radius, this.paint);
		}
	}
}
