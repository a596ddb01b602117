/*
 * Robolectric tests of MainActivity from start to a loaded photo: the main screen after start, a
 * gallery or camera photo scanned for face points and shown on the adjust screen, a result that
 * arrives before the layouts are ready, a cancelled scan, and a photo that cannot be decoded.
 * Photos come in through onActivityResult with NewPhotoLayout's request codes, as the system would
 * deliver them. The face scan runs on its own thread, so tests wait with finishScan or settle
 * before checking the screen.
 */
package com.selverel.superstar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.selverel.facedetect.FacePointDetector;
import com.selverel.superstar.a.FaceModel;
import com.selverel.superstar.layout.NewPhotoLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

public class StartAndPhotoTest extends AppTestBase {

	@Test
	public void startShowsMainScreenWithToolBarAndNewPhotoPanel() {
		start();
		assertTrue(activity.activityReady);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertEquals(3, activity.bottomScroll.getNumberOfPages());
		assertTrue(activity.newPhotoLayout.isShown());
		// After the handover the logo view has been removed from its parent.
		assertNull(activity.ioLogoView.getParent());
		// the panel spans the main screen, so taps at Done and Waver reach it, not the buttons
		View decor = activity.getWindow().getDecorView();
		assertEquals(decor.getHeight(), activity.newPhotoLayout.getHeight());
		View waver = activity.findViewById(com.selverel.superstar.princesshairsalon.R.id.phs_btn_waver);
		for (View button : new View[] { activity.findViewById(com.selverel.superstar.princesshairsalon.R.id.ss_btn_finalize), waver }) {
			int[] at = new int[2];
			button.getLocationInWindow(at);
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				// Each tap goes to the button's horizontal centre, 2 px above its bottom edge,
				// which is still inside its bounds.
				activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() - 2f, 0));
			}
			settle(100);
		}
		// Waver stayed unselected and the screen did not change, so neither button received the
		// taps.
		assertFalse(waver.isSelected());
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertTrue(activity.newPhotoLayout.isShown());
	}

	@Test
	public void galleryPhotoIsScannedAndReachesTheAdjustScreen() throws Exception {
		start();
		pickGalleryPhoto();
		assertEquals(UiStage.ADJUST, activity.currentScreen);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The adjust screen starts with two curves in the dot view.
		assertEquals(2, activity.dotView.getCurvesCount());
		answerPromptAndFinishAdjust(false);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertEquals(activity.model.getBitmap().getWidth(), activity.glView.getModelBmpWidth());
	}

	@Test
	public void cameraPhotoIsReadFromTheFileTheCameraWrote() throws Exception {
		start();
		Intent camera = clickPanelButton("Camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the output file. The test writes a photo there itself and sends
		// a null data intent, as a camera does when EXTRA_OUTPUT is given.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(photoFile("models/model2.jpg").toPath(), shot.toPath());
		activity.onActivityResult(NewPhotoLayout.CAMERA_REQUEST, Activity.RESULT_OK, null);
		finishScan();
		assertEquals(UiStage.ADJUST, activity.currentScreen);
		assertFalse(activity.newPhotoLayout.isShown());
		assertTrue(activity.glView.getModelBmpWidth() > 0);
		// The camera file is deleted once it has been read.
		assertFalse(shot.exists());
	}

	@Test
	public void resultArrivingBeforeTheLayoutIsReplayed() throws Exception {
		// setup() without start(): the layouts are not ready yet, so the gallery result below has
		// to be kept and handled after they are.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertFalse(activity.activityReady);
		activity.onActivityResult(NewPhotoLayout.GALLERY_REQUEST, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photoFile("models/model1.jpg"))));
		settle(1500);
		finishScan();
		assertEquals(UiStage.ADJUST, activity.currentScreen);
		assertFalse(activity.newPhotoLayout.isShown());
		assertEquals(activity.model.getBitmap().getWidth(), activity.glView.getModelBmpWidth());
	}

	@Test
	public void cancellingTheScanFallsBackToDefaultPoints() throws Exception {
		start();
		Intent data = new Intent().setData(Uri.fromFile(photoFile("models/model1.jpg")));
		// the scan thread waits at FacePointDetector.getInstance() until the cancel is handled
		synchronized (FacePointDetector.class) {
			activity.onActivityResult(NewPhotoLayout.GALLERY_REQUEST, Activity.RESULT_OK, data);
			assertTrue(activity.scanDialog.isShowing());
			activity.scanDialog.cancel();
			ShadowLooper.idleMainLooper();
		}
		finishScan();
		// The expected points come from a fresh FaceModel that runs detectDefaultPoints on the
		// same bitmap.
		FaceModel expected = new FaceModel();
		expected.setBitmap(activity.model.getBitmap());
		expected.detectDefaultPoints();
		assertEquals(pts(expected.facePoints.getPoints()), pts(activity.model.facePoints.getPoints()));
		assertEquals(UiStage.ADJUST, activity.currentScreen);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void photoThatFailsToLoadShowsMessageAndReopensPanel() throws Exception {
		start();
		File bad = new File(activity.getCacheDir(), "bad.jpg");
		// An empty file, which cannot be decoded as a photo.
		new java.io.FileOutputStream(bad).close();
		activity.onActivityResult(NewPhotoLayout.GALLERY_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		settle(100);
		assertEquals("Failed to load the photo.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(activity.newPhotoLayout.isShown());
		// The failed load leaves no model behind.
		assertNull(activity.model);
	}
}
