/*
 * Static helper that builds an ACTION_SEND intent and always goes through the system chooser.
 */
package com.selverel.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sharing through the system chooser.
 */
public class ShareUtils {

	/**
	 * Offers the JPEG file to the apps that accept an image, with the subject and text.
	 */
	public static void shareImage(Activity activity, File file, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser, titled "Share", is shown even when a default app for images exists.
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
}
