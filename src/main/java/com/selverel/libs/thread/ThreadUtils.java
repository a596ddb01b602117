/*
 * Checks whether code runs on the Android main thread and posts work to it through one lazily
 * created Handler on the main Looper. startLoad sets initializing before re-entering through
 * checkUiAndStart, so the nested call returns at once and only one PreloadTask starts. Later calls
 * do nothing while initializing stays set. A call made off the UI thread throws.
 */
package com.selverel.libs.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
	
	static void initialize() {
	}
	
	static {
		initialize();
	}
	
	static boolean initialized = false;
	static boolean initializing = false;
	
	public static boolean isOnUiThread() {
		return Looper.getMainLooper().getThread().equals(Thread.currentThread());
	}
	public static void checkUiThread() {
		if (!isOnUiThread()) {
			throw new RuntimeException("not on ui thread");
		}
	}
	static Handler mainHandler = null;
	public static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
	
	public static void checkUiAndStart() {
		if (!isOnUiThread()) {
			throw new RuntimeException("not UI thread");
		}
		startLoad();
	}

	public static void startLoad() {
		if (!initialized && !initializing) {
			initializing = true;
			
			// re-enters here only to verify the UI thread; the flag stops the recursion
			checkUiAndStart();
			new PreloadTask().execute(1);
		}
	}
	
}
