/*
 * Tests SignalHub, which holds named signals for an owner object and delivers emit calls to
 * listeners. The tests cover which listeners a signal reaches, changes to the listener list during
 * dispatch, weakly held listeners being dropped after collection, the lifecycle signals a
 * SignalActivity sends, and the toInt helper. Listeners receive the owner as the source along with
 * the name and the args array.
 */
package com.selverel.libs.signal;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignalHubTest {

	/**
	 * Records every delivery as a {source, name, args} triple so the tests can compare the order
	 * and contents of deliveries.
	 */
	static class Recorder implements SignalListener {
		final List<Object[]> got = new ArrayList<>();
		public void onSignal(Object source, Comparable name, Object[] args) {
			got.add(new Object[] { source, name, args });
		}
	}

	/**
	 * Passes if the runnable throws any RuntimeException; the exact type is left open.
	 */
	static void assertThrows(Runnable r) {
		try {
			r.run();
			fail("no exception");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void emitReachesEveryListenerWithOwnerNameAndArgs() {
		Object owner = new Object();
		final SignalHub hub = new SignalHub(owner);
		hub.register("a");
		hub.register("b");
		Recorder r1 = new Recorder(), r2 = new Recorder();
		// Registering r1 twice must still give one delivery per emit. It attaches only to the
		// signals that exist now, so "late" never reaches r1 or r2; each of them records just b
		// and a.
		hub.register(r1);
		hub.register(r1);
		hub.addListenerToAll(r2);
		hub.register("late");
		Object[] args = { 7 };
		hub.emit("b", args);
		hub.emit("a", null);
		hub.emit("late", null);
		assertEquals(2, r1.got.size());
		assertArrayEquals(new Object[] { owner, "b", args }, r1.got.get(0));
		assertArrayEquals(new Object[] { owner, "a", null }, r1.got.get(1));
		assertEquals(2, r2.got.size());
		// Emitting an unregistered name fails, and so does registering a signal name a second
		// time.
		assertThrows(() -> hub.emit("missing", null));
		assertThrows(() -> hub.register("a"));
	}

	@Test
	public void listenerMayRemoveItselfOrAddAnotherDuringDispatch() {
		final SignalHub hub = new SignalHub(this);
		hub.register("s");
		final Recorder later = new Recorder(), added = new Recorder();
		// On its first call this listener removes itself and adds another listener to the signal
		// being dispatched.
		SignalListener once = new SignalListener() {
			public void onSignal(Object source, Comparable name, Object[] args) {
				((Signal) hub.signals.get("s")).removeListener(this);
				hub.register(added);
			}
		};
		hub.register(once);
		hub.register(later);
		hub.emit("s", null);
		// later still gets the first emission after once removed itself. added receives only the
		// second emission, so a listener added mid-dispatch misses the emission in progress.
		assertEquals(1, later.got.size());
		hub.emit("s", null);
		assertEquals(2, later.got.size());
		assertEquals(1, added.got.size());
	}

	/**
	 * Creates the listener inside its own method so no strong reference remains on the test's
	 * frame; the only strong reference the test keeps is in out[0].
	 */
	static WeakReference<Recorder> addTransientListener(SignalHub hub, Recorder[] out) {
		Recorder r = new Recorder();
		hub.register(r);
		out[0] = r;
		return new WeakReference<>(r);
	}

	@Test
	public void collectedListenerStopsReceivingAndIsPruned() {
		SignalHub hub = new SignalHub(this);
		hub.register("s");
		Recorder kept = new Recorder();
		hub.register(kept);
		Recorder[] holder = new Recorder[1];
		WeakReference<Recorder> ref = addTransientListener(hub, holder);
		hub.emit("s", null);
		assertEquals(1, holder[0].got.size());
		holder[0] = null;
		// Garbage collection is only a request, so it is retried up to 100 times until the weak
		// reference clears.
		for (int i = 0; i < 100 && ref.get() != null; i++) {
			System.gc();
			System.runFinalization();
		}
		assertNull(ref.get());
		hub.emit("s", null);
		assertEquals(2, kept.got.size());
		// After the collected listener is gone, the next emit leaves only kept in the signal's
		// listener list.
		assertEquals(1, ((Signal) hub.signals.get("s")).listeners.size());
	}

	@Test
	public void signalActivityReportsLifecycleResultsAndConsumableBack() {
		ActivityController<SignalActivity> c = Robolectric.buildActivity(SignalActivity.class);
		final List<Comparable> names = new ArrayList<>();
		final Object[][] last = new Object[1][];
		final boolean[] consume = { true };
		// For onBackPressed the listener writes 1 into args[0], which tells the activity the back
		// press was consumed.
		SignalListener l = (src, name, args) -> {
			names.add(name);
			last[0] = args;
			if (name.equals("onBackPressed") && consume[0]) {
				args[0] = 1;
			}
		};
		c.get().getSignalHub().register(l);
		c.setup().pause();
		// The listener is registered before setup, yet the first recorded name is onStart. A pause
		// emits onPause-pre before onPause.
		assertEquals(List.of("onStart", "onResume", "onPause-pre", "onPause"), names);
		Intent data = new Intent("x");
		c.get().onActivityResult(3, -1, data);
		// onActivityResult forwards requestCode, resultCode and the data intent as the three args,
		// in that order.
		assertArrayEquals(new Object[] { 3, -1, data }, last[0]);
		c.get().onBackPressed();
		assertFalse(c.get().isFinishing());
		consume[0] = false;
		c.get().onBackPressed();
		// Once the listener stops consuming, the default back handling runs and the activity
		// finishes.
		assertTrue(c.get().isFinishing());
		c.stop().destroy();
		assertEquals(List.of("onStop", "onDestroy"), names.subList(names.size() - 2, names.size()));
	}

	@Test
	public void toIntTruncatesNumbersAndRejectsOthers() {
		// toInt truncates toward zero: 2.9f becomes 2 and -2.9 becomes -2. A String or null is
		// rejected with a RuntimeException instead of being parsed.
		assertEquals(5, SignalHub.toInt(5));
		assertEquals(2, SignalHub.toInt(2.9f));
		assertEquals(-2, SignalHub.toInt(-2.9));
		assertThrows(() -> SignalHub.toInt("3"));
		assertThrows(() -> SignalHub.toInt(null));
	}
}
