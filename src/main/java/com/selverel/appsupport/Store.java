/*
 * Two store values; their declaration order fixes the ordinals, GooglePlay 0 and Samsung 1.
 */
package com.selverel.appsupport;

/**
 * The app store the app comes from; AppKeys.openStore opens the page in it.
 */
public enum Store {
	GooglePlay,
	Samsung
}
