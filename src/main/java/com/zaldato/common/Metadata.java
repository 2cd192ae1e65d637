package com.ZaldaTo.common;

/**
 * One key/value pair set on a recording while it runs (RecordManager.setMetadata).
 */
public class Metadata {

	private final String key;
	private final Object value;

	public Metadata(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key; }

	public Object getValue() { return value; }
}
