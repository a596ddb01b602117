/*
 * Wraps a Chartboost object behind static calls, using one shared instance that init creates once
 * and sets up again on each call. setup registers the instance with a SignalHub, so that activity
 * "onStart", "onStop" and "onDestroy" signals reach the Chartboost object, and passes the instance
 * as its delegate. addLocation records up to five distinct location names. showAdAt uses the
 * location call only for recorded names and otherwise falls back to showAd. The public static
 * methods other than init throw a RuntimeException until setup has assigned the Chartboost object.
 */
package com.selverel.appsupport;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.signal.SignalListener;

import java.util.ArrayList;

public class InterstitialAds implements ChartboostDelegate, SignalListener {

	private Chartboost chartboost;
	/**
	 * Raw list of location name strings: addLocation caps it at five, and showAdAt and e(String)
	 * look names up in it.
	 */
	private ArrayList locations = new ArrayList();
	private static InterstitialAds instance;
	
	public static void init(Activity a, SignalHub hub) {
		if (instance == null)
			instance = new InterstitialAds();
		
		instance.setup(a, hub);
	}
	

	/**
	 * Setup Chartboost, with this object as its delegate
	 */
	public void setup(Activity a, SignalHub hub) {
		//Init sighub elements/registers
		hub.register(this);
				
		//requires activity, chartboostAppId, AppSignature, boostDelegate
	    chartboost = Chartboost.a();
	    // The id and signature are read from AppKeys here, so they must be set before init; this
	    // object becomes the delegate.
	    chartboost.a(a, AppKeys.getInstance().chartboostAppId, AppKeys.getInstance().chartboostAppSignature, this);

	    chartboost.a(true);

	   chartboost.b();
		
	}

	/**
	 * Add location to show ads at
	 * @param location
	 * @return
	 */
	public static boolean addLocation(String location) {
		boolean added = false;
		
		if (instance == null || instance.chartboost == null)
			throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");
			
		// The size check runs before the duplicate check, so once five names are stored even an
		// already stored name throws.
		if (instance.locations.size() == 5)
			throw new RuntimeException("Maximum number of locations reached.  Cannot add more.");

		// A duplicate is only logged, returns false and leaves the list unchanged.
		if (!instance.locations.contains(location)) {
			instance.locations.add(location);
			instance.chartboost.a(location);
			added = true;
		}
		else
			Log.d("ChartBoostUtils", "Already contain location name: " + location);
				
		return added;
	}
	
	public static boolean isAdReady() {
		if (instance == null || instance.chartboost == null)
			throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");
		
		return instance.chartboost.d();
	}
	
	public static void showAd() {
		if (instance == null || instance.chartboost == null)
			throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");
		
		instance.chartboost.h();
		
		Log.d("ChartBoostUtils","showAd() called");
	}
	/**
	 * A location that was never added falls back to showAd.
	 */
	public static void showAdAt(String location) {
		if (instance == null || instance.chartboost == null)
			throw new RuntimeException("ChartBoost not setup.  Did you call setupAd()?");
		
		// For example, showAdAt("menu") before addLocation("menu") calls showAd instead.
		if (containsLocation(location))
			instance.chartboost.b(location);
		else
			showAd();
		
		
		Log.d("ChartBoostUtils","showAd(location) called");
	}

	private static boolean containsLocation(String location) {
		boolean found = false;
		
		// Unchecked cast; addLocation only ever adds strings.
		for (String loc: (ArrayList<String>) instance.locations) {
			if (loc.equals(location)) {
				found = true;			
				break;
			}
		}
		
		return found;
	}

    @Override
    public void onSignal(Object signaler, Comparable signalType, Object[] params) {
    	Activity a;
    	
    	// A non-Activity signaler fails the cast and is logged and ignored, whereas
    	// FlurryAnalytics throws.
    	try {
    		a = (Activity)signaler;
    	} catch (Exception e) {
    		Log.w("ChartBoostUtils", "onSignal signaler was not an Activity object.");
    		return;
    	}
    	
    	// Signals that arrive before setup has assigned chartboost are dropped.
    	if (chartboost != null) {
	        if (signalType.equals("onStart")) {
	        	chartboost.a(a);
	        } else if (signalType.equals("onStop")) {
	        	chartboost.c(a);	        	
	        } else if (signalType.equals("onDestroy")) {
	        	chartboost.e(a);	        	
	        }        
    	}
    }


	@Override
	public void b() {
		
	}

	@Override
	public void c(String location) {
		Log.d("ChartBoostUtils","Cached interstitial for location: " + location);
	}

	@Override
	public boolean a() {
		return false;
	}

	@Override
	public void d(String location) {
		Log.d("ChartBoostUtils","Failed to Load Interstitial for location: " + location);
	}

	@Override
	public void d() {
		
	}

	@Override
	public boolean c() {
		return false;
	}

	@Override
	public void e(String location) {
		// A recorded location is passed back to chartboost.a(String), the same call addLocation
		// makes; any other location calls chartboost.g() instead.
		if (locations.contains(location)) {
			chartboost.a(location);
		}
		else
			chartboost.g();
	}

	@Override
	public void e() {
		
	}

	@Override
	public void f(String location) {
		
	}

	@Override
	public void f() {
		
	}

	@Override
	public void g(String location) {
		
	}

	@Override
	public void g() {
		
	}

	@Override
	public void h() {
		
	}

	@Override
	public void h(String location) {
		Log.d("ChartBoostUtils","Showed Interstitial for location: " + location);
		
	}

	/**
	 * This method, b(String) and i() return true for every input, while a() and c() return false.
	 */
	@Override
	public boolean a(String location) {
		return true;
	}

	@Override
	public boolean b(String location) {
		return true;
	}

	@Override
	public boolean i() {
		return true;
	}

}
