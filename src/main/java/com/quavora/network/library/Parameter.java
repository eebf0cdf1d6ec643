package com.quavora.network.library;

/**
 * One key/value entry of NetParameters. Equal when key and value are equal, so
 * NetParameters.remove can find an entry by a new Parameter.
 */
public class Parameter {
	private String key;
	private Object value;

	public Parameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Parameter)) {
			return false;
		}
		Parameter p = (Parameter) o;
		return (key == null ? p.key == null : key.equals(p.key))
				&& (value == null ? p.value == null : value.equals(p.value));
	}

	@Override
	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
}
