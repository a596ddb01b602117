/*
 * Robolectric tests of the face-model flow: opening a packaged or saved model through
 * ModelPickerActivity, and dragging a face dot on the adjust screen until the moved point reaches
 * the FaceModel, the renderer's hair placement and the saved files. pickModel builds the real
 * picker activity, taps an item and hands the picker's result to MainActivity.onActivityResult
 * directly. displayed() copies the rendered image into a bitmap, and touch() sends single touch
 * events to the dot view.
 */
package com.selverel.superstar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selverel.geometry.Point2D;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.superstar.a.FaceModel;
import com.selverel.superstar.a.ModelRepository;
import com.selverel.superstar.princesshairsalon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

public class ModelsTest extends AppTestBase {

	/** Models button → picker → tap item `position` (of `count`) → its result back to MainActivity. */
	private void pickModel(int count, int position) {
		Intent intent = clickPanelButton("Models");
		assertEquals(ModelPickerActivity.class.getName(), intent.getComponent().getClassName());
		ModelPickerActivity picker = Robolectric.buildActivity(ModelPickerActivity.class, intent).setup().get();
		// The grid is taken as the first child of the content view, so the picker must use the
		// grid as its whole content.
		GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(count, grid.getAdapter().getCount());
		// Taps the item with id equal to its position; the picker then sets its result and
		// finishes.
		grid.performItemClick(null, position, position);
		assertTrue(picker.isFinishing());
		activity.onActivityResult(ModelPickerActivity.REQUEST_CODE, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle(500);
	}

	private Bitmap displayed() {
		// Sized to the model bitmap, the size of the image the renderer copies into it.
		Bitmap b = Bitmap.createBitmap(activity.model.getBitmapWidth(), activity.model.getBitmapHeight(), Bitmap.Config.ARGB_8888);
		activity.glView.getOpenGLDisplayedImage(b);
		return b;
	}

	private void touch(int action, float[] at) {
		// Down time 0 and no meta state; at holds view coordinates.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		activity.dotView.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void packagedModelOpensWithItsHairVariant() {
		start();
		// Two packaged models; position 1 is the second, model2.jpg.
		pickModel(2, 1);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertFalse(activity.newPhotoLayout.isShown());
		assertTrue(activity.model.isInAssets());
		assertTrue(activity.model.fileName.endsWith("model2.jpg"));
		// The hair item of the model's variant gets the translucent white highlight, and the
		// renderer reports that hair is set.
		assertEquals(0x60ffffff, ((ColorDrawable) activity.hairChooser.getChildAt(2).getBackground()).getColor());
		assertEquals(1, activity.glView.jniIsHairSet());
	}

	@Test
	public void draggedDotReachesModelAndRendererAndSavedModelReopens() throws Exception {
		start();
		pickGalleryPhoto();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "Yes"
		settle(100);
		Point2D[] dots = activity.model.getFacePoints();
		String face = pts(activity.model.facePoints.getPoints());

		// Model to view: points are scaled by the loaded-to-original ratio s first, then mapped by
		// viewMatrix, which gives the on-screen position of dot 0.
		Matrix toView = new Matrix(activity.viewMatrix);
		float s = (float) activity.glView.getScaleLoadedVsOriginal();
		toView.preScale(s, s);
		float[] at = {(float) dots[0].x, (float) dots[0].y};
		toView.mapPoints(at);
		touch(MotionEvent.ACTION_DOWN, at);
		// Drags 60 view pixels down, then releases at the same place.
		at[1] += 60;
		touch(MotionEvent.ACTION_MOVE, at);
		touch(MotionEvent.ACTION_UP, at);
		activity.findViewById(R.id.ss_btn_adjdone).performClick();
		settle(300);

		// The inverse maps the drop point back to model coordinates, so the expected y is in the
		// same units as getFacePoints.
		Matrix toModel = new Matrix();
		toView.invert(toModel);
		toModel.mapPoints(at);
		Point2D[] moved = activity.model.getFacePoints();
		assertEquals(at[1], moved[0].y, 0.01);
		// Only dot 0 moved: dots 1 to 5 are unchanged, and so is the full facePoints set.
		assertEquals(pts(Arrays.copyOfRange(dots, 1, 6)), pts(Arrays.copyOfRange(moved, 1, 6)));
		assertEquals(face, pts(activity.model.facePoints.getPoints()));

		// the hair is placed by the dots' points: with the undragged ones it lands elsewhere
		activity.findViewById(R.id.phs_btn_waver).performClick();
		activity.hairChooser.getChildAt(1).performClick();
		settle(200);
		Bitmap shown = displayed();
		final FaceModel undragged = activity.model.copy();
		// The copy reports the dots from before the drag, so hair placed from it must render
		// differently.
		assertEquals(pts(dots), pts(undragged.getFacePoints()));
		// Runs on the render thread, where the renderer's state is changed.
		activity.glView.postOnRenderThread(() -> activity.glView.setHairPoints(undragged, 1.0));
		assertFalse(shown.sameAs(displayed()));

		File png = new File(activity.model.getFilePath());
		assertTrue(png.getParentFile().equals(ModelRepository.getInstance().getModelDir()) && png.exists());
		// Saving wrote the PNG into the repository's model folder and a 505-byte data file.
		assertEquals(505, new File(activity.model.getDataPath()).length());
		FaceModel[] saved = ModelRepository.getInstance().getModels();
		assertEquals(1, saved.length);

		// Three entries now: the two packaged models plus the saved one at position 2.
		pickModel(3, 2);
		assertEquals(UiStage.MAIN, activity.currentScreen);
		assertEquals(png.getName(), activity.model.fileName);
		assertEquals(pts(moved), pts(activity.model.getFacePoints()));
		assertEquals(face, pts(activity.model.facePoints.getPoints()));
	}
}
