/*
 * Two modes; CompoundDisplayLayout lets ADDON route single touches to the placed items.
 */
package com.selverel.superstar.layout;

/**
 * Touch mode of the painting layout: MAIN works on the photo, ADDON on the accessory items.
 */
public enum LayoutMode {
	MAIN, ADDON
}
