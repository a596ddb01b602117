/*
 * Gives the app tests a shared way to start MainActivity and drive it as a user would. The main
 * looper runs on Robolectric's clock while the GL view's render thread runs on a real thread.
 * settle interleaves the two, so posted UI work and queued render work both complete before
 * assertions. The helpers build on each other in order: start, then pickGalleryPhoto, which calls
 * finishScan, then answerPromptAndFinishAdjust. Tests keep the controller and activity fields so
 * later steps can reach them.
 */
package com.selverel.superstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selverel.superstar.layout.NewPhotoLayout;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as README's start does and drives it as a user would: results arrive through
 * onActivityResult, buttons are clicked, the main looper and the render thread are run in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** Create, start, resume, then the logo hands over to the main screen. */
	protected void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// 1500 ms of clock time lets the logo screen hand over to the main screen.
		settle(1500);
	}

	/** Runs the main looper for ms of clock time, letting the render thread drain in between. */
	protected void settle(int ms) {
		// Steps in 50 ms slices, inclusive of ms: settle(1500) runs 31 slices and settle(0) runs
		// one. A final drain and full idle pick up anything posted by the last slice.
		for (int t = 0; t <= ms; t += 50) {
			drainRenderThread();
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		drainRenderThread();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Returns at once before the activity or its GL view exists. Otherwise it queues a marker
	 * runnable and blocks up to 5 seconds for it. Because the render thread runs its queue in
	 * order, the marker running means all earlier render work has finished.
	 */
	void drainRenderThread() {
		if (activity == null || activity.glView == null) {
			return;
		}
		final CountDownLatch latch = new CountDownLatch(1);
		activity.glView.postOnRenderThread(new Runnable() {
			public void run() {
				latch.countDown();
			}
		});
		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A photo file as the gallery would hand it over. */
	protected File photoFile(String asset) throws Exception {
		// Always writes the same cache file, so each call replaces the previous photo.
		File file = new File(activity.getCacheDir(), "picked.jpg");
		try (InputStream in = activity.getAssets().open(asset); FileOutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return file;
	}

	/** Clicks the new-photo panel's button with this label; returns the intent it started. */
	protected Intent clickPanelButton(String label) {
		ViewGroup panel = activity.newPhotoLayout;
		// Only direct children of the new-photo panel are searched, matched by exact button text.
		for (int i = 0; i < panel.getChildCount(); i++) {
			View v = panel.getChildAt(i);
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				v.performClick();
				// May return null if the click started no activity.
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Waits for the scan thread, then lets the main looper and the render thread run. */
	protected void finishScan() throws InterruptedException {
		if (activity.faceDetectTask != null) {
			// The scan runs on its own thread, which must finish (up to 10 seconds) before its
			// results can be posted to the UI.
			activity.faceDetectTask.join(10000);
		}
		settle(300);
	}

	/** The gallery returns a photo; the scan runs and the save prompt comes up. */
	protected void pickGalleryPhoto() throws Exception {
		Intent data = new Intent().setData(Uri.fromFile(photoFile("models/model1.jpg")));
		// Feeds the photo in as a successful gallery result with a file URI, without going through
		// the real picker.
		activity.onActivityResult(NewPhotoLayout.GALLERY_REQUEST, Activity.RESULT_OK, data);
		finishScan();
	}

	/** Points as comparable text. */
	static String pts(com.selverel.geometry.Point2D[] p) {
		StringBuilder b = new StringBuilder();
		for (com.selverel.geometry.Point2D q : p) {
			// A fixed US locale and two decimals keep the text identical whatever the default
			// locale's decimal mark is.
			b.append(String.format(java.util.Locale.US, "(%.2f,%.2f)", q.x, q.y));
		}
		return b.toString();
	}

	/** Answers the save prompt, then taps Done on the adjust screen. */
	protected void answerPromptAndFinishAdjust(boolean save) {
		// Acts on the most recent dialog, which must be the save prompt the scan brought up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(save ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(200);
		activity.findViewById(com.selverel.superstar.princesshairsalon.R.id.ss_btn_adjdone).performClick();
		settle(300);
	}
}
