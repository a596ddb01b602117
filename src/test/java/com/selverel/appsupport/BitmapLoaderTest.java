/*
 * Tests the bitmap helpers by running each against real encoded images under Robolectric. The
 * helpers covered are the sampled decode with its pixel limit, bounds reading across path
 * prefixes, mutable copies and saving to the gallery. Test PNGs are built on the fly from a solid
 * red bitmap, so the decoded size and first pixel can be checked exactly.
 */
package com.selverel.appsupport;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

	/**
	 * Writes a w by h bitmap filled with red to a new temporary PNG at full quality, so any decode
	 * of it should read back red.
	 */
	static File png(int w, int h) throws IOException {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/**
	 * Compares both sizes as one "WxH" string, so a failure shows width and height together.
	 */
	static void assertSize(int w, int h, Bitmap b) {
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	@Test
	public void sampledDecodeStaysUnderThePixelLimit() throws Exception {
		FileImageSource src = new FileImageSource(png(500, 400));
		// limit -> expected scale (raised to a power of two)
		int[][] cases = { { -1, 1 }, { 200000, 1 }, { 20000, 4 }, { 12000, 8 }, { 2000, 16 }, { 1999, 16 } };
		for (int[] c : cases) {
			Bitmap b = BitmapLoader.decodeBitmapSampled(src, Bitmap.Config.ARGB_8888, c[0]);
			assertSize(500 / c[1], 400 / c[1], b);
			assertTrue(b.isMutable());
			assertEquals(Color.RED, b.getPixel(0, 0));
		}
		// A null config with a negative limit is expected to fail with some RuntimeException.
		try {
			BitmapLoader.decodeBitmapSampled(src, null, -5);
			fail();
		} catch (RuntimeException expected) {
		}
		// A zero-byte file is not a decodable image, and decodeFile must report it as an
		// IOException rather than returning null.
		File empty = File.createTempFile("bad", ".jpg");
		try {
			BitmapLoader.decodeFile(empty, null, -1);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void boundsAndPathPrefixes() throws Exception {
		File f = png(500, 400);
		BitmapFactory.Options o = BitmapLoader.readBounds(new FileImageSource("file://" + f.getPath()));
		assertEquals(500, o.outWidth);
		assertEquals(400, o.outHeight);
		o = BitmapLoader.readBounds(BitmapLoader.openImageSource("asset://effectthumbs/f00_default.jpg"));
		assertEquals(70, o.outWidth);
		assertEquals(100, o.outHeight);
		// A missing file gives options with no positive width instead of an exception.
		assertTrue(BitmapLoader.readBounds(new FileImageSource("/no/such.png")).outWidth <= 0);

		// the deprecated loaders square their limit: 100 means 10,000 pixels
		assertSize(62, 50, BitmapLoader.loadBitmapPath("file://" + f.getPath(), null, 100));
		assertSize(62, 50, BitmapLoader.loadBitmapPath(f.getPath(), null, 100));
		// An asset path with a 1024 limit, which squares to 1,048,576 pixels, is expected to come
		// back at 256x256.
		assertSize(256, 256, BitmapLoader.loadBitmapPath("asset://loading.png", Bitmap.Config.RGB_565, 1024));
	}

	@Test
	public void makeMutableKeepsOrCopiesToArgb() {
		Bitmap ok = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		assertSame(ok, BitmapLoader.makeMutable(ok));
		Bitmap src = Bitmap.createBitmap(4, 3, Bitmap.Config.RGB_565);
		src.eraseColor(Color.BLUE);
		src = src.copy(Bitmap.Config.RGB_565, false);
		Bitmap dst = BitmapLoader.makeMutable(src);
		assertNotSame(src, dst);
		assertTrue(dst.isMutable());
		assertEquals(Bitmap.Config.ARGB_8888, dst.getConfig());
		assertSize(4, 3, dst);
		assertEquals(Color.BLUE, dst.getPixel(3, 2));
		assertTrue(src.isRecycled());
	}

	@Test
	public void saveToGalleryNamesAlbumAndNumbersFiles() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		// Each pair is a requested name and the expected path under Pictures. A leading @ picks
		// the album, and without it MyPhotos is used. A counter starting at 1 is appended, so the
		// repeated @Album name becomes pic2. A leading slash is dropped, and a name that already
		// ends in .jpg is kept unnumbered.
		String[][] cases = { { "@Album/sub/pic", "Album/sub/pic1.jpg" }, { "@Album/sub/pic", "Album/sub/pic2.jpg" },
				{ "a/b/name", "MyPhotos/a/b/name1.jpg" }, { "/c/name", "MyPhotos/c/name1.jpg" },
				{ "fixed.jpg", "MyPhotos/fixed.jpg" } };
		for (String[] c : cases) {
			List<File> saved = new ArrayList<>();
			BitmapLoader.saveToGallery(activity, bmp, c[0], saved::add);
			// The saved file reaches the callback asynchronously, so the main looper is idled
			// every 10 ms for up to about 5 seconds until it arrives.
			for (int i = 0; i < 500 && saved.isEmpty(); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(new File(pictures, c[1]).getPath(), saved.get(0).getPath());
			assertTrue(saved.get(0).length() > 0);
		}
		// Only the last toast is checked, and it names the fixed.jpg case without its extension.
		assertEquals("File saved as fixed in MyPhotos folder.", ShadowToast.getTextOfLatestToast());
	}
}
