/*
 * Holds one customer row, set once in the constructor and read through getters only. It carries
 * the same fields as the broadband list row plus a status string.
 */
package com.belrovik.adaptermodels;

public class DummyCustomerModel {
	private long mId;
	private String cust_id;
	private String name;
	private String phone;
	private String amount;
	private String status;
	private String customer_address;
	private String packagename;
	private String packagerate;
	private String pack_id;

	public DummyCustomerModel() {
		super();
	}

	/**
	 * status comes between customer_address and pack_id, and the package fields follow in the
	 * order pack_id, packagename, packagerate. A swapped argument would go into the wrong field
	 * without any error.
	 */
	public DummyCustomerModel(long id, String cust_id, String name, String phone,
			String Amount, String customer_address, String status, String pack_id,
			String packagename, String packagerate) {
		super();
		mId = id;
		this.cust_id = cust_id;
		this.name = name;
		this.phone = phone;
		this.amount = Amount;
		this.status = status;
		this.customer_address = customer_address;
		this.pack_id = pack_id;
		this.packagename = packagename;
		this.packagerate = packagerate;

	}

	public long getId() {
		return mId;
	}

	public String getcustId() {
		return cust_id;
	}

	/**
	 * Returns status just as it was passed in; the value is never checked or converted.
	 */
	public String getStatus() {
		return status;
	}

	public String getname() {
		return name;
	}

	public String getphone() {
		return phone;
	}

	public String getamount() {
		return amount;
	}

	public String getcustomer_address() {
		return customer_address;
	}

	public String getpackid() {
		return pack_id;
	}

	public String getpackagename() {
		return packagename;
	}

	public String getpackagerate() {
		return packagerate;
	}

}
