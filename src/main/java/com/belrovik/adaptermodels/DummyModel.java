/*
 * Holds an int ID and a map of string keys to string values, filled through setdata.
 */
package com.belrovik.adaptermodels;

import java.util.HashMap;

public class DummyModel {
	
	public int id;
	public HashMap<String, String> modeldata = null;

	public DummyModel() {
		modeldata = new HashMap<String, String>();
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setdata(String key, String value) {
		modeldata.put(key, value);
	}

	public String getdata(String key) {
		return modeldata.get(key);
	}

	/**
	 * Position follows HashMap key order, which is not insertion order. An out-of-range position
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getkey(int position) {
		return String.valueOf(modeldata.keySet().toArray()[position]);
	}
}
