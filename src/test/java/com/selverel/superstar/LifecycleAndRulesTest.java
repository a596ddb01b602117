/*
 * Robolectric tests that run MainActivity through its lifecycle and check what each step does to
 * analytics, ads, the undo folder and ACRA, plus single rules of InterstitialAds, PhotoSaver,
 * AdBanner, AppKeys and ProgressOverlay. field() reads private state by reflection, so assertions
 * can see which contexts FlurryAgent holds as in session and which activity Chartboost holds.
 * logged() counts log lines, because ad attempts show up only as log messages. Tests that change
 * static state (the InterstitialAds locations, AdBanner.testMode, AppKeys.instance) restore it in
 * finally blocks so later tests start from the same state.
 */
package com.selverel.superstar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.selverel.appsupport.AdBanner;
import com.selverel.appsupport.AppKeys;
import com.selverel.appsupport.InterstitialAds;
import com.selverel.appsupport.PhotoSaver;
import com.selverel.appsupport.StorageUtils;
import com.selverel.libs.widget.ProgressOverlay;
import com.selverel.superstar.princesshairsalon.R;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Lifecycle and the rules of the ads, the store link, the loading overlay and PhotoSaver. */
public class LifecycleAndRulesTest extends AppTestBase {

	/**
	 * Reads a field declared on class c, private or not; target is null for a static field.
	 * Inherited fields must be read through the class that declares them, or getDeclaredField
	 * throws NoSuchFieldException.
	 */
	private static Object field(Class<?> c, Object target, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * True while the activity is in FlurryAgent's private list of contexts with an open session,
	 * that is, between onStartSession and onEndSession for it.
	 */
	private boolean inFlurrySession() throws Exception {
		return ((List<?>) field(FlurryAgent.class, null, "openContexts")).contains(activity);
	}

	/**
	 * The activity held by the shared Chartboost instance; it is set on start and cleared on stop
	 * for that same activity.
	 */
	private Object chartboostActivity() throws Exception {
		return field(Chartboost.class, Chartboost.a(), "activity");
	}

	/**
	 * Counts log entries under tag whose message equals msg exactly. Tests compare counts before
	 * and after an action so that earlier entries in the same test are not counted.
	 */
	private int logged(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.equals(msg) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void lifecycleDrivesAnalyticsAdsUndoFolderAndAcra() throws Exception {
		File undoDir = StorageUtils.getStorageDir(RuntimeEnvironment.getApplication().getString(R.string.undo_dir));
		File stale = new File(undoDir, "old/1.dat");
		// The stale file must be gone after start, which shows that start empties the undo folder
		// and does not only create it.
		assertTrue(stale.getParentFile().mkdirs() && stale.createNewFile());
		start();
		assertTrue(undoDir.isDirectory());
		assertFalse(stale.exists());
		assertTrue(inFlurrySession());
		assertSame(activity, chartboostActivity());
		// The report form URI carries the package name as its id parameter.
		assertEquals("http://crash-reports.example/nativemobile/androidapps/ACRA/add.php?id=" + activity.getPackageName(),
				ACRA.getConfig().formUri());
		assertNotNull(ACRA.getErrorReporter());

		String restartAd = "Failed to Load Interstitial for location: Restart";
		// Earlier Restart attempts are counted first, so only the attempt caused by the restart
		// below is measured.
		int ads = logged("ChartBoostUtils", restartAd);
		controller.pause().stop();
		assertFalse(inFlurrySession());
		assertNull(chartboostActivity());
		// Coming back from stop reopens the analytics session, gives Chartboost the activity again
		// and makes exactly one Restart interstitial attempt.
		controller.restart().resume();
		assertTrue(inFlurrySession());
		assertSame(activity, chartboostActivity());
		assertEquals(ads + 1, logged("ChartBoostUtils", restartAd));
		// A second stop and restart cycle adds no attempt, so the count stays at ads + 1.
		controller.pause().stop().restart().resume();
		assertEquals(ads + 1, logged("ChartBoostUtils", restartAd));

		// Destroy removes the undo folder altogether.
		controller.pause().stop().destroy();
		assertFalse(undoDir.exists());
	}

	@Test
	public void recreateRestoresARequestInFlightAndReportsALostPolaroid() throws Exception {
		start();
		// The first recreate has no request in flight, so nothing is resumed and requestedActivity
		// stays empty.
		controller.recreate();
		activity = controller.get();
		settle(1500);
		assertFalse(activity.shouldResume);
		assertEquals("", MainActivity.requestedActivity);

		// requestedActivity is static, so it survives recreate; setting it imitates a Polaroid
		// request that was pending when the activity died.
		MainActivity.requestedActivity = "CompoundDisplayLayout_Polaroid";
		controller.recreate();
		activity = controller.get();
		settle(1500);
		assertTrue(activity.shouldResume);
		assertEquals("", MainActivity.requestedActivity);
		assertEquals("This app was terminated by your device unexpectedly...",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Besides the message, the lost Polaroid request brings back the new-photo panel.
		assertTrue(activity.newPhotoLayout.isShown());
	}

	@Test
	public void interstitialLocationRules() throws Exception {
		start();
		// start has already added both event keys, so adding one of them again returns false.
		assertFalse(InterstitialAds.addLocation(activity.finalizeEventKey));
		assertFalse(InterstitialAds.isAdReady());
		InterstitialAds.showAdAt(activity.restartEventKey);
		assertEquals(1, logged("Chartboost", "no interstitial for location Restart"));
		// A location that was never added is not passed on under its own name. The single Default
		// line shows that it falls back to the default location.
		InterstitialAds.showAdAt("never added");
		assertEquals(0, logged("Chartboost", "no interstitial for location never added"));
		assertEquals(1, logged("Chartboost", "no interstitial for location Default"));

		// The private locations list of the InterstitialAds singleton, kept so the finally block
		// can remove what this test adds.
		List<?> locations = (List<?>) field(InterstitialAds.class, field(InterstitialAds.class, null, "instance"), "locations");
		try {
			// With Restart and Finalize already present, three more fit, which puts the limit at
			// five entries.
			assertTrue(InterstitialAds.addLocation("a"));
			assertTrue(InterstitialAds.addLocation("b"));
			assertTrue(InterstitialAds.addLocation("c"));
			// Once the list is full, a new name (d) and a duplicate (a) both throw the limit
			// error, so the size check runs before any duplicate check.
			for (String full : new String[] {"d", "a"}) {
				try {
					InterstitialAds.addLocation(full);
					fail(full);
				} catch (RuntimeException expected) {
					assertEquals("Maximum number of locations reached.  Cannot add more.", expected.getMessage());
				}
			}
		} finally {
			// Keeps only the two event keys, putting the singleton back as start left it.
			locations.retainAll(java.util.Arrays.asList(activity.restartEventKey, activity.finalizeEventKey));
		}
		assertEquals(2, locations.size());
	}

	@Test
	public void nextAvailableFileNumbersPastTheHighestExisting() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
		// A folder that does not exist yet gives number 1.
		assertEquals("SuperStar_1.jpg", PhotoSaver.nextAvailableFile(dir, "SuperStar_", ".jpg").getName());
		assertTrue(dir.mkdirs());
		// Only names with the prefix, a numeric part and the .jpg suffix count. SuperStar_x.jpg,
		// SuperStar_40.png and Other_50.jpg are ignored, so the highest is 10 and the next file is
		// SuperStar_11.jpg, not SuperStar_3.jpg.
		for (String name : new String[] {"SuperStar_2.jpg", "SuperStar_10.jpg", "SuperStar_x.jpg", "SuperStar_40.png", "Other_50.jpg"}) {
			assertTrue(new File(dir, name).createNewFile());
		}
		File next = PhotoSaver.nextAvailableFile(dir, "SuperStar_", ".jpg");
		assertEquals(new File(dir, "SuperStar_11.jpg").getAbsoluteFile(), next);
	}

	@Test
	public void bannerRequestGetsTestDevicesOnlyInTestMode() {
		final List<String> devices = new ArrayList<>();
		// Overrides addTestDevice to record every id, so the test sees exactly what addTestDevices
		// passes in.
		AdRequest request = new AdRequest() {
			@Override
			public AdRequest addTestDevice(String testDevice) {
				devices.add(testDevice);
				return this;
			}
		};
		// Outside test mode no test device is added.
		AdBanner.addTestDevices(request);
		assertEquals(0, devices.size());
		AdBanner.testMode = true;
		try {
			AdBanner.addTestDevices(request);
		} finally {
			AdBanner.testMode = false;
		}
		// Test mode adds 12 device ids to the request.
		assertEquals(12, devices.size());
	}

	@Test
	public void storePageOpensBeforeTheKeysAreMade() throws Exception {
		start();
		// Clears the AppKeys singleton to imitate a store link opened before the keys exist, then
		// restores it in finally.
		Field instance = AppKeys.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object keys = instance.get(null);
		instance.set(null, null);
		try {
			AppKeys.openStore(activity, "com.example.app");
		} finally {
			instance.set(null, keys);
		}
		assertEquals("market://details?id=com.example.app", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void loadingOverlayFillsTheParentThroughTheGivenParams() {
		start();
		LinearLayout parent = new LinearLayout(activity);
		ProgressOverlay overlay = new ProgressOverlay(activity);
		// The 10x10 size passed in is not kept; the overlay ends up MATCH_PARENT in both
		// directions.
		overlay.attachTo(parent, new LinearLayout.LayoutParams(10, 10));
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
	}

	@Test
	public void photoSaverStartedWithoutArgumentsSavesTheFile() throws Exception {
		start();
		PhotoSaver saver = new PhotoSaver();
		// The fields are set directly and execute() is called with no arguments, which covers the
		// path where the task starts without parameters.
		saver.context = activity;
		saver.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		saver.albumName = "Plain";
		final List<File> saved = new ArrayList<>();
		saver.listener = saved::add;
		saver.execute();
		// Polls for up to about 5 s (500 × 10 ms), idling the main looper each time so that work
		// the task posts back to the main thread can reach the listener. If it times out,
		// saved.get(0) below throws.
		for (int i = 0; i < 500 && saved.isEmpty(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// The file gets the default MakeupPhoto prefix with number 1, and the bitmap was written
		// to it.
		assertEquals("MakeupPhoto1.jpg", saved.get(0).getName());
		assertTrue(saved.get(0).length() > 0);
	}
}
