/*
 * Registers the eight lifecycle signal names on a hub; a second call on the same hub throws,
 * because register rejects names it already holds.
 */
package com.selverel.libs.signal;

public class LifecycleSignals {
	public static void registerLifecycleSignals(SignalHub sh) {
		sh.register("onStart");
		sh.register("onPause");
		sh.register("onPause-pre");
		sh.register("onResume");
		sh.register("onStop");
		sh.register("onDestroy");
		sh.register("onActivityResult");	
		sh.register("onBackPressed");	

	}
}
