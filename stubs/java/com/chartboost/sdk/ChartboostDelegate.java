// Stand-in for the Chartboost SDK interface com.chartboost.sdk.ChartboostDelegate, with the
// obfuscated single-letter names of the build the app was made against (exactly the 17 that
// InterstitialAds implements). Meanings as InterstitialAds uses them.
package com.chartboost.sdk;

public interface ChartboostDelegate {
	void b();
	/** An interstitial was cached for the location. */
	void c(String location);
	boolean a();
	/** An interstitial failed to load for the location. */
	void d(String location);
	void d();
	boolean c();
	/** The interstitial of the location was dismissed. */
	void e(String location);
	void e();
	void f(String location);
	void f();
	void g(String location);
	void g();
	void h();
	/** The interstitial of the location was shown. */
	void h(String location);
	/** Whether the interstitial of the location may be shown. */
	boolean a(String location);
	/** Whether an interstitial may be requested for the location. */
	boolean b(String location);
	boolean i();
}
