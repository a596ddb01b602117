/*
 * Ad listener that carries the name of its ad location in a public field.
 */
package com.selverel.appsupport;

import com.google.ads.AdListener;

/**
 * Ad listener of a banner placed at a named ad location.
 */
public class LocationAdListener implements AdListener {

	public String location;

	public LocationAdListener(String location) {
		this.location = location;
	}
}
