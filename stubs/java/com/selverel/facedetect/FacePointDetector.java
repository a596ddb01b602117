// Stand-in for the native face-point engine com.selverel.facedetect.FacePointDetector: places the
// points in proportion to the face box (FaceBoxFinder's, else the centred box FaceModel uses).
package com.selverel.facedetect;

import android.graphics.Bitmap;

import com.selverel.appsupport.FaceBoxFinder;
import com.selverel.geometry.Box2D;

public class FacePointDetector {

	private static FacePointDetector instance;

	public static synchronized FacePointDetector getInstance() {
		if (instance == null)
			instance = new FacePointDetector();
		return instance;
	}

	/**
	 * 40 ints as x,y pairs: 0-3 unused, 4-11 left eye and 12-19 right eye (corner, top, corner,
	 * bottom), 20-31 nose (wing, left of top, tip, right of top, wing, bottom centre), 32-39 mouth
	 * (corner, top, corner, bottom).
	 */
	public int[] detectPoints(Bitmap bmp) {
		Box2D box = FaceBoxFinder.findFaceBox(bmp);
		if (box == null) {
			box = new Box2D();
			box.width = bmp.getWidth() / 3;
			box.height = bmp.getHeight() / 3;
			box.x = (bmp.getWidth() - box.width) / 2f;
			box.y = (bmp.getHeight() - box.height) / 2f;
		}

		float w = box.width, h = box.height, cx = box.x + w / 2;
		float eyeY = box.y + h * 0.4f;
		float noseY = box.y + h * 0.825f;
		float mouthY = box.y + h * 0.95f;
		int[] p = new int[40];

		eye(p, 4, box.x + w / 10, cx - w / 8, eyeY, 0.3f);
		eye(p, 12, cx + w / 8, box.x + w - w / 10, eyeY, 0.3f);

		set(p, 20, cx - w * 2 / 9, noseY);
		set(p, 22, cx - w / 18, noseY - h / 16);
		set(p, 24, cx, noseY - h / 24);
		set(p, 26, cx + w / 18, noseY - h / 16);
		set(p, 28, cx + w * 2 / 9, noseY);
		set(p, 30, cx, noseY + h / 16);

		eye(p, 32, cx - w * 0.22f, cx + w * 0.22f, mouthY, 0.12f);
		return p;
	}

	/** Corner, top, corner, bottom of an outline from x0 to x1; top and bottom lie ratio * width off y. */
	private static void eye(int[] p, int i, float x0, float x1, float y, float ratio) {
		float mid = (x0 + x1) / 2, dy = ratio * (x1 - x0);
		set(p, i, x0, y);
		set(p, i + 2, mid, y - dy);
		set(p, i + 4, x1, y);
		set(p, i + 6, mid, y + dy);
	}

	private static void set(int[] p, int i, float x, float y) {
		p[i] = Math.round(x);
		p[i + 1] = Math.round(y);
	}
}
