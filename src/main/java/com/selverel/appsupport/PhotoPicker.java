/*
 * open sends an ACTION_PICK intent for images under REQUEST_CODE. The activity's onActivityResult
 * must then pass its arguments to handleResult. handleResult drops results that are not for this
 * request and resolves the returned Uri to a path through pathOf before calling the listener.
 * pathOf needs the activity held by the instance for its content resolver.
 */
package com.selverel.appsupport;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.selverel.libs.widget.PhotosDisplay;
import com.selverel.libs.widget.PickerResultListener;

/**
 * Picks a photo from the gallery for a PhotosDisplay: open starts the picker, and handleResult
 * takes its result and hands the picked path to the listener.
 */
public class PhotoPicker {

	/**
	 * Must differ from the activity's other request codes, such as
	 * ModelPickerActivity.REQUEST_CODE, which is 3.
	 */
	public static final int REQUEST_CODE = 4201;

	Activity activity;
	PhotosDisplay display;

	public PhotoPicker(Activity activity, PhotosDisplay display) {
		this.activity = activity;
		this.display = display;
	}

	public static void open(Activity activity, PhotosDisplay display) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Results of other requests, cancelled picks and results without data are ignored.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data, PickerResultListener listener) {
		// Any one of these failing means nothing was picked, so the listener is not called.
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
			return;
		listener.onPhotoPicked(pathOf(data.getData()));
	}

	/**
	 * The file path of the picked image: a file Uri's path, the DATA column of a content Uri, else
	 * the Uri string.
	 */
	String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		if ("content".equals(uri.getScheme())) {
			String[] columns = { MediaStore.Images.Media.DATA };
			// Asks for the single DATA column, which is why the value is read at index 0 below.
			Cursor cursor = activity.getContentResolver().query(uri, columns, null, null, null);
			// query returns null when the provider cannot be reached, and the code then falls back
			// to the Uri string.
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null)
						return cursor.getString(0);
				} finally {
					// The finally block closes the cursor on the early return as well.
					cursor.close();
				}
			}
		}
		// Any other scheme, or a row without a path, hands on the Uri string unchanged.
		return uri.toString();
	}
}
