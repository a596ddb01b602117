/*
 * An Activity that re-emits its lifecycle callbacks, activity results and back presses as named
 * signals on its own SignalHub, which listeners reach through getSignalHub. onPause emits
 * onPause-pre before the platform pause and onPause after it, while the other lifecycle callbacks
 * emit after calling super. Touch, trackball and generic motion events are dropped once the
 * activity is finishing.
 */
package com.selverel.libs.signal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

public class SignalActivity extends Activity {

	public SignalActivity() {
		super();
		// Field initializers run after super() returns and before this line, so signalHub already
		// exists here even though it is declared further down.
		LifecycleSignals.registerLifecycleSignals(signalHub);
	}


	/**
	 * The activity is the hub's owner, so every listener receives it as the signal source.
	 */
	private SignalHub signalHub = new SignalHub(this);

	public SignalHub getSignalHub() {
		return signalHub;
	}

	@Override
	protected void onResume() {
		super.onResume();
		signalHub.emit("onResume", null);
	}
	
	@Override
	protected void onPause() {
		signalHub.emit("onPause-pre", null);
		super.onPause();
		signalHub.emit("onPause", null);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		signalHub.emit("onDestroy", null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		signalHub.emit("onStop", null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		signalHub.emit("onStart", null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Listeners get requestCode and resultCode boxed as Integer, then the Intent, in that
		// order.
		Object[] args = new Object[3];
		args[0] = requestCode;
		args[1] = resultCode;
		args[2] = data;
		signalHub.emit("onActivityResult", args);
	}

	Integer[] backPressedResult = new Integer[1];
	@Override
	public void onBackPressed() {
		
		// a listener sets the first element to non-zero to consume the back press
		backPressedResult[0] = 0;
		signalHub.emit("onBackPressed", backPressedResult);
		
		// If a listener stores 1, the platform never sees the press; every listener is still
		// called first, because dispatch does not stop early.
		if (backPressedResult[0] != 0) {
			return;
		}
		super.onBackPressed();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean r = false;
		// While finishing, events never reach the views and are reported as unhandled.
		if (!isFinishing()) {
			r = super.dispatchTouchEvent(ev);
		}
		return r;
	}
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		
		boolean r = false;
		if (!isFinishing()) {
			r = super.dispatchTrackballEvent(ev);
		}
		return r;
	}
	@TargetApi(12)
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		
		boolean r = false;
		if (!isFinishing()) {
			r = super.dispatchGenericMotionEvent(ev);
		}
		return r;
	}
}
