/*
 * Keeps an ordered list of Photo objects and paints them first to last, so later ones lie on top.
 * onTouch maps each event back to content coordinates through the inverse of the matrix given to
 * setMatrix; until that call the inverse is the identity. On down it hit-tests from the top photo.
 * Once the finger has gone past the slop it drags that photo by the content delta. On up it
 * reports a tap only if the slop was never passed.
 */
package com.selverel.libs.drawing;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drawable of photos placed in content coordinates; as a touch listener it drags a touched photo
 * (while movement is allowed) and reports a tap on one to its listener. Touches that miss every
 * photo are left to the view.
 */
public class TouchDrawHandler extends Drawable implements View.OnTouchListener {

	ArrayList<Photo> photos = new ArrayList<Photo>();
	TouchDrawListener listener;
	int contentWidth, contentHeight;
	Matrix inverse = new Matrix();
	/**
	 * View pixels per content unit, so content distances can be compared with the slop in view
	 * pixels.
	 */
	float scale = 1f;
	boolean allowMovement = true;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	RectF rect = new RectF();
	float[] point = new float[2];
	// touch slop in view pixels
	final float slop;

	// the touched photo, or null; where the touch went down and was last seen (content coordinates)
	Photo touched;
	float downX, downY, lastX, lastY;
	boolean moved;

	public TouchDrawHandler(Resources res) {
		// E.g. density 2 gives a 16 px slop.
		slop = 8 * res.getDisplayMetrics().density;
	}

	public void setListener(TouchDrawListener listener) {
		this.listener = listener;
	}

	/**
	 * New photos are placed in the middle of this area.
	 */
	public void setContentSize(int width, int height) {
		contentWidth = width;
		contentHeight = height;
	}

	/**
	 * Content to view matrix of the view showing the photos; touches are mapped back through it.
	 */
	public void setMatrix(Matrix m) {
		m.invert(inverse);
		// mapRadius of 1 gives the matrix's average scale, e.g. 2 for a matrix that doubles both
		// axes.
		scale = m.mapRadius(1f);
	}

	public void setViewSize(int width, int height) {
		setBounds(0, 0, width, height);
	}

	public void setAllowMovement(boolean allow) {
		allowMovement = allow;
	}

	public Photo getPhoto(int index) {
		return photos.get(index);
	}

	/**
	 * A photo is half the content width at most (never enlarged), each one a little lower and to
	 * the right of the one before.
	 */
	public void addPhoto(Bitmap bitmap) {
		float s = 1f;
		if (contentWidth > 0) {
			// E.g. content 1000 wide and an 800 px bitmap give 500/800 = 0.625, while a 300 px
			// bitmap keeps scale 1.
			s = Math.min(1f, contentWidth / 2f / bitmap.getWidth());
		}
		// Steps 0, 0.05, 0.1, 0.15 and 0.2 of the content size, then the sixth photo starts back
		// at the centre.
		float step = photos.size() % 5 * 0.05f;
		// With no content size set yet, the photo is centred on the origin.
		photos.add(new Photo(bitmap, contentWidth * (0.5f + step), contentHeight * (0.5f + step), s));
		invalidateSelf();
	}

	public void removePhoto(int index) {
		photos.remove(index);
		invalidateSelf();
	}

	public void clearPhotos() {
		photos.clear();
		// Clearing touched stops a gesture in progress from moving a photo that is no longer in
		// the list.
		touched = null;
		invalidateSelf();
	}

	/**
	 * Draws the photos onto c in content coordinates.
	 */
	public void renderTo(Canvas c) {
		for (int i = 0; i < photos.size(); i++) {
			photos.get(i).draw(c, paint, rect);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		renderTo(canvas);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		point[0] = event.getX();
		point[1] = event.getY();
		// Maps in place within the shared array, so point holds content coordinates from here on.
		inverse.mapPoints(point);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			// the top photo is the last drawn
			for (int i = photos.size() - 1; i >= 0; i--) {
				if (photos.get(i).getBounds(rect).contains(point[0], point[1])) {
					touched = photos.get(i);
					break;
				}
			}
			downX = lastX = point[0];
			downY = lastY = point[1];
			moved = false;
			// false on a miss leaves the event to the view's own handling, and later events of
			// that gesture find touched null and return false too.
			return touched != null;
		case MotionEvent.ACTION_MOVE:
			if (touched == null) {
				return false;
			}
			// The content distance times scale gives view pixels, e.g. scale 0.5 and 40 units
			// gives 20 px, past a 16 px slop; once set, moved stays true for the gesture.
			if (!moved && Math.hypot(point[0] - downX, point[1] - downY) * scale > slop) {
				moved = true;
			}
			// With movement off, a touch that passed the slop is still consumed and no longer
			// counts as a tap.
			if (moved && allowMovement) {
				touched.x += point[0] - lastX;
				touched.y += point[1] - lastY;
				invalidateSelf();
			}
			// Updated on every move, so the first drag step is only the latest delta and the photo
			// does not jump by the whole slop distance.
			lastX = point[0];
			lastY = point[1];
			return true;
		case MotionEvent.ACTION_UP:
			if (touched == null) {
				return false;
			}
			// indexOf gives -1 if the photo was removed during the gesture, and then no tap is
			// reported.
			int index = photos.indexOf(touched);
			touched = null;
			if (!moved && index >= 0 && listener != null) {
				listener.onPhotoSelected(this, index);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never reports a tap; it is consumed only if a photo was held.
			boolean had = touched != null;
			touched = null;
			return had;
		default:
			// Other actions, such as a second finger going down, are consumed only while a photo
			// is held.
			return touched != null;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Translucent, since the photos need not cover the whole bounds.
		return PixelFormat.TRANSLUCENT;
	}
}
