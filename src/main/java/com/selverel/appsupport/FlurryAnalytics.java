/*
 * Starts and ends Flurry sessions in step with an activity's "onStart" and "onStop" signals, and
 * on the first start logs one event with device details. The key is read lazily from AppKeys when
 * a session starts; while it is null, both session calls do nothing. An instance registers itself
 * with a SignalHub when constructed, and every signal it receives must come from an Activity.
 */
package com.selverel.appsupport;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.selverel.libs.signal.SignalActivity;
import com.selverel.libs.signal.SignalHub;
import com.selverel.libs.signal.SignalListener;
import com.selverel.libs.thread.CpuInfo;

import java.util.HashMap;
import java.util.Map;

/*
 * FlurryHelper - allowing further abstraction of flurry integration
 * 
 * Flurry sessions are only started/ended when a flurry key is set.
 * 
 * @see com.selverel.appsupport.FlurryActivity
 * 
 */
public class FlurryAnalytics implements SignalListener {

	/**
	 * Reread from AppKeys on each start while null; once found it is kept, so later changes to
	 * AppKeys.flurryKey are ignored.
	 */
	private static String apiKey = null;


	public static void startSession(Context context) {
		if (apiKey == null)
			apiKey = AppKeys.getInstance().flurryKey;
		
		if (apiKey != null) {
			FlurryAgent.onStartSession(context, apiKey);
		}
	}
	
	public static void endSession(Context context) {
		// Only the cached key is checked, so ending before any start that found a key does
		// nothing.
		if (apiKey != null) {
			FlurryAgent.onEndSession(context);
		}
	}
	
	public FlurryAnalytics(SignalHub hub) {
		hub.register(this);
	}
	
	public FlurryAnalytics(SignalActivity signalActivity) {
		this(signalActivity.getSignalHub());
	}

	@Override
    public void onSignal(Object signaler, Comparable signalType, Object[] params) {		
    	// Any other signaler throws rather than being skipped.
    	if (!(signaler instanceof Activity))
    		throw new RuntimeException("Signaler must be activity for flurry");
    	
    	Activity act = (Activity)signaler;
    	
        if (signalType.equals("onStart")) {
        	startSession(act);
        	
        	// The flag is static, so the event is logged once per loaded class, across all
        	// instances and activities.
        	if (!basicInfoLogged) {
        		logBasicInfo();
        		
        		basicInfoLogged = true;
        	}
        } else if (signalType.equals("onStop")) {
        	endSession(act);
        }   
    }
	
	static boolean basicInfoLogged = false;

	private void logBasicInfo() {
		Map<String, String> params = new HashMap<String, String>();
		
		// Appending "" turns the int into a String, as the map holds only strings.
		params.put("memoryClass", DeviceInfo.getMemoryClass() + "");
		params.put("cpu", CpuInfo.getCpuName());
		params.put("installer", AppKeys.getInstallerPackage());
		
		FlurryAgent.logEvent("onStart_once_basic_info", params);
	}
	
	
	
}
