/*
 * Static holder filled once through register; the field is package-private for the activities
 * here.
 */
package com.selverel.libs.activities;

import android.app.Application;

/**
 * Keeps the application the activities of this library belong to.
 */
public class ActivityHelper {

	static Application application = null;

	public static void register(Application app) {
		application = app;
	}
}
