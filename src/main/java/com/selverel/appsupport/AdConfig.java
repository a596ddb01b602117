/*
 * Defaults for AdBanner; a subclass can override either method to change the banner size or the
 * request.
 */
package com.selverel.appsupport;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;

/**
 * The banner size and request used when AdBanner is given none.
 */
public class AdConfig {

	public AdSize getAdSize() {
		return AdSize.BANNER;
	}

	/**
	 * A new request each time, since AdBanner adds test devices to it.
	 */
	public AdRequest getAdRequest() {
		return new AdRequest();
	}
}
