/*
 * Draws curves of dots over a transformed model image and lets the user drag single dots. Every
 * draw and every touch first rebuilds pointMatrix from the shared display matrix and the scale.
 * That keeps point, model and view coordinates in step, even when setDisplayMatrix arrives from
 * another thread. Lines are drawn under all dots. A touch picks the nearest dot within reach,
 * moves it through the inverted matrix, and clamps it to the model bounds.
 */
package com.selverel.libs.widget.dotview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.geometry.Point2D;

import java.util.ArrayList;

/**
 * Shows curves of dots over the model and lets the user drag them. Points are kept in original
 * image coordinates; scale turns them into model bitmap coordinates and the display matrix turns
 * those into view coordinates.
 */
public class DotView extends View {

	/**
	 * Optional; when it is null, every curve is drawn as a straight polyline.
	 */
	public DotViewPainter painter;
	ArrayList<DotCurve> curves = new ArrayList<DotCurve>();
	// model bitmap size, in loaded bitmap pixels
	int modelWidth, modelHeight;
	// loaded bitmap vs original image
	double scale = 1.0;
	/**
	 * Final so it can serve as the lock shared by setDisplayMatrix and updatePointMatrix.
	 */
	final Matrix displayMatrix = new Matrix();
	Matrix pointMatrix = new Matrix();
	Matrix inverseMatrix = new Matrix();
	Path path = new Path();
	float[] buffer = new float[2];
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Both radii are in density-scaled pixels: dots are drawn at 6dp and can be grabbed from 30dp
	 * away.
	 */
	float dotRadius;
	float touchRadius;

	// the dot being dragged, or null
	Point2D dragPoint;

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		this.dotRadius = 6 * density;
		this.touchRadius = 30 * density;
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setStrokeWidth(2 * density);
		this.linePaint.setColor(0xCCFFFFFF);
		this.dotPaint.setColor(0xFF30A0FF);
		this.rimPaint.setStyle(Paint.Style.STROKE);
		this.rimPaint.setStrokeWidth(2 * density);
		this.rimPaint.setColor(Color.WHITE);
	}

	public void clear() {
		this.curves.clear();
		this.dragPoint = null;
		invalidate();
	}

	/**
	 * Adds a curve holding copies of points[start, start+count).
	 */
	public void addCurve(Point2D[] points, int start, int count, boolean closed) {
		this.curves.add(new DotCurve(points, start, count, closed));
	}

	public int getCurvesCount() {
		return this.curves.size();
	}

	/**
	 * The curve's own points, in the coordinates addCurve was given.
	 */
	public Point2D[] getCurvePoints(int index) {
		return this.curves.get(index).points;
	}

	/**
	 * Used only to clamp dragged dots; a zero in either dimension turns the clamping off.
	 */
	public void setSize(int width, int height) {
		this.modelWidth = width;
		this.modelHeight = height;
	}

	public void setScale(double scale) {
		this.scale = scale;
		invalidate();
	}

	/**
	 * Model bitmap to view coordinates. Copied; may be called from any thread.
	 */
	public void setDisplayMatrix(Matrix matrix) {
		synchronized (this.displayMatrix) {
			this.displayMatrix.set(matrix);
		}
		// postInvalidate is used because this may run off the UI thread.
		postInvalidate();
	}

	// point coordinates to view coordinates
	void updatePointMatrix() {
		synchronized (this.displayMatrix) {
			this.pointMatrix.set(this.displayMatrix);
		}
		// preScale applies the scale before the display matrix. With scale 0.5, a point (100, 50)
		// becomes (50, 25) in model pixels before the display matrix maps it to view pixels.
		this.pointMatrix.preScale((float) this.scale, (float) this.scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updatePointMatrix();
		for (int i = 0; i < this.curves.size(); i++) {
			DotCurve curve = this.curves.get(i);
			this.path.reset();
			// The path was reset, so a painter starts empty. On false, the polyline below is
			// appended to whatever the painter wrote.
			boolean custom = this.painter != null && this.painter.buildCurvePath(this, i, curve, this.path);
			if (!custom) {
				for (int j = 0; j < curve.points.length; j++) {
					if (j == 0) {
						this.path.moveTo((float) curve.points[j].x, (float) curve.points[j].y);
					} else {
						this.path.lineTo((float) curve.points[j].x, (float) curve.points[j].y);
					}
				}
				if (curve.closed) {
					this.path.close();
				}
			}
			// The finished path is transformed rather than the canvas, so the line width stays in
			// view pixels.
			this.path.transform(this.pointMatrix);
			canvas.drawPath(this.path, this.linePaint);
		}
		// Dots are drawn in a second pass so that no curve's line covers another curve's dots.
		for (DotCurve curve : this.curves) {
			for (Point2D p : curve.points) {
				mapToView(p);
				float r = p == this.dragPoint ? this.dotRadius * 1.5f : this.dotRadius;
				canvas.drawCircle(this.buffer[0], this.buffer[1], r, this.dotPaint);
				canvas.drawCircle(this.buffer[0], this.buffer[1], r, this.rimPaint);
			}
		}
	}

	void mapToView(Point2D p) {
		this.buffer[0] = (float) p.x;
		this.buffer[1] = (float) p.y;
		this.pointMatrix.mapPoints(this.buffer);
	}

	/**
	 * A touch starting within touchRadius of a dot drags the nearest one; other touches pass on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		updatePointMatrix();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.dragPoint = null;
			// Squared distances avoid square roots. Starting at touchRadius squared admits only
			// dots within reach, and <= lets a later dot at the same distance win.
			float best = this.touchRadius * this.touchRadius;
			for (DotCurve curve : this.curves) {
				for (Point2D p : curve.points) {
					mapToView(p);
					float dx = this.buffer[0] - event.getX();
					float dy = this.buffer[1] - event.getY();
					if (dx * dx + dy * dy <= best) {
						best = dx * dx + dy * dy;
						this.dragPoint = p;
					}
				}
			}
			if (this.dragPoint == null) {
				// The touch passes on to views below, and this view gets no more events of that
				// gesture.
				return false;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A matrix that cannot be inverted, for example one with zero scale, makes the move be
			// ignored.
			if (this.dragPoint == null || !this.pointMatrix.invert(this.inverseMatrix)) {
				return false;
			}
			this.buffer[0] = event.getX();
			this.buffer[1] = event.getY();
			this.inverseMatrix.mapPoints(this.buffer);
			double x = this.buffer[0];
			double y = this.buffer[1];
			// keep the dot on the model bitmap once its size is known
			if (this.modelWidth > 0 && this.modelHeight > 0) {
				// The bounds are converted to point coordinates: a model 400 wide at scale 0.5
				// allows x from 0 to 800.
				x = Math.max(0, Math.min(x, this.modelWidth / this.scale));
				y = Math.max(0, Math.min(y, this.modelHeight / this.scale));
			}
			this.dragPoint.set(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.dragPoint = null;
			invalidate();
			return true;
		}
		// Other actions, such as extra pointers, are consumed only while a drag is active.
		return this.dragPoint != null;
	}
}
