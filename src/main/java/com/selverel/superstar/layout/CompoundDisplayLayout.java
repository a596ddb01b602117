/*
 * Routes touches over the GL view either to one of several model-space layers or to a pan/zoom
 * view, and keeps those layers aligned with the zoomed model. syncLayers builds layerMatrix as a
 * fit-and-centre mapping from the model bitmap to this view, followed by the zoom view's matrix,
 * and hands it to the items, photos and brush. It runs after setSize, reset and layout, and after
 * every zoom-routed touch event. onInterceptTouchEvent takes every event. onTouchEvent picks a
 * target at ACTION_DOWN through pickTarget and forwards the rest of the gesture through sendTouch.
 * setSize must come first: until modelWidth and modelHeight are positive, drawOverlay draws
 * nothing and no polaroid is added.
 */
package com.selverel.superstar.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.selverel.appsupport.BitmapLoader;
import com.selverel.libs.drawing.TouchDrawHandler;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.transform.TransformHelper;
import com.selverel.libs.widget.BrushView;
import com.selverel.libs.widget.PhotosDisplay;
import com.selverel.libs.widget.dotview.DotView;
import com.selverel.widgets.ScrollZoomView;

import java.io.IOException;

/**
 * Touch layer over the GL view. Its zoom view (glZoomView) spans the view: its matrix is the GL
 * view's inner matrix (identity shows the model fitted and centred) and reaches the listener
 * through CompoundDisplayMatrixListener. Over the model it holds layers in model bitmap
 * coordinates: placed items (accessories, sticky notes), polaroid photos and a brush.
 */
public class CompoundDisplayLayout extends FrameLayout {

	// menu masks of setActiveMenu
	public static final int MENU_POLAROID = 4;
	/**
	 * These are single values, not flags: setActiveMenu compares the mask with ==, so
	 * MENU_POLAROID | MENU_BRUSH enables neither.
	 */
	public static final int MENU_STICKY = 8;
	public static final int MENU_BRUSH = 16;

	// who gets the current touch gesture
	static final int TOUCH_NONE = 0, TOUCH_ZOOM = 1, TOUCH_PHOTOS = 2, TOUCH_BRUSH = 3, TOUCH_ITEMS = 4;

	public SuperStarGLViewListener listener;
	ScrollZoomView glZoomView;
	// no before photo in this app: both stay null
	ScrollZoomView beforeZoomView;
	MatrixTarget beforeImageMatrix;

	SuperStarGLViewDelegate delegate;
	TransformHelper transformHelper;
	DotView dotView;
	/**
	 * ADDON lets pickTarget hand touches to the placed items whatever the active menu is.
	 */
	LayoutMode currentMode = LayoutMode.MAIN;
	boolean displayAnchors;
	boolean stealSingleTouch;
	int activeMenu;

	/**
	 * Its callback is this layout, and verifyDrawable accepts it, so the invalidations it requests
	 * redraw the layout.
	 */
	TouchDrawHandler items;
	PhotosDisplay photos;
	BrushView brush;
	/**
	 * Counts addStickyNote calls since the last clear; notes are stored as ordinary items, so they
	 * are counted here.
	 */
	int stickyNotes;
	/**
	 * Zero means no model. Drawing the overlay, adding a polaroid and resizing the brush in clear
	 * all wait for positive values.
	 */
	int modelWidth, modelHeight;
	// model bitmap to view coordinates
	Matrix layerMatrix = new Matrix();
	/**
	 * Scratch rects reused by syncLayers.
	 */
	RectF modelRect = new RectF();
	RectF viewRect = new RectF();
	/**
	 * One of the TOUCH_ constants. It is fixed at ACTION_DOWN, switched to TOUCH_ZOOM by a second
	 * finger, and kept until ACTION_UP or ACTION_CANCEL.
	 */
	int touchTarget;

