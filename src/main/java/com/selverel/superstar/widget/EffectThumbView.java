/*
 * ImageView for one filter choice. The constructor decodes a size-limited thumbnail from the app's
 * assets and sets up two paints. onDraw paints the image, then a translucent band and the centred
 * type label along its bottom edge, inside the padding. A failed decode is only logged, which
 * leaves the view without an image but still drawing the label.
 */
package com.selverel.superstar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ImageView;

import com.selverel.appsupport.BitmapLoader;

import java.io.IOException;

/**
 * Thumbnail of one filter: the thumbnail image with the filter name on a dark band at its
 * bottom.
 */
public class EffectThumbView extends ImageView {
	/** pixel limit of the decoded thumbnail */
	static final int THUMB_PIXELS = 256 * 256;

	final String type;
	final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint bandPaint = new Paint();

	public EffectThumbView(Context context, String assetPath, String type) {
		super(context);
		this.type = type;
		try {
			setImageBitmap(BitmapLoader.decodeAssetBitmap(context.getAssets(), assetPath, null, THUMB_PIXELS));
		} catch (IOException e) {
			Log.e("EffectThumbView", "could not load " + assetPath);
		}
		// 10sp white text on black at alpha 0x80
		this.labelPaint.setColor(Color.WHITE);
		this.labelPaint.setTextAlign(Paint.Align.CENTER);
		this.labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		this.bandPaint.setColor(0x80000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final float textSize = this.labelPaint.getTextSize();
		final float bottom = getHeight() - getPaddingBottom();
		// The band is 1.5 text heights tall: at 10sp with a scaledDensity of 2 the text is 20px,
		// so the band is 30px.
		canvas.drawRect(getPaddingLeft(), bottom - textSize * 1.5f, getWidth() - getPaddingRight(), bottom, this.bandPaint);
		final float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
		// drawText takes the baseline, so placing it 0.4 text heights above the bottom leaves room
		// for descenders inside the band.
		canvas.drawText(this.type, centerX, bottom - textSize * 0.4f, this.labelPaint);
	}
}
