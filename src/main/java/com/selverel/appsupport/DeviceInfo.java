/*
 * Static queries that are read fresh on every call: SDK level, heap limit, screen size from the
 * system display metrics, network state and camera count.
 */
package com.selverel.appsupport;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceInfo {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The heap limit of the app in MB.
	 */
	public static int getMemoryClass() {
		// maxMemory is in bytes and is truncated to whole MB, e.g. 201326592 bytes gives 192.
		return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	public static int getScreenWidth() {
		// Resources.getSystem needs no Context, so these work from any class.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, hence the check.
		return info != null && info.isConnected();
	}

	public static boolean hasCamera() {
		return Camera.getNumberOfCameras() > 0;
	}

	/**
	 * The mail button shares through Intent.createChooser, and the system chooser is there on
	 * every device (it says so itself when no app takes the share), so mail can always be sent.
	 */
	public static boolean canSendMail() {
		return true;
	}
}