	public CompoundDisplayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		glZoomView = new ScrollZoomView(context);
		// The zoom view reports matrix changes through this listener, which holds this layout.
		glZoomView.setListener(new CompoundDisplayMatrixListener(this));
		photos = new PhotosDisplay(context);
		photos.setShowBorder(false);
		photos.setInteractive(false);
		brush = new BrushView(context);
		// Photos and brush start non-interactive; the brush becomes interactive only through
		// setActiveMenu(MENU_BRUSH).
		brush.setInteractive(false);
		// Child order sets the drawing order: zoom view, then photos, then the brush on top. All
		// three are drawn after the items, which dispatchDraw paints first.
		addView(glZoomView);
		addView(photos);
		addView(brush);
		items = new TouchDrawHandler(getResources());
		items.setCallback(this);
	}

	public void setDelegate(SuperStarGLViewDelegate delegate) {
		this.delegate = delegate;
	}

	public void setMaxZoom(float zoom) {
		glZoomView.setMaxZoom(zoom);
	}

	public void setMinZoom(float zoom) {
		glZoomView.setMinZoom(zoom);
	}

	public void setTransformHelper(TransformHelper helper) {
		this.transformHelper = helper;
	}

	/**
	 * The polaroid photos hear the activity results (picked pictures) on the bus.
	 */
	public void setEventBus(SignalHub hub) {
		hub.register(photos);
	}

	public void setDotView(DotView view) {
		this.dotView = view;
	}

	/**
	 * True while a polaroid's picture picker result is being handled.
	 */
	public boolean isAwaitingPolaroid() {
		return photos.isPickerOpen();
	}

	/**
	 * ADDON lets single touches move the placed items.
	 */
	public void setCurrentMode(LayoutMode mode) {
		currentMode = mode;
	}

	public void setDisplayAnchors(boolean display) {
		displayAnchors = display;
	}

	/**
	 * While true, single touches that hit no layer are left to the views beneath (the GL view).
	 */
	public void setStealSingleTouch(boolean steal) {
		stealSingleTouch = steal;
	}

	/**
	 * MENU_POLAROID lets photos move and, once a model is set, adds a polaroid (tap it to choose
	 * its picture); MENU_STICKY lets placed items move; MENU_BRUSH paints with single touches,
	 * erasing if sub is 1. Any other mask ends them.
	 */
	public void setActiveMenu(int mask, int sub) {
		activeMenu = mask;
		// Each call reconfigures every layer, so switching menus turns the previous one off.
		// Calling with MENU_POLAROID again adds another default photo.
		photos.setAllowMovement(mask == MENU_POLAROID);
		if (mask == MENU_POLAROID && modelWidth > 0 && modelHeight > 0) {
			photos.addDefaultPhoto();
		}
		brush.setInteractive(mask == MENU_BRUSH);
		if (mask == MENU_BRUSH) {
			brush.setErase(sub == 1);
		}
	}

	/**
	 * Adds the picture at path (an asset:// or file path) in the middle of the model.
	 */
	public void addEffect(String path) {
		try {
			// The size argument is half of BitmapLoader.getPixelCount(). A load failure is only
			// logged and adds nothing.
			Bitmap bitmap = BitmapLoader.decodeBitmapSampled(
					BitmapLoader.openImageSourceFrom(path, getContext().getAssets()),
					Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount() / 2);
			items.addPhoto(bitmap);
		} catch (IOException e) {
			Log.e("CompoundDisplayLayout", "could not load " + path, e);
		}
	}

	public int getNumberOfStickynotes() {
		return stickyNotes;
	}

	/**
	 * Places a note: image with text written across its middle.
	 */
	public void addStickyNote(Bitmap image, String path, String text) {
		// Canvas needs a mutable bitmap, so an immutable image is copied to mutable ARGB_8888. A
		// mutable image is drawn on in place, which changes the caller's bitmap.
		Bitmap note = image.isMutable() ? image : image.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text height is an eighth of the note's height: a 400-pixel-high note gets 50-pixel text,
		// centred horizontally with its baseline at the middle.
		paint.setTextSize(note.getHeight() / 8f);
		new Canvas(note).drawText(text, note.getWidth() / 2f, note.getHeight() / 2f, paint);
		items.addPhoto(note);
		stickyNotes++;
	}

	/**
	 * Empties every layer.
	 */
	public void clear() {
		items.clearPhotos();
		stickyNotes = 0;
		photos.clearEdits();
		// The brush is resized only when a model size is known.
		if (modelWidth > 0 && modelHeight > 0) {
			brush.resizeTo(modelWidth, modelHeight);
		}
		invalidate();
	}

	/**
	 * Empties every layer and forgets the model size until the next setSize.
	 */
	public void clearLayers() {
		// The sizes are zeroed after clear(), so clear still resizes the brush to the old model
		// size first.
		clear();
		modelWidth = 0;
		modelHeight = 0;
	}

	/**
	 * Size of the model bitmap, the layers' coordinates.
	 */
	public void setSize(int width, int height) {
		modelWidth = width;
		modelHeight = height;
		// All three layers share the model size as their coordinate space; syncLayers then
		// recomputes the matrix for it.
		items.setContentSize(width, height);
		photos.setContentSize(width, height);
		brush.resizeTo(width, height);
		syncLayers();
	}

	/**
	 * Back to the model fitted and centred.
	 */
	public void reset() {
		glZoomView.fitContent();
		syncLayers();
	}

	/**
	 * Paints the layers onto c, which covers the whole model (at any size).
	 */
	public void drawOverlay(Canvas c) {
		if (modelWidth <= 0 || modelHeight <= 0) {
			return;
		}
		c.save();
		// Scales model coordinates to the canvas. A 1000x800 model onto a 500x400 canvas uses 0.5
		// on both axes; unequal ratios stretch the layers.
		c.scale((float) c.getWidth() / modelWidth, (float) c.getHeight() / modelHeight);
		items.renderTo(c);
		photos.renderPhotos(c);
		brush.drawTo(c);
		c.restore();
	}

	public void drawTo(Canvas c) {
		drawOverlay(c);
	}

	/**
	 * The layers follow the zoom view: the model fitted and centred in this view, then moved by
	 * the zoom view's matrix.
	 */
	void syncLayers() {
		// Without a model, or before the view is laid out, the fit step is skipped and only the
		// zoom matrix applies.
		layerMatrix.reset();
		if (modelWidth > 0 && modelHeight > 0 && getWidth() > 0 && getHeight() > 0) {
			modelRect.set(0, 0, modelWidth, modelHeight);
			viewRect.set(0, 0, getWidth(), getHeight());
			// E.g. a 1000x500 model in an 800x800 view: the scale is min(0.8, 1.6) = 0.8, giving
			// 800x400 moved down by 200. The zoom matrix is applied after this.
			layerMatrix.setRectToRect(modelRect, viewRect, Matrix.ScaleToFit.CENTER);
		}
		layerMatrix.postConcat(glZoomView.getZoomMatrix());
		items.setMatrix(layerMatrix);
		photos.setZoomMatrix(layerMatrix);
		brush.setZoomMatrix(layerMatrix);
		// dispatchDraw paints the items with this matrix, so the layout itself must be redrawn.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The zoom view's content is the whole view, because its identity matrix already shows the
		// model fitted in the view.
		glZoomView.setContentSize(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// getWidth and getHeight are known only after layout, so the fit matrix is rebuilt here.
		syncLayers();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Items live in model coordinates and are drawn under layerMatrix before the child views,
		// so photos and brush appear above them.
		canvas.concat(layerMatrix);
		items.renderTo(canvas);
		canvas.restore();
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == items || super.verifyDrawable(who);
	}

	/**
	 * Every gesture is routed by onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Because every event is taken here, children never receive one directly; they get only
		// what pickTarget or sendTouch hands them.
		return true;
	}

	/**
	 * A gesture goes to the first taker at its start: a polaroid, the brush (inside the model),
	 * a placed item (while items may move), else the zoom view, unless single touches are left
	 * to the GL view. A second finger always pans and zooms.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchTarget = pickTarget(event);
			if (touchTarget == TOUCH_NONE) {
				// Returning false at DOWN lets the gesture fall to the views beneath, and this
				// layout gets nothing more of it.
				return false;
			}
		} else if (action == MotionEvent.ACTION_POINTER_DOWN && touchTarget != TOUCH_ZOOM) {
			// The current target gets a cancelled copy so it ends its gesture before the zoom view
			// takes over. The zoom view then starts from this POINTER_DOWN, never having seen the
			// DOWN.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			sendTouch(cancel);
			cancel.recycle();
			touchTarget = TOUCH_ZOOM;
			sendTouch(event);
		} else {
			sendTouch(event);
		}
		if (touchTarget == TOUCH_ZOOM) {
			// Each zoom-routed event may move the zoom matrix, so the layers are realigned every
			// time.
			syncLayers();
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The target is reset after forwarding, so the last event of the gesture still reaches
			// it.
			touchTarget = TOUCH_NONE;
		}
		return true;
	}

	int pickTarget(MotionEvent event) {
		// Dispatching the DOWN to a candidate is the hit test: the first one that consumes it owns
		// the gesture. The order is photos, brush, items, then zoom.
		if (photos.dispatchTouchEvent(event)) {
			return TOUCH_PHOTOS;
		}
		// The brush is tried only inside the model rectangle, so strokes never start on the
		// margins.
		if (brush.isInteractive() && isOnModel(event) && brush.dispatchTouchEvent(event)) {
			return TOUCH_BRUSH;
		}
		if ((currentMode == LayoutMode.ADDON || activeMenu == MENU_STICKY) && items.onTouch(this, event)) {
			return TOUCH_ITEMS;
		}
		// Reached only when no layer took the touch.
		if (stealSingleTouch) {
			return TOUCH_NONE;
		}
		// The zoom view is handed this DOWN here, because sendTouch is not called for the DOWN.
		glZoomView.dispatchTouchEvent(event);
		return TOUCH_ZOOM;
	}

	boolean isOnModel(MotionEvent event) {
		// Maps the touch back to model pixels through the inverse of layerMatrix. With the zoom at
		// identity, scale 0.8 and a 200 top offset, view point (400, 300) becomes (500, 125).
		float[] p = { event.getX(), event.getY() };
		Matrix inverse = new Matrix();
		layerMatrix.invert(inverse);
		inverse.mapPoints(p);
		// The bounds are half-open: an x equal to modelWidth counts as outside.
		return p[0] >= 0 && p[1] >= 0 && p[0] < modelWidth && p[1] < modelHeight;
	}

	void sendTouch(MotionEvent event) {
		switch (touchTarget) {
		case TOUCH_ZOOM:
			glZoomView.dispatchTouchEvent(event);
			break;
		case TOUCH_PHOTOS:
			photos.dispatchTouchEvent(event);
			break;
		case TOUCH_BRUSH:
			brush.dispatchTouchEvent(event);
			break;
		case TOUCH_ITEMS:
			items.onTouch(this, event);
			break;
		// TOUCH_NONE: nothing is forwarded.
		default:
			break;
		}
	}
}
