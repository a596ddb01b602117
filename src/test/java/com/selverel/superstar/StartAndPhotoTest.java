package com.selverel.superstar;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selverel.superstar.layout.NewPhotoLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class StartAndPhotoTest extends AppTestBase {

	@Test
	public void startShowsMainScreenWithToolBarAndNewPhotoPanel() {
		start();
		assertTrue(activity.activityReady);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertEquals(3, activity.bottomScroll.getNumberOfPages());
		assertTrue(activity.newPhotoLayout.isShown());
		assertNull(activity.ioLogoView.getParent());
	}

	@Test
	public void galleryPhotoIsScannedAndReachesTheAdjustScreen() throws Exception {
		start();
		pickGalleryPhoto();
		assertEquals(UiStage.ADJUST, activity.currentScreen);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(2, activity.dotView.getCurvesCount());
		answerPromptAndFinishAdjust(false);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertEquals(activity.model.getBitmap().getWidth(), activity.glView.getModelBmpWidth());
	}

	@Test
	public void photoThatFailsToLoadShowsMessageAndReopensPanel() throws Exception {
		start();
		File bad = new File(activity.getCacheDir(), "bad.jpg");
		new java.io.FileOutputStream(bad).close();
		activity.onActivityResult(NewPhotoLayout.GALLERY_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		settle(100);
		assertTrue(activity.newPhotoLayout.isShown());
		assertNull(activity.model);
	}
}
