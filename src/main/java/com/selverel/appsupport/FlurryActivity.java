package com.selverel.appsupport;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

/**
 * An activity class which starts/stops Flurry sessions for us
 *
 * Use it by extending from this, rather than the normal Activity class.
 * When you call super.onStart() and super.onStop() with the variants of
 * this class, sessions will be started/ended against Flurry automatically.
 * 
 * Sessions are only started/ended if we have a flurry key.
 * 
 * 
 * @deprecated - use FlurryAnalytics(SignalHub)
 */
@Deprecated //use FlurryAnalytics(SignalHub)
public class FlurryActivity extends Activity {

	@Override
	protected void onStart() {
		// super.onStart runs before the session starts, as Activity requires.
		super.onStart();

		FlurryAnalytics.startSession(this);
		Log.d("FlurryHelper", "flurry started");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAnalytics.endSession(this);
	}
	
	/**
	 * Touch, trackball and generic motion events are dropped, returning false, once finish() has
	 * been called.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//input is ignored while the activity is finishing
		if (!isFinishing())
			return super.dispatchTouchEvent(ev);

		return false;
	}

	
	
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
    	if (isFinishing()) {
    		return false;
    	}
    	return super.dispatchTrackballEvent(ev);
    }
    
    /**
     * dispatchGenericMotionEvent exists only from API 12, hence the TargetApi.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
    	if (isFinishing()) {
    		return false;
    	}    	
    	
    	return super.dispatchGenericMotionEvent(ev);
    }
}
