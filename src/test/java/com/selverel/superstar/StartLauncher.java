/*
 * Builds MainActivity with setup(), then alternates 60 main-looper idles of 100 ms of clock time
 * with 20 ms real sleeps, so that background threads get time to post back. It then draws the
 * decor view into a bitmap, writes it as a PNG and prints the state of the screen. Nothing is
 * asserted; it fails only if setup, drawing or the file write throws.
 */
package com.selverel.superstar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * README's start command: Robolectric creates the manifest's Application, then MainActivity (create,
 * start, resume), and the main looper runs until the logo has handed over to the main screen. Writes a
 * PNG of the window to -Dshot=path and prints the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The 60 rounds advance the looper clock by 6 s in total.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		View decor = activity.getWindow().getDecorView();
		// The decor must have been laid out with a non-zero size, or createBitmap throws.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// Defaults to start.png in the working directory.
		String path = System.getProperty("shot", "start.png");
		try (FileOutputStream out = new FileOutputStream(path)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Null checks keep the printout working even if the layouts were never built.
		System.out.println("Screen shown: " + activity.currentScreen
				+ ", layouts ready: " + activity.activityReady
				+ ", new-photo panel shown: " + (activity.newPhotoLayout != null && activity.newPhotoLayout.isShown())
				+ ", hair tool pages: " + (activity.bottomScroll == null ? 0 : activity.bottomScroll.getNumberOfPages())
				+ ", window PNG: " + path);
	}
}
