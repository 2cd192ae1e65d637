/*
 * Persisted record pairing an integer data type with a loaded flag; extending SugarRecord lets
 * Sugar ORM store it as a table row, and Serializable lets it travel in serialized form.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MainData extends SugarRecord implements Serializable {
	private static final long serialVersionUID = 7293940677237940015L;

	private int data_type;
	private boolean loaded;

	/**
	 * Sugar ORM builds rows read back from the database through this empty constructor.
	 */
	public MainData() {
	}

	public MainData(int data_type, boolean loaded) {
		this.data_type = data_type;
		this.loaded = loaded;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public String toString() {
		return "MainData [data_type=" + data_type + ", loaded=" + loaded + "]";
	}
}
