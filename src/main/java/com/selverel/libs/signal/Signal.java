package com.selverel.libs.signal;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds listeners only weakly, so a listener referenced nowhere else stops receiving signals once
 * collected.
 */
class Signal {
	LinkedList listeners;
	public Signal(Comparable name) {
		listeners = new LinkedList();
		this.name = name;
	}

	Comparable name;

	/**
	 * The loop runs over a copy, so a listener may add or remove listeners from its callback.
	 * Cleared references are skipped during the loop and pruned afterwards.
	 */
	public void dispatch(Object source, Object[] args) {
		boolean dead = false;
		for (Iterator it = new LinkedList(listeners).iterator(); it.hasNext();) {
			WeakReference ref = (WeakReference) it.next();
			SignalListener l = (SignalListener) ref.get();
			if (l != null) {
				l.onSignal(source, name, args);
			} else {
				dead = true;
			}
		}
		if (dead) {
			pruneDeadListeners();
		}
	}

	public void pruneDeadListeners() {
		// With null, no live listener matches, so only cleared references go.
		removeListener(null);
	}

	public boolean hasListener(SignalListener l) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			WeakReference ref = (WeakReference) it.next();
			SignalListener sl = (SignalListener) ref.get();
			// Matches by equals, so two equal listeners count as one.
			if (sl != null && l.equals(sl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A listener equal to one already present is not added twice.
	 */
	public void addListener(SignalListener listener) {
		if (!hasListener(listener)) {
			listeners.add(new WeakReference(listener));
		}
	}

	// also drops references whose listener has been collected
	public void removeListener(SignalListener l) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			WeakReference ref = (WeakReference) it.next();
			if (ref.get() == null) {
				it.remove();
				continue;
			}
			if (l != null && ((SignalListener) ref.get()).equals(l)) {
				it.remove();
			}
		}
	}
}
