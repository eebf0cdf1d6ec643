/*
 * Ordered list of key/value query parameters; getGetURL writes them in list order and allows
 * repeated keys.
 */
package com.quavora.network.library;

import java.util.ArrayList;

public class NetParameters extends ArrayList<Parameter> {
	public NetParameters() {
		super();
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Each overload boxes its value into a Parameter, and getGetURL later turns that value into
	 * text with String.valueOf.
	 */
	public boolean add(String key, String value) {
		return super.add(new Parameter(key, value));
	}

	public boolean add(String key, int value) {
		return super.add(new Parameter(key, Integer.valueOf(value)));
	}

	public boolean add(String key, long value) {
		return super.add(new Parameter(key, Long.valueOf(value)));
	}

	public boolean add(String key, double value) {
		return super.add(new Parameter(key, Double.valueOf(value)));
	}

	public boolean add(String key, boolean value) {
		return super.add(new Parameter(key, Boolean.valueOf(value)));
	}

	/**
	 * Removes the first entry that equals, under Parameter's equals, a new Parameter with this key
	 * and value.
	 */
	public boolean remove(String key, String value) {
		return super.remove(new Parameter(key, value));
	}
}
