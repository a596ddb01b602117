/*
 * A bitmap view whose content is a TouchDrawHandler of movable photos. The same handler also
 * receives the view's touches and reports a tapped photo through onPhotoSelected. Selecting a
 * photo turns movement off and opens a dialog handled by PhotoItemClickListener, with
 * PickerDismissListener attached for its dismissal. openPicker starts PhotoPicker from the
 * activity. An onActivityResult signal builds a PhotoPicker to read the result and passes a
 * PickerResultListener to receive it. setPhoto loads a file, frames it with addBorder and puts it
 * into the photo at photoIndex.
 */
package com.selverel.libs.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.selverel.appsupport.BitmapLoader;
import com.selverel.appsupport.MessageUtils;
import com.selverel.appsupport.PhotoPicker;
import com.selverel.libs.drawing.TouchDrawHandler;
import com.selverel.libs.drawing.TouchDrawListener;
import com.selverel.libs.signal.SignalListener;
import com.selverel.widgets.BitmapView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PhotosDisplay extends BitmapView implements TouchDrawListener,
		SignalListener {
	public static String DEFAULT_PHOTO_URI = "asset://polarbg.png";
	/**
	 * This is -1 until a photo is selected, so a setPhoto call before any selection asks getPhoto
	 * for index -1.
	 */
	int photoIndex = -1;
	TouchDrawHandler touchHandler;

	public PhotosDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handler is both the drawable that gets painted and the touch listener, so drawing
		// and hit-testing share its state.
		touchHandler = new TouchDrawHandler(getResources());
		setDrawable(touchHandler);
		setOnTouchListener(touchHandler);
		touchHandler.setListener(this);
		// For any other context, activity stays null until onSignal fills it in from the signal
		// source.
		if (context instanceof Activity) {
			setActivity((Activity) context);
		}
	}

	public PhotosDisplay(Context context) {
		this(context, null);
	}

	@Override
	public void setContentSize(int x, int y) {
		super.setContentSize(x, y);
		// The handler gets the same content size as the view, so its coordinates match the drawn
		// content.
		touchHandler.setContentSize(x, y);
	}

	@Override
	public void onMatrixChanged(Matrix m) {
		super.onMatrixChanged(m);
		touchHandler.setMatrix(m);
		// The handler's matrix and view size are refreshed together on every matrix change.
		touchHandler.setViewSize(getWidth(), getHeight());
	}

	@Override
	public void onPhotoSelected(TouchDrawHandler touchHandler, int index) {
		this.touchHandler.setAllowMovement(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Photo select");
		// The dialog reports a click by item position, so reordering this array changes what each
		// position means to the click listener.
		String[] options = { "Choose Photo", "Delete", "Cancel" };

		// Storing the index here is what lets a later setPhoto replace this photo.
		photoIndex = index;
		builder.setItems(options, new PhotoItemClickListener(this, index));

		AlertDialog dialog = builder.show();
		dialog.setOnDismissListener(new PickerDismissListener(this));

	}

	public void openPicker() {
		PhotoPicker.open(activity, this);
	}

	public void setPhoto(String photoPath) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapLoader.loadBitmap(photoPath, null, 300);
			Bitmap withBg = addBorder(bitmap);
			// If addBorder runs out of memory, bitmap still holds the unframed original; after the
			// message, that original is placed without a border.
			bitmap.recycle();
			bitmap = withBg;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
			MessageUtils.showMessageDialog(getContext(),
					"Not enough memory to load picture");
		}
		// A missing or unreadable file leaves bitmap null, so the photo stays unchanged and no
		// message is shown.
		if (bitmap != null) {
			touchHandler.getPhoto(photoIndex).setBitmap(bitmap);
		}
	}

	public void setActivity(Activity a) {
		activity = a;
	}

	@Override
	public void onSignal(Object source, Comparable name, Object[] args) {
		if (name.equals("onActivityResult")) {
			if (activity == null) {
				// The source is the hub's owner; for a SignalActivity hub, that is the activity
				// itself.
				activity = (Activity) source;
			}
			launcher = new PhotoPicker(activity, this);

			// These casts depend on the argument order SignalActivity uses for onActivityResult.
			int requestCode = (Integer) args[0];
			int resultCode = (Integer) args[1];
			Intent data = (Intent) args[2];
			launcher.handleResult(requestCode, resultCode, data, new PickerResultListener(
					this));

			// launcher is set only around handleResult, so isPickerOpen reports true only inside
			// that call and its callbacks.
			launcher = null;
		}
	}

	Activity activity;
	PhotoPicker launcher;

	public void renderPhotos(Canvas c) {
		touchHandler.renderTo(c);
	}

	/**
	 * This is static, so every instance shares one cached default bitmap, and it is reloaded once
	 * the garbage collector clears it.
	 */
	static WeakReference cachedDefault = null;

	public Bitmap getDefault() {
		Bitmap bitmap = null;
		if (cachedDefault != null) {
			bitmap = (Bitmap) cachedDefault.get();
		}
		if (bitmap == null) {
			try {
				bitmap = BitmapLoader.loadAssetBitmap(
						getContext().getAssets(), DEFAULT_PHOTO_URI, null, 400);
			} catch (IOException e) {
				throw new RuntimeException("could not load "
						+ DEFAULT_PHOTO_URI, e);
			}
			if (bitmap == null) {
				throw new RuntimeException("could not load "
						+ DEFAULT_PHOTO_URI);
			}
			cachedDefault = new WeakReference(bitmap);
		}
		return bitmap;
	}

	public static Bitmap addBorder(Bitmap original) {
		// A 20-pixel margin is added on every side. A 100x80 image becomes 140x120: black fill,
		// white rect from (2,2) to (138,118), and the image drawn at (20,20) to (120,100), leaving
		// a 2-pixel black outline.
		int width = original.getWidth() + 40;
		int height = original.getHeight() + 40;
		Bitmap result = Bitmap.createBitmap(width, height,
				original.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawARGB(255, 0, 0, 0);
		Rect r = new Rect();
		r.set(2, 2, width - 2, height - 2);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		canvas.drawRect(r, p);
		canvas.drawBitmap(original, 20, 20, null);
		return result;
	}


	
	public void clearEdits() {
		touchHandler.clearPhotos();
	}
	
	public void addDefaultPhoto() {
		Bitmap bitmap;
		// Only OutOfMemoryError is caught here, so a failed asset load still escapes as the
		// RuntimeException from getDefault.
		try {
			bitmap = getDefault();
		} catch (OutOfMemoryError e) {
			MessageUtils.showMessageDialog(getContext(),
					"Not enough memory to add photo");
			return;
		}
		touchHandler.addPhoto(bitmap);
	}
	
	boolean allowMovement;
	public void setAllowMovement(boolean b) {
		// The flag is stored here and also pushed to the handler, which is what actually applies
		// it to touches.
		allowMovement = b;
		touchHandler.setAllowMovement(b);
	}

	public boolean isPickerOpen() {
		return launcher != null;
	}

}
