/*
 * Holds one bill report row, set once in the constructor and read through getters: bill ID,
 * customer ID, customer name, discount, bill amount and bill date.
 */
package com.belrovik.adaptermodels;

public class DummyReportModel {
	private long mId;
	private String cust_id;
	private String custname;
	private String billdate;
	private String billamount;
	private String discount;
	private String bill_id;

	public DummyReportModel() {
		super();
	}

	/**
	 * Arguments run bill_id, cust_id, custname, discount, billamount, billdate, an order that
	 * differs from the field declarations. All values stay strings.
	 */
	public DummyReportModel(long id, String bill_id, String cust_id, String custname,
			String discount, String billamount, String billdate) {
		super();
		mId = id;
		this.bill_id = bill_id;
		this.cust_id = cust_id;
		this.custname = custname;
		this.discount = discount; 
		this.billamount = billamount;
		this.billdate = billdate;

	}

	public long getId() {
		return mId;
	}

	public String getbillId() {
		return bill_id;
	}

	public String getcustId() {
		return cust_id;
	}

	public String getcustname() {
		return custname;
	}

	public String getdiscount() {
		return discount;
	}

	public String getbillamount() {
		return billamount;
	}

	public String getbilldate() {
		return billdate;
	}

}
