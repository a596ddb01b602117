/*
 * Dialog button listener that finishes the activity it holds, whichever button it is attached to;
 * which is ignored.
 */
package com.selverel.appsupport;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The exit dialog's "Exit" button: finishes the activity.
 */
public class ExitClickListener implements DialogInterface.OnClickListener {

	Activity activity;

	public ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
