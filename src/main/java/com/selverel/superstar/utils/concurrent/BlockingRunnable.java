/*
 * Lets one thread post a task to another and block until it has run, using a done flag guarded by
 * the object's monitor.
 */
package com.selverel.superstar.utils.concurrent;

/**
 * A task another thread can wait for: prepare (or reset) before posting it, then waitUntilDone (or
 * start) returns once run has finished. Subclasses override run and call super.run last.
 */
public class BlockingRunnable implements Runnable {

	final Runnable task;
	/**
	 * Guarded by this; false from construction and after prepare, and true once run has finished.
	 */
	boolean done;

	public BlockingRunnable() {
		this(null);
	}

	public BlockingRunnable(Runnable task) {
		this.task = task;
	}

	/**
	 * Runs the wrapped task, if any, then wakes the waiters, even if the task threw.
	 */
	@Override
	public void run() {
		try {
			if (task != null) {
				task.run();
			}
		} finally {
			// done is set inside the lock before notifyAll, so a waiter that checks done under the
			// same lock cannot miss the wake-up.
			synchronized (this) {
				done = true;
				notifyAll();
			}
		}
	}

	/**
	 * Marks the task as not yet run; call before posting it.
	 */
	public synchronized void prepare() {
		done = false;
	}

	/**
	 * Same as prepare, for reusing one task.
	 */
	public void reset() {
		prepare();
	}

	/**
	 * Called after posting: returns once the posted run has finished (at once if it already has).
	 */
	public void start() {
		waitUntilDone();
	}

	/**
	 * Must not be called on the thread that runs the task. An interrupt does not end the wait; it
	 * is kept for the caller.
	 */
	public synchronized void waitUntilDone() {
		boolean interrupted = false;
		// The loop checks done again after every wake-up, so spurious wake-ups and interrupts both
		// go back to waiting.
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}
}
