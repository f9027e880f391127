/*
 * Holds one due reminder for a customer: ID, name, phone, amount and payment date strings, set in
 * the constructor and read through getters.
 */
package com.belrovik.adaptermodels;

public class Dummy_Duereminder {
	private long mId;
	private String cust_id;
	private String name;
	private String phone;
	private String amount;
	private String paymentdate;
	public Dummy_Duereminder() {
		super();
	}

	/**
	 * mId is not among these arguments and keeps its default of 0. The no-argument constructor
	 * leaves every string null.
	 */
	public Dummy_Duereminder(String cust_id, String name, String phone,
			String Amount, String paymentdate) {
		super();
		this.cust_id = cust_id;
		this.name = name;
		this.phone = phone;
		this.amount = Amount;
		this.paymentdate = paymentdate;

	}

	
	public String getcustId() {
		return cust_id;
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

	public String getpaymentdate() {
		return paymentdate;
	}


}
