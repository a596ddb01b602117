// Stand-in for the legacy AdMob SDK class com.google.ads.AdRequest.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * An ad request; holds the test device ids added to it.
 */
public class AdRequest {

	private final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String testDevice) {
		testDevices.add(testDevice);
		return this;
	}
}
