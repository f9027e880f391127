/*
 * Carries the values used to edit one customer: identity, contact, area, street, address, package
 * and advance strings. They are set once by the constructor and read through getters.
 */
package com.belrovik.adaptermodels;

public class Edit_Customer_Model {

	private String Name;
	private String Cust_id;
	private String Phone;
	private String Paydate;
	private String Joindate;
	private String Paytype;
	private String Customer_address;
	private String Area;
	private String Street;

	private String Status;
	private String Settop;
	private String Pack_id;
	private String Packagename;
	private String Packagerate;
	private String Amount;
	private String Advance;
	private String severid;

	/**
	 * The argument order is Cust_id, Name, Phone, Area, Street, Pack_id, Customer_address,
	 * severid, Packagename, Advance. Only these ten fields are set, so the seven other declared
	 * fields stay null. Since all arguments are strings, a swapped argument compiles and lands in
	 * the wrong field.
	 */
	public Edit_Customer_Model(String Cust_id, String Name,
			String Phone, String Area, String Street,

			String Pack_id, String Customer_address, String severid,
			String Packagename, String Advance) {

		this.Name = Name;
		this.Cust_id = Cust_id;
		this.Phone = Phone;
		this.Area = Area;
		this.Street = Street;
		this.Customer_address = Customer_address;
		this.Pack_id = Pack_id;
		this.Advance = Advance;
		this.severid = severid;
		this.Packagename = Packagename;

	}

	public String getCust_id() {
		return Cust_id;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getCustomer_address() {
		return Customer_address;
	}

	public String getArea() {
		return Area;
	}

	public String getStreet() {
		return Street;
	}

	public String getPack_id() {
		return Pack_id;
	}

	public String getPackagename() {
		return Packagename;
	}

	/**
	 * Returns severid exactly as given to the constructor.
	 */
	public String getSeverid() {
		return severid;
	}

	public String getAdvance() {
		return Advance;
	}

}
