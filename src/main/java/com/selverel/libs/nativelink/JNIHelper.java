/*
 * Loads a native library by name through System.loadLibrary, and builds a helper that only stores
 * a Context.
 */
package com.selverel.libs.nativelink;

import android.content.Context;

/**
 * Loads the native libraries and keeps the context the native side works for.
 */
public class JNIHelper {

	final Context context;

	JNIHelper(Context context) {
		this.context = context;
	}

	public static void smartLoadLibrary(String name) {
		System.loadLibrary(name);
	}

	public static JNIHelper init(Context context) {
		return new JNIHelper(context);
	}
}
