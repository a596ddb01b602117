package com.selverel.appsupport;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * AdBanner
 *
 * Places an AdMob banner either in the ViewGroup found by a resource id
 * (showBannerById) or in a given ViewGroup (showBannerInGroup / showBannerWithRequest).
 * 
 * The locationName is either a string naming the ad location, or null for no
 * ad location.  When given, a LocationAdListener is attached to the banner.
 */
public class AdBanner {

	public static boolean testMode = false;

	/**
	 * Looks up the ViewGroup in the activity's current layout and passes no location name, so no
	 * LocationAdListener is attached.
	 */
	public static void showBannerById(Activity a, int adbannerId) {
		ViewGroup vg = (ViewGroup)a.findViewById(adbannerId);

		showBannerInGroup(a, vg, null);
	}
	
	public static void showBannerInGroup(Activity a, ViewGroup vg, String locationName) {

		showBannerWithRequest(a, vg, locationName, null, null);
	}
	
	/**
	 * adSize and adRequest may be null, and each then falls back to the AdConfig in AppKeys. If no
	 * adKey is set, nothing is added to vg and no ad is requested.
	 */
	public static void showBannerWithRequest(Activity a, ViewGroup vg, String locationName, AdSize adSize, AdRequest adRequest) {
		
		LocationAdListener adListener = null;

		//add location, if we have an ad location
		if (locationName != null)
			adListener = new LocationAdListener(locationName);

		String adKey = AppKeys.getInstance().adKey;
		
		if (adKey != null) {
			if (adSize == null)
				adSize = AppKeys.getInstance().config.getAdSize();
			
			AdView adView = new AdView(a, adSize, adKey);
			
			// The banner is added to vg before any ad is loaded into it.
			vg.addView(adView);

			if (adRequest == null)
				adRequest = AppKeys.getInstance().config.getAdRequest();
			
			// Test devices go into whichever request is used, so a request passed in by the caller
			// is changed as well.
			addTestDevices(adRequest);
			
			adView.loadAd(adRequest);
			
			if (adListener != null)
				adView.setAdListener(adListener);
		}
		
		
	}
	
	public static void addTestDevices(AdRequest r) {
        if (testMode) {
        	r.addTestDevice("8A2F88A819B171FCEA7EFBCA763B3BF9");
        	r.addTestDevice("E6B08F05082000EA3A9D766F34250295");
        	r.addTestDevice("B0F2FCAA208400ED5096810E94199A65");
        	r.addTestDevice("CF0695687E0ECF2F10190D24F86D0D39");
        	r.addTestDevice("9CCFF07F675C6D28987BE52406230DB5");
        	r.addTestDevice("AA7A1371FA89A77BA44CF7725B97193A");
        	r.addTestDevice("F9004AA16B5F674F8D02BE667B6CF713");
        	r.addTestDevice("192BCE46C80B7B7D71CEF0CD383597CC");
        	r.addTestDevice("E3FDE61F2643C79C14774F0CC1CF3821");
        	r.addTestDevice("A8244441B96DD9D08C50B12F882BEABD");
        	r.addTestDevice("EB3898F81AF7D2CE3CBC21061CAB8F66");
        	r.addTestDevice("C0258989F461F1979C6C99D913235532");
        }
	}
	
}
