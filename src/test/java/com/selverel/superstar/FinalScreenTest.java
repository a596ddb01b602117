/*
 * Drives the finalize screen end to end: composing the final image, filters, saving to the album,
 * sharing by mail, the ad and share prompts, and back navigation. Each test first gets a scanned
 * model onto the main screen and then clicks the real buttons. Results from background saves are
 * awaited by polling while settling the looper.
 */
package com.selverel.superstar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.superstar.princesshairsalon.R;
import com.selverel.superstar.widget.EffectThumbView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Finalize, filters, save, mail/share, back. */
public class FinalScreenTest extends AppTestBase {

	/**
	 * Declining the save prompt keeps the model out of the repository, then Done returns to the
	 * main screen.
	 */
	private void startWithModel() throws Exception {
		start();
		pickGalleryPhoto();
		answerPromptAndFinishAdjust(false);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		settle(100);
	}

	/**
	 * Counts ad requests by the exact message logged under the ad helper's log tag.
	 */
	private int adRequests() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChartBoostUtils")) {
			n += item.msg.equals("showAd(location) called") ? 1 : 0;
		}
		return n;
	}

	private File awaitSaved() throws InterruptedException {
		// Polls for up to 10 seconds for savedImageFile to be set, settling the looper between
		// checks so the save's result can be posted.
		for (long end = System.currentTimeMillis() + 10000; activity.savedImageFile == null && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			settle(20);
		}
		settle(20);
		return activity.savedImageFile;
	}

	@Test
	public void finalizeShowsComposedImageAdOnAlternateFinalizesAndSharePromptOnThird() throws Exception {
		startWithModel();
		assertTrue(activity.finalizeButton.isShown());
		click(R.id.ss_btn_finalize);
		assertEquals(UiStage.FINALIZE, activity.currentScreen);
		assertTrue(activity.finalizeContainer.isShown());
		assertFalse(activity.mainContainer.isShown());
		Bitmap photo = activity.model.getBitmap(), fin = activity.finalBitmap;
		assertEquals(photo.getWidth(), fin.getWidth());
		assertEquals(photo.getHeight(), fin.getHeight());
		// Samples the three diagonal quarter points, where nothing has been drawn over the photo,
		// so the final image must match it exactly.
		for (int k = 1; k < 4; k++) {
			int x = photo.getWidth() * k / 4, y = photo.getHeight() * k / 4;
			assertEquals(photo.getPixel(x, y), fin.getPixel(x, y));
		}
		View view = activity.finalBitmapView;
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		int want = fin.getPixel(fin.getWidth() / 2, fin.getHeight() / 2), got = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
		// Compares the blue, green and red bytes at the centre of the drawn view within 6 each,
		// allowing for scaling; alpha is left out.
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(want >> shift & 255, got >> shift & 255, 6);
		}
		// The first finalize requests no ad, the second requests one and the third does not, so
		// ads go to every other finalize.
		assertEquals(0, adRequests());

		click(R.id.ss_btn_back);
		click(R.id.ss_btn_finalize);
		assertEquals(1, adRequests());
		click(R.id.ss_btn_back);
		click(R.id.ss_btn_finalize);
		assertEquals(1, adRequests());

		// The third finalize also brings up the share prompt, and accepting it opens a chooser
		// around a send intent whose text contains the package name.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Like your new look?"));
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
	}

	@Test
	public void filterThumbnailRunsTheFilterIntoTheFinalImage() throws Exception {
		startWithModel();
		ViewGroup thumbs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ss_hsv_filters)).getChildAt(0);
		// The filter strip holds 23 thumbnails, one per packaged thumbnail.
		assertEquals(23, thumbs.getChildCount());
		for (int i = 0; i < 23; i++) {
			assertTrue(thumbs.getChildAt(i) instanceof EffectThumbView);
		}
		click(R.id.ss_btn_finalize);
		// Painting the render bitmap red first shows that the filter takes its input from the
		// render bitmap: the filtered final image is red near the top centre.
		activity.renderBitmap.eraseColor(Color.RED);
		thumbs.getChildAt(5).performClick();
		// The loading overlay is up as soon as the thumbnail is clicked and gone once the filter
		// work has been settled.
		assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
		settle(200);
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertEquals(Color.RED, activity.finalBitmap.getPixel(activity.finalBitmap.getWidth() / 2, 3));


		click(R.id.ss_btn_save);
		// Saving after a filter change makes a new file with the next number rather than counting
		// the first one as already saved.
		assertEquals("SuperStar_1.jpg", awaitSaved().getName());
		thumbs.getChildAt(2).performClick();
		settle(200);
		click(R.id.ss_btn_save);
		assertEquals("SuperStar_2.jpg", awaitSaved().getName());
	}

	@Test
	public void saveWritesTheJpegToTheAlbumOnceThenSaysAlreadySaved() throws Exception {
		startWithModel();
		click(R.id.ss_btn_finalize);
		File expected = new File(Environment.getExternalStorageDirectory(), "Pictures/MyPhotos/SuperStar_1.jpg");
		// A plain file placed where the album folder should be makes the save fail.
		expected.getParentFile().getParentFile().mkdirs();
		assertTrue(expected.getParentFile().createNewFile());
		int toasts = ShadowToast.shownToastCount();
		click(R.id.ss_btn_save);
		// Waits up to about 5 seconds for a new toast, since the failure is reported
		// asynchronously.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(10);
			settle(20);
		}
		assertEquals("Cannot save the image at this time. Try going back or restart this app.", ShadowToast.getTextOfLatestToast());
		// A failed save leaves savedImageFile null and hides the loading overlay, so the next save
		// tries again.
		assertNull(activity.savedImageFile);
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		assertTrue(expected.getParentFile().delete());

		click(R.id.ss_btn_save);
		File saved = awaitSaved();
		assertEquals(expected.getAbsolutePath(), saved.getAbsolutePath());
		Bitmap jpeg = android.graphics.BitmapFactory.decodeStream(new java.io.FileInputStream(saved));
		assertEquals(activity.finalBitmap.getWidth(), jpeg.getWidth());
		assertEquals("File saved as SuperStar_1 in MyPhotos folder.", ShadowToast.getTextOfLatestToast());
		// The written file is handed to the media scanner under its absolute path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());

		click(R.id.ss_btn_save);
		String again = ShadowToast.getTextOfLatestToast();
		// A second save of the same final image only reports the existing file name and writes
		// nothing.
		assertTrue(again, again.startsWith("Already saved") && again.endsWith(" SuperStar_1.jpg"));
		assertEquals(1, expected.getParentFile().list().length);

		// Leaving and finalizing again counts as a new image, so it saves under the next number.
		click(R.id.ss_btn_back);
		click(R.id.ss_btn_finalize);
		click(R.id.ss_btn_save);
		assertEquals("SuperStar_2.jpg", awaitSaved().getName());
	}

	@Test
	public void mailSavesFirstThenSharesTheSavedFile() throws Exception {
		startWithModel();
		click(R.id.ss_btn_finalize);
		// Mail saves the image first if needed, then shares that file as image/jpeg through a
		// chooser.
		click(R.id.ss_btn_mail);
		File saved = awaitSaved();
		assertTrue(saved.isFile());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		click(R.id.ss_btn_mail);
		assertEquals(Uri.fromFile(saved), shadowOf(activity).getNextStartedActivity()
				.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
		// A second mail shares the same saved file, so the folder still holds one file.
		assertEquals(1, saved.getParentFile().list().length);
	}

	@Test
	public void backReturnsFromFinalAndHairModeElseAsksToExit() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// A back press during the logo screen brings up no exit dialog.
		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		settle(1500);
		pickGalleryPhoto();
		answerPromptAndFinishAdjust(false);
		click(R.id.ss_btn_finalize);
		click(R.id.ss_btn_back);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertFalse(activity.finalizeContainer.isShown());
		assertTrue(activity.mainContainer.isShown());

		click(R.id.ss_btn_finalize);
		// Back from finalize also returns to the main screen and releases the final bitmap.
		activity.onBackPressed();
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertNull(activity.finalBitmap);

		View items = activity.findViewById(R.id.phs_btn_items);
		click(R.id.phs_btn_items);
		assertTrue(activity.inHairMode);
		activity.onBackPressed();
		assertFalse(activity.inHairMode);
		assertFalse(items.isSelected());
		assertFalse(activity.accessoryPopup.isShown());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// While the loading overlay is visible, back is ignored and the latest dialog stays the
		// same.
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.onBackPressed();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		activity.loadingLayout.setVisibility(View.GONE);

		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit the app?", shadowOf(exit).getMessage().toString());
		// Declining the exit prompt keeps the activity; accepting it finishes the activity.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(0);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(0);
		assertTrue(activity.isFinishing());
	}
}
