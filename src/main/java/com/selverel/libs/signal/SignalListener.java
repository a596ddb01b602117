/*
 * Callback for SignalHub emits: the owner as source, the signal name and positional arguments,
 * which may be null.
 */
package com.selverel.libs.signal;

public interface SignalListener {
	public void onSignal(Object object, Comparable name, Object[] args);
}
