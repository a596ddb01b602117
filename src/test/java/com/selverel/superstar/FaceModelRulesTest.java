/*
 * Tests FaceModel's rules: default points on a blank photo, the six dots derived from the points,
 * mouth reset, saving to and reloading from the repository, and parsing the packaged model info.
 * It extends AppTestBase only for the runner and pts; it never starts the activity.
 */
package com.selverel.superstar;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.selverel.geometry.Point2D;
import com.selverel.superstar.a.FaceModel;
import com.selverel.superstar.a.ModelRepository;

import org.junit.Test;

import java.io.File;

public class FaceModelRulesTest extends AppTestBase {

	/**
	 * Builds a model around a blank bitmap of the given size and fills in its default points.
	 */
	private static FaceModel photoModel(int w, int h) {
		FaceModel m = new FaceModel();
		m.setBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		m.detectDefaultPoints();
		return m;
	}

	private static void assertInside(Point2D[] points, int w, int h) {
		for (Point2D p : points) {
			assertTrue(pts(points), p.x >= 0 && p.y >= 0 && p.x <= w && p.y <= h);
		}
	}

	@Test
	public void defaultPointsAndDotsLieInsideThePhoto() {
		// a wide, short photo: the head-top dots fall above it unless clamped
		FaceModel m = photoModel(400, 120);
		// Every default point and every dot must lie within [0, w] by [0, h].
		assertInside(m.facePoints.getPoints(), 400, 120);
		Point2D[] dots = m.getFacePoints();
		assertEquals(6, dots.length);
		assertInside(dots, 400, 120);
		// Dots 1, 3 and 5 run strictly left to right, and a second getFacePoints call returns the
		// same coordinates.
		assertTrue(dots[1].x < dots[3].x && dots[3].x < dots[5].x);
		assertEquals(pts(dots), pts(m.getFacePoints()));
	}

	@Test
	public void defaultPointsClearADetectedMouth() {
		FaceModel m = photoModel(300, 400);
		// Moves points 21 to 24 off zero; these are the points getMouth is expected to return
		// after the next detectDefaultPoints.
		for (int i = 21; i < 25; i++) {
			m.facePoints.getPoints()[i].set(100 + i, 200 + i);
		}
		m.detectDefaultPoints();
		assertEquals("(0.00,0.00)(0.00,0.00)(0.00,0.00)(0.00,0.00)", pts(m.facePoints.getMouth()));
	}

	@Test
	public void dataFileRoundTrip() throws Exception {
		FaceModel m = photoModel(300, 400);
		// Called before saving so the dots exist when the model is written.
		m.getFacePoints();
		m.facePoints.setExtraPoint(new Point2D(new double[] {12, 34}), 0);
		m.facePoints.setMirrored(true);
		m.save();
		assertTrue(new File(m.getFilePath()).isFile());
		// The data file has a fixed expected length.
		assertEquals(505, new File(m.getDataPath()).length());
		m.save(); // rewrites the same model's data

		FaceModel[] saved = ModelRepository.getInstance().getModels();
		// Saving twice still leaves one model in the repository, so a second save replaces the
		// data rather than adding a model.
		assertEquals(1, saved.length);
		FaceModel back = saved[0];
		assertEquals(m.fileName, back.fileName);
		assertEquals(pts(m.facePoints.getPoints()), pts(back.facePoints.getPoints()));
		assertEquals(pts(m.getFacePoints()), pts(back.getFacePoints()));
		assertTrue(back.facePoints.isMirrored());
		assertEquals(300, back.getWidth());
		assertEquals(400, back.getHeight());
	}

	@Test
	public void packagedModelInfoIsParsed() {
		FaceModel[] models = FaceModel.parseModelInfo("models/info.plist");
		assertEquals(2, models.length);
		assertEquals("asset://models/model2.jpg", models[1].fileName);
		Point2D[] p = models[1].facePoints.getPoints();
		// Points 0 and 24 of the second model are compared as text, together with its face box and
		// its mirrored flag being unset.
		assertEquals("(164.00,295.00)(240.00,437.00)", pts(new Point2D[] {p[0], p[24]}));
		assertFalse(models[1].facePoints.isMirrored());
		assertEquals("145.0,215.0,190.0,200.0", models[1].faceBox.x + "," + models[1].faceBox.y + ","
				+ models[1].faceBox.width + "," + models[1].faceBox.height);
	}
}
