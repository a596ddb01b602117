/*
 * Native-rendered view with two handlers: a render HandlerThread for native calls and a
 * main-looper Handler for listener calls. The renderer reports transform changes on the render
 * thread. Each change is relayed to the main thread, where it notifies the delegate and re-arms a
 * delayed settled notice. An onDestroy signal drops the pending settled notice and lets the render
 * thread finish its queue and end.
 */
package com.selverel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.selverel.libs.signal.SignalListener;

/**
 * View backed by the native renderer. All renderer calls run on its own render thread, started by
 * init(); tasks posted there run in order. Touches go through View's own handling, so they pass to
 * the views beneath while the view is not clickable.
 */
public class glView extends View implements SignalListener {

	// ms without a further transform change before the listener is told the change ended
	static final long SETTLE_DELAY = 150;

	HandlerThread renderThread;
	Handler renderHandler;
	/**
	 * Bound to the main looper, so delegate calls land on the UI thread whichever thread posts
	 * them.
	 */
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	GLViewListener glViewDelegate;

	public glView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Starts the render thread; call once, before anything is posted.
	 */
	public void init() {
		renderThread = new HandlerThread("glView render");
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper());
	}

	public boolean isOnRenderThread() {
		// Compares against the HandlerThread itself; before init renderThread is null and this is
		// false.
		return Thread.currentThread() == renderThread;
	}

	public void postOnRenderThread(Runnable r) {
		renderHandler.post(r);
	}

	public void setglViewDelegate(GLViewListener delegate) {
		glViewDelegate = delegate;
	}

	/**
	 * The renderer learns the view size on its thread; it reports the changed transform back.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// w and h are final so the Runnable can capture them; sizes reach the renderer in the
		// order they were posted.
		postOnRenderThread(new Runnable() {
			@Override
			public void run() { jniSetViewSize(w, h); }
		});
	}

	/**
	 * Called by the native renderer on the render thread after its view transform changed (model
	 * set, inner matrix or view size changed). The listener hears of it on the UI thread, once the
	 * change is in place.
	 */
	protected void onRendererTransformChanged() {
		// The same Runnable instance is posted each time, and every post runs, so each change
		// gives one Changed.
		mainHandler.post(transformChanged);
	}

	final Runnable transformChanged = new Runnable() {
		@Override
		public void run() {
			if (glViewDelegate != null) {
				glViewDelegate.onGLViewTransformChanged(glView.this);
			}
			// each change restarts the wait, so Ended follows the last change of a burst
			mainHandler.removeCallbacks(transformEnded);
			// E.g. changes at 0, 100 and 200 ms give a single Ended at 350 ms.
			mainHandler.postDelayed(transformEnded, SETTLE_DELAY);
		}
	};

	final Runnable transformEnded = new Runnable() {
		@Override
		public void run() {
			if (glViewDelegate != null) {
				glViewDelegate.onGLViewTransformEnded(glView.this);
			}
		}
	};

	/**
	 * Tasks already queued still run on "onDestroy"; then the render thread ends.
	 */
	@Override
	public void onSignal(Object source, Comparable name, Object[] args) {
		if ("onDestroy".equals(name) && renderThread != null) {
			// Drops a pending settled notice so the delegate is not told after destroy.
			mainHandler.removeCallbacks(transformEnded);
			// quitSafely lets messages already due run, then ends the looper.
			renderThread.quitSafely();
		}
	}

	/**
	 * Implemented in the native library and only called on the render thread through
	 * onSizeChanged.
	 */
	native void jniSetViewSize(int width, int height);
}
