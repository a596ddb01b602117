// Stand-in for the legacy AdMob SDK interface com.google.ads.AdListener. The stand-in AdView never
// receives an ad, so nothing is ever reported to it.
package com.google.ads;

/**
 * Declares no methods, unlike the real interface, which has callbacks such as onReceiveAd and
 * onFailedToReceiveAd.
 */
public interface AdListener {
}
