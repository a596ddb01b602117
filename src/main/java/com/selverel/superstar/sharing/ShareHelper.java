/*
 * Keeps a count of finished looks in private SharedPreferences. On exactly the PROMPT_AT-th call
 * it shows a two-choice dialog. The positive button opens the system share chooser with the app's
 * label and its store link.
 */
package com.selverel.superstar.sharing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selverel.appsupport.MessageUtils;

/**
 * Asks the user, once, to tell friends about the app, when enough looks have been finished.
 */
public class ShareHelper {

	static final String PREFS = "ShareHelper";
	/** The finalize that brings up the prompt. */
	static final int PROMPT_AT = 3;

	/**
	 * Counts a finished look; the PROMPT_AT-th one offers to share the app's store link.
	 */
	public static void share(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A missing key counts as 0, so the first call stores 1. The count keeps rising past
		// PROMPT_AT, so the prompt appears only once unless the app's data is cleared.
		int count = prefs.getInt("finalized", 0) + 1;
		prefs.edit().putInt("finalized", count).apply();
		if (count != PROMPT_AT)
			return;

		MessageUtils.showChoiceDialog(context, "Like your new look? Tell your friends about this app!", "Share", "Not now",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A plain-text ACTION_SEND wrapped in a chooser lets the user pick any
						// installed app that can send text.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()));
						intent.putExtra(Intent.EXTRA_TEXT, "Try new hairstyles: https://play.google.com/store/apps/details?id=" + context.getPackageName());
						context.startActivity(Intent.createChooser(intent, "Share"));
					}
				});
	}
}
