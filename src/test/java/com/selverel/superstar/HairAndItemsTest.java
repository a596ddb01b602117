/*
 * Exercises the hair tools, dyes, accessories, makeup, undo and brush strokes on a scanned photo
 * by clicking the real views. Results are read back from the GL view's undo count and hair flag,
 * from the tool mode on the render side and from bitmaps drawn from the painting layer. Render
 * state is only read after settling or draining the render thread, since changes are queued there.
 */
package com.selverel.superstar;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selverel.superstar.layout.HairTool;
import com.selverel.superstar.layout.SuperStarGLView;
import com.selverel.superstar.princesshairsalon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class HairAndItemsTest extends AppTestBase {
	/**
	 * Expected toast text when a dye is tapped before any hair is on the photo.
	 */
	static final String DYE_TOAST = "Please try on a hair style before using the color dyes";

	private void startWithPhoto() throws Exception {
		start();
		pickGalleryPhoto();
		answerPromptAndFinishAdjust(false);
	}

	private View click(int id) {
		View v = activity.findViewById(id);
		v.performClick();
		settle(100);
		return v;
	}

	/** Chooser item views come first (0 is "No hair"), the colour wheel last. */
	private View hairItem(int i) {
		// The colour wheel is the chooser's last child, so hair items are indices 0 up to
		// childCount - 2.
		return activity.hairChooser.getChildAt(i);
	}

	private void tapHairItem(int i) {
		hairItem(i).performClick();
		settle(200);
	}

	private int undoCount() {
		return activity.glView.jniGetUndoStackCount();
	}

	private String visibleItems() {
		StringBuilder s = new StringBuilder();
		// Joins the indices of visible hair items as digits, such as "014". This is only
		// unambiguous while indices stay below 10.
		for (int i = 0; i < activity.hairChooser.getChildCount() - 1; i++) {
			if (hairItem(i).getVisibility() == View.VISIBLE) {
				s.append(i);
			}
		}
		return s.toString();
	}

	private Object toolMode() throws Exception {
		// The tool mode is a private field of the GL view, so it is read by reflection after the
		// render thread has drained.
		drainRenderThread();
		Field f = SuperStarGLView.class.getDeclaredField("currentToolMode");
		f.setAccessible(true);
		return f.get(activity.glView);
	}

	private ViewGroup page(int i) {
		// Pages of the bottom scroller are children of its single content child; page 1 holds the
		// dyes.
		return (ViewGroup) ((ViewGroup) activity.bottomScroll.getChildAt(0)).getChildAt(i);
	}

	@Test
	public void hairItemFromChooserSetsHairAndItemZeroRemovesIt() throws Exception {
		startWithPhoto();
		click(R.id.phs_btn_waver);
		View wheel = activity.hairChooser.getChildAt(activity.hairChooser.getChildCount() - 1);
		// The colour wheel stays hidden until a hair item is on the photo.
		assertEquals(View.GONE, wheel.getVisibility());
		tapHairItem(1);
		assertEquals(1, activity.glView.jniIsHairSet());
		assertEquals(View.VISIBLE, wheel.getVisibility());
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		int before = undoCount();
		((ViewGroup) wheel).getChildAt(4).performClick();
		settle(100);
		assertEquals(before + 1, undoCount());
		// Item 0 takes the hair off again and hides the wheel.
		tapHairItem(0);
		assertEquals(0, activity.glView.jniIsHairSet());
		assertEquals(View.GONE, wheel.getVisibility());
	}

	@Test
	public void sevenDyesToastWithoutHairAndColourTheHairWithIt() throws Exception {
		startWithPhoto();
		ViewGroup dyes = page(1);
		assertEquals(7, dyes.getChildCount());
		for (int i = 0; i < 7; i++) {
			ShadowToast.reset();
			dyes.getChildAt(i).performClick();
			settle(50);
			assertEquals("dye " + i, DYE_TOAST, ShadowToast.getTextOfLatestToast());
		}
		// Without hair, each of the seven dyes only shows the toast. The undo count stays at its
		// starting value of 1.
		assertEquals(1, undoCount());
		click(R.id.phs_btn_curler);
		tapHairItem(3);
		for (int i = 0; i < 7; i++) {
			int before = undoCount();
			ShadowToast.reset();
			dyes.getChildAt(i).performClick();
			settle(100);
			assertNull("dye " + i, ShadowToast.getTextOfLatestToast());
			assertEquals("dye " + i, before + 1, undoCount());
		}
		// Using a dye closes the hair chooser.
		assertEquals(View.GONE, activity.hairChooser.getVisibility());
	}

	@Test
	public void hairToolsOpenChooserOrNeedHairAndToggleOff() throws Exception {
		startWithPhoto();
		int[] irons = { R.id.phs_btn_waver, R.id.phs_btn_straightener, R.id.phs_btn_curler };
		// Each iron shows item 0 plus its own two styles: the waver shows 1 and 4, the
		// straightener 2 and 5, and the curler 3 and 6.
		String[] shown = { "014", "025", "036" };
		for (int i = 0; i < 3; i++) {
			View b = click(irons[i]);
			assertTrue(b.isSelected());
			assertEquals(View.VISIBLE, activity.hairChooser.getVisibility());
			assertEquals(shown[i], visibleItems());
			assertEquals(HairTool.IRONS, toolMode());
		}
		// Clicking the selected iron again deselects it and hides the chooser.
		View curler = click(R.id.phs_btn_curler);
		assertFalse(curler.isSelected());
		assertEquals(View.GONE, activity.hairChooser.getVisibility());

		ShadowToast.reset();
		// Without hair, the brush and scissors show a toast and stay unselected, and the tool mode
		// stays IRONS.
		assertFalse(click(R.id.phs_btn_hairbrush).isSelected());
		assertEquals("Please try on a hair style before using the brush", ShadowToast.getTextOfLatestToast());
		assertFalse(click(R.id.phs_btn_scissors).isSelected());
		assertEquals("Please try on a hair style before using the scissors", ShadowToast.getTextOfLatestToast());
		assertEquals(HairTool.IRONS, toolMode());

		click(R.id.phs_btn_waver);
		tapHairItem(4);
		ShadowToast.reset();
		View brush = click(R.id.phs_btn_hairbrush);
		assertTrue(brush.isSelected());
		assertEquals(HairTool.HAIRBRUSH, toolMode());
		// Selecting scissors deselects the brush, and a second click on scissors turns it off.
		View scissors = click(R.id.phs_btn_scissors);
		assertTrue(scissors.isSelected());
		assertFalse(brush.isSelected());
		assertEquals(HairTool.SCISSORS, toolMode());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(click(R.id.phs_btn_scissors).isSelected());
	}

	@Test
	public void backLeavesHairModeElseAsksToExit() throws Exception {
		startWithPhoto();
		View items = click(R.id.phs_btn_items);
		assertTrue(activity.inHairMode);
		// The first back press only leaves hair mode and closes the accessory popup; no dialog is
		// showing afterwards.
		activity.onBackPressed();
		settle(50);
		assertFalse(activity.inHairMode);
		assertFalse(items.isSelected());
		assertEquals(View.GONE, activity.accessoryPopup.getVisibility());
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		activity.onBackPressed();
		settle(50);
		// With hair mode already off, the next back press shows the exit dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void accessoryLandsOnPaintingLayoutAndFinalImage() throws Exception {
		startWithPhoto();
		View items = click(R.id.phs_btn_items);
		assertTrue(items.isSelected());
		assertEquals(View.VISIBLE, activity.accessoryPopup.getVisibility());
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.accessoryPopup.getChildAt(1)).getChildAt(0);
		View thumb = row.getChildAt(0);
		// Each thumbnail's tag holds its image path, so the asset prefix is stripped to open the
		// same file from the assets.
		Bitmap acc = BitmapFactory.decodeStream(activity.getAssets().open(((String) thumb.getTag()).replace("asset://", "")));
		int accCentre = acc.getPixel(acc.getWidth() / 2, acc.getHeight() / 2);
		assertEquals(255, Color.alpha(accCentre));

		int w = activity.model.getWidth(), h = activity.model.getHeight();
		Bitmap plain = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		activity.glView.getOpenGLDisplayedImage(plain);
		// Renders the photo before the accessory is added, so the centre can be shown to change
		// only because of the accessory.
		assertNotEquals(accCentre, plain.getPixel(w / 2, h / 2));

		thumb.performClick();
		settle(100);
		Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		activity.paintingLayout.drawTo(new Canvas(layer));
		assertEquals(accCentre, layer.getPixel(w / 2, h / 2));
		// The accessory is placed at the centre of the painting layer, and the layer stays
		// transparent at the corner.
		assertEquals(0, Color.alpha(layer.getPixel(0, 0)));

		click(R.id.ss_btn_finalize);
		assertEquals(UiStage.FINALIZE, activity.currentScreen);
		assertEquals(accCentre, activity.finalBitmap.getPixel(w / 2, h / 2));
		// The final image puts the layer over the render: the centre shows the accessory and the
		// corner matches the plain render.
		assertEquals(plain.getPixel(0, 0), activity.finalBitmap.getPixel(0, 0));
	}

	@Test
	public void accessoryPanelClosesByItsButtonOrTheSelectedTool() throws Exception {
		startWithPhoto();
		View items = click(R.id.phs_btn_items);
		// Child 0 of the popup acts as its close button and also deselects the items button.
		activity.accessoryPopup.getChildAt(0).performClick();
		settle(50);
		assertEquals(View.GONE, activity.accessoryPopup.getVisibility());
		assertFalse(items.isSelected());
		click(R.id.phs_btn_items);
		// A second click on the items button closes the popup and leaves hair mode.
		click(R.id.phs_btn_items);
		assertEquals(View.GONE, activity.accessoryPopup.getVisibility());
		assertFalse(activity.inHairMode);
	}

	@Test
	public void makeupSwatchReachesRendererAndCloseReturnsToMain() throws Exception {
		startWithPhoto();
		// The chooser is made visible directly, and tab 1 is then opened.
		activity.makeupChooser.setVisibility(View.VISIBLE);
		ViewGroup tabs = (ViewGroup) activity.makeupChooser.getChildAt(0);
		tabs.getChildAt(1).performClick();
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.makeupChooser.getChildAt(1)).getChildAt(0);
		View swatch = null;
		// The first child with a click listener is taken as the swatch, skipping any that only
		// decorate the row.
		for (int i = 0; swatch == null; i++) {
			if (row.getChildAt(i).hasOnClickListeners()) {
				swatch = row.getChildAt(i);
			}
		}
		int before = undoCount();
		swatch.performClick();
		settle(100);
		assertEquals(before + 1, undoCount());
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		// The last tab closes the makeup chooser.
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		settle(50);
		assertEquals(View.GONE, activity.makeupChooser.getVisibility());
	}

	@Test
	public void undoTakesBackHairAndSaysNothingToUndoAtTheModel() throws Exception {
		startWithPhoto();
		ShadowToast.reset();
		click(R.id.ss_btn_undo);
		// At the bare model the undo stack holds one entry, which cannot be undone.
		assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
		assertEquals(1, undoCount());
		click(R.id.phs_btn_waver);
		tapHairItem(1);
		assertEquals(2, undoCount());
		ShadowToast.reset();
		click(R.id.ss_btn_undo);
		assertNull(ShadowToast.getTextOfLatestToast());
		// Undo removes the hair and brings the count back to the model's single entry.
		assertEquals(1, undoCount());
		assertEquals(0, activity.glView.jniIsHairSet());
		assertEquals(View.GONE, activity.loadingLayout.getVisibility());
		click(R.id.ss_btn_undo);
		assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brushStrokeEndsAtTheCurrentTouchAfterItsHistorySamples() throws Exception {
		startWithPhoto();
		// Sets the menu to the painting mode this stroke needs.
		activity.onMenuChanged(activity.menuPopup, false, 2, 0);
		ViewGroup layer = activity.paintingLayout;
		float cx = layer.getWidth() / 2f, cy = layer.getHeight() / 2f;
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 100, cy, 0);
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, cx - 60, cy, 0);
		// addBatch turns the move's first point, at cx - 60, into a history sample and makes cx +
		// 60 the current point. Only the stroke out to the current touch crosses the centre.
		move.addBatch(20, cx + 60, cy, 1, 1, 0);
		assertTrue(layer.dispatchTouchEvent(down));
		layer.dispatchTouchEvent(move);
		int w = activity.model.getWidth(), h = activity.model.getHeight();
		Bitmap painted = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		activity.paintingLayout.drawTo(new Canvas(painted));
		// A black centre pixel shows the stroke was drawn through the current touch and not just
		// through the history samples.
		assertEquals(Color.BLACK, painted.getPixel(w / 2, h / 2));
	}
}
