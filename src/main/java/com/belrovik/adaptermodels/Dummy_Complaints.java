/*
 * Holds one complaint: customer ID, name, phone, complaint text and date. Its fields have package
 * access, and values are read through the getters.
 */
package com.belrovik.adaptermodels;

public class Dummy_Complaints {
	
	String Custid;
	
	String Cust_name;
	String Cust_phone;
	String Compl_date;
	String Complaint_text;
	
	/**
	 * The complaint text argument comes before the date, the reverse of the field order. There is
	 * no no-argument constructor.
	 */
	public Dummy_Complaints(String Custid, String Cust_name,
			String Cust_phone,String Complaint_text,String Compl_date) {
		this.Custid = Custid;
		this.Cust_name = Cust_name;;
		this.Cust_phone = Cust_phone;
		this.Compl_date=Compl_date;
		this.Complaint_text=Complaint_text;
		
	}
	public String getCustid() {
		
		 return Custid;
	 }
	
	public String getCust_name() {
	      return Cust_name;
	 }
	
	public String getCust_phone() {
		
		
		 
	     return Cust_phone;
	 }
	public String getComplaint_text() {
		
		 return Complaint_text;
	 }
	public String getCompl_date() {
		
		 return Compl_date;
	 }


}
