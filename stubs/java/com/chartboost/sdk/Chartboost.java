// Stand-in for the Chartboost SDK class com.chartboost.sdk.Chartboost, with the obfuscated
// single-letter names InterstitialAds calls. No ad is ever cached or shown: every cache or show
// request is reported to the delegate as a failure to load.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	private static final String TAG = "Chartboost";
	private static final String DEFAULT_LOCATION = "Default";
	private static Chartboost instance;

	private ChartboostDelegate delegate;
	private String appId, appSignature;
	private boolean useActivities;
	private boolean sessionStarted;
	private Activity activity;

	/** The shared instance. */
	public static Chartboost a() {
		if (instance == null)
			instance = new Chartboost();
		return instance;
	}

	/** onCreate: keeps the app id, signature and delegate. */
	public void a(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.appId = appId;
		this.appSignature = appSignature;
		this.delegate = delegate;
	}

	public void a(boolean useActivities) {
		this.useActivities = useActivities;
	}

	/** Starts the session. */
	public void b() {
		sessionStarted = true;
		Log.d(TAG, "session started for " + appId);
	}

	/** Caches an interstitial for the location; nothing can be loaded here. */
	public void a(String location) {
		if (delegate == null || delegate.b(location))
			failed(location);
	}

	/** Caches an interstitial for the default location. */
	public void g() {
		a(DEFAULT_LOCATION);
	}

	/** Whether an interstitial is cached: never. */
	public boolean d() {
		return false;
	}

	/** Shows the interstitial of the default location. */
	public void h() {
		b(DEFAULT_LOCATION);
	}

	/** Shows the interstitial of the location; none is cached, so it fails to load. */
	public void b(String location) {
		failed(location);
	}

	/** onStart */
	public void a(Activity activity) {
		this.activity = activity;
	}

	/** onStop */
	public void c(Activity activity) {
		if (this.activity == activity)
			this.activity = null;
	}

	/** onDestroy */
	public void e(Activity activity) {
		c(activity);
		sessionStarted = false;
	}

	private void failed(String location) {
		Log.d(TAG, "no interstitial for location " + location);
		if (delegate != null)
			delegate.d(location);
	}
}
