/*
 * Holds one package with a long ID, a name and a rate string, all set in the constructor and read
 * through getters. The no-argument constructor leaves the name and rate null and the ID 0.
 */
package com.belrovik.adaptermodels;

public class DummyPackageModel {
	private long mId;
	private String packagename;
	private String packagerate;

	public DummyPackageModel() {
		super();
	}

	public DummyPackageModel(long id, String packagename, String packagerate) {
		super();
		mId = id;
		this.packagename = packagename;
		this.packagerate = packagerate;

	}

	public long getId() {
		return mId;
	}

	public String getpackagename() {
		return packagename;
	}

	public String getpackagerate() {
		return packagerate;
	}

}
