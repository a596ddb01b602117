/*
 * Maps signal names to Signal objects, so each name must be registered exactly once before emit is
 * called. emit throws for unknown names; otherwise it passes the hub's owner as the source to
 * every listener. addListenerToAll only adds the listener to the signals that exist at that
 * moment, so the names have to be registered first.
 */
package com.selverel.libs.signal;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class SignalHub {

	/**
	 * TreeMap compares its keys with each other, so mixing, say, String and Integer names in one
	 * hub throws ClassCastException.
	 */
	Map signals = new TreeMap();
	Object owner;
	
	@Deprecated
	public SignalHub() {
		
	}
	
	public SignalHub(Object owner) {
		this.owner = owner;
	}
	
	public void emit(Comparable name, Object[] args) {
		Signal signal = (Signal)signals.get(name);
		if (signal == null) {
			throw new RuntimeException("Signal "+name+" not found");
		}
		signal.dispatch(owner, args);
	}

	public void register(Comparable name) {
		if (signals.containsKey(name)) {
			throw new RuntimeException("Signal "+name+" already exists");
		}
		Signal s = new Signal(name);
		signals.put(name, s);
	}

	/**
	 * Adds the listener to every signal, as addListenerToAll does.
	 */
	public void register(SignalListener listener) {
		addListenerToAll(listener);
	}

	/**
	 * Truncates toward zero: 2.9f gives 2 and -2.9 gives -2, while null or any other type throws.
	 */
	static public int toInt(Object o) {
		if (o instanceof Integer) {
			return (Integer)o;
		}
		if (o instanceof Float) {
			return (int)((Float)o).floatValue();
		}
		if (o instanceof Double) {
			return (int)((Double)o).doubleValue();
		}
		
		throw new RuntimeException("Could not convert object to int "+o);
	}

	public void addListenerToAll(SignalListener listener) {
		for (Iterator it = signals.entrySet().iterator();it.hasNext();) {
			((Signal)((Entry)it.next()).getValue()).addListener(listener);
		}
	}
}
