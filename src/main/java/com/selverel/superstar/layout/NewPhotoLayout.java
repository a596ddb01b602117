/*
 * Offers three ways to get a starting image and turns each activity result into a call on the
 * delegate. choose launches a gallery pick, a camera capture or ModelPickerActivity, using the
 * choice as the request code; setActivity must have been called first. onSignal reads request,
 * result and intent from the signal's arguments. On success it hides the panel and reports either
 * a decoded bitmap, which may be null, or the repository's selected model. Any other result leaves
 * everything as it was.
 */
package com.selverel.superstar.layout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.appsupport.BitmapLoader;
import com.selverel.appsupport.FileImageSource;
import com.selverel.appsupport.MessageUtils;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.libs.signal.SignalListener;
import com.selverel.superstar.a.ModelRepository;

import java.io.File;
import java.io.IOException;

/**
 * The new photo panel: a gallery photo, a camera photo or a model. The pick runs as an activity
 * for result, which comes back through the "onActivityResult" signal.
 */
public class NewPhotoLayout extends LinearLayout implements SignalListener {
	/**
	 * The request codes double as the button choices; the model button uses
	 * ModelPickerActivity.REQUEST_CODE, which must differ from both.
	 */
	public static final int GALLERY_REQUEST = 1;
	public static final int CAMERA_REQUEST = 2;

	Activity activity;
	NewPhotoListener delegate;

	public NewPhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xa0000000);
		setClickable(true); // the panel keeps touches from the views below

		TextView title = new TextView(context);
		title.setText("Choose a photo");
		title.setTextColor(0xffffffff);
		title.setTextSize(22);
		title.setGravity(Gravity.CENTER);
		addView(title);
		addButton("Gallery", GALLERY_REQUEST);
		addButton("Camera", CAMERA_REQUEST);
		addButton("Models", ModelPickerActivity.REQUEST_CODE);
	}

	private void addButton(String text, int choice) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new NewPhotoClickListener(this, choice));
		// Buttons are 200 dp wide, with a top margin of a twentieth of that, 10 dp.
		int width = (int) (200 * getResources().getDisplayMetrics().density);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		lp.topMargin = width / 20;
		addView(button, lp);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setDelegate(NewPhotoListener delegate) {
		this.delegate = delegate;
	}

	/**
	 * Shows the panel, fading it in over the given milliseconds (0 shows it at once).
	 */
	public void showPanel(int fadeMillis) {
		setVisibility(View.VISIBLE);
		if (fadeMillis > 0) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(fadeMillis);
			startAnimation(fade);
		}
	}

	void hidePanel() {
		setVisibility(View.GONE);
	}

	/**
	 * Back to the start: the panel with its choices.
	 */
	public void reset() {
		// Stops any running fade so that the panel appears at once.
		clearAnimation();
		showPanel(0);
	}

	/**
	 * The camera writes its photo here; a fixed name, so a result replayed after the activity was
	 * recreated still finds it.
	 */
	File getCameraFile() {
		// The same path serves both the capture request and the handling of its result.
		return new File(activity.getExternalCacheDir(), "newphoto_camera.jpg");
	}

	/**
	 * Starts the pick for the given request code.
	 */
	void choose(int request) {
		Intent intent;
		if (request == GALLERY_REQUEST) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		} else if (request == CAMERA_REQUEST) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to this file instead of returning it in the result
			// intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile()));
		} else {
			// Any other request code launches the model picker.
			intent = new Intent(activity, ModelPickerActivity.class);
		}
		try {
			activity.startActivityForResult(intent, request);
		} catch (ActivityNotFoundException e) {
			MessageUtils.showToast("No app found to get the photo");
		}
	}

	@Override
	public void onSignal(Object source, Comparable name, Object[] args) {
		if (!name.equals("onActivityResult")) {
			return;
		}
		// The arguments are expected as request code, result code and intent, in that order.
		int request = (Integer) args[0];
		int result = (Integer) args[1];
		Intent data = (Intent) args[2];
		// A cancelled pick leaves the panel up, so the user can choose again.
		if (result != Activity.RESULT_OK) {
			return;
		}
		if (request == GALLERY_REQUEST) {
			hidePanel();
			// A missing intent or URI reports a null bitmap; the delegate is still called.
			Uri uri = data != null ? data.getData() : null;
			delegate.onBitmapChosen(this, uri == null ? null : decode(new UriImageSource(getContext().getContentResolver(), uri)));
		} else if (request == CAMERA_REQUEST) {
			hidePanel();
			File file = getCameraFile();
			Bitmap bitmap = decode(new FileImageSource(file));
			// The file is deleted after decoding, whether or not decoding worked.
			file.delete();
			delegate.onBitmapChosen(this, bitmap);
		} else if (request == ModelPickerActivity.REQUEST_CODE) {
			hidePanel();
			// The picked model is read back from ModelRepository, not from the result intent.
			delegate.onModelChosen(this, ModelRepository.getInstance().getSelected());
		}
	}

	/**
	 * Null when the photo cannot be read or decoded.
	 */
	static Bitmap decode(com.selverel.appsupport.ImageSource source) {
		try {
			// Passes the full BitmapLoader.getPixelCount(), where pictures added in
			// CompoundDisplayLayout get half of it.
			return BitmapLoader.decodeBitmapSampled(source, Bitmap.Config.ARGB_8888, BitmapLoader.getPixelCount());
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
