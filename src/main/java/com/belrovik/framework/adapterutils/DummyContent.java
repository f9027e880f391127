/*
 * Builds the model lists the adapters show, mostly from DBResponseDataTypes.ReadResponse results
 * whose rows hold data keyed by column name. Most builders take a result read elsewhere and walk
 * its first count rows. getDummyCustomerModel, getComplaints, getnotificationmodel and
 * getEditCustomerDetails run their own query through DBTransactionFunctions and map each row the
 * same way. getDrawerMediaDummyList instead returns a fixed menu, and TimestampToDate formats
 * epoch milliseconds as a day. escapeSql doubles the quotes in customer ids before they are placed
 * into query strings.
 */
package com.belrovik.framework.adapterutils;

import android.content.Context;
import android.text.format.DateFormat;

import com.belrovik.adaptermodels.DummyCustomerModel;
import com.belrovik.adaptermodels.DummyMenu;
import com.belrovik.adaptermodels.DummyModel;
import com.belrovik.adaptermodels.DummyPackageModel;
import com.belrovik.adaptermodels.DummyReportModel;
import com.belrovik.adaptermodels.Dummy_Complaints;
import com.belrovik.adaptermodels.Dummy_Duereminder;
import com.belrovik.adaptermodels.DuumyNotificationModel;
import com.belrovik.adaptermodels.Edit_Customer_Model;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.SharedUtilities;
import com.cablelinks.cable.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static com.belrovik.framework.utilities.DBUtilities.KEY_Bill_billamount;
import static com.belrovik.framework.utilities.DBUtilities.KEY_Bill_billdate;
import static com.belrovik.framework.utilities.DBUtilities.KEY_Bill_custid;
import static com.belrovik.framework.utilities.DBUtilities.KEY_Bill_discount;
import static com.belrovik.framework.utilities.DBUtilities.KEY_Bill_id;
import static com.belrovik.framework.utilities.DBUtilities.KEY_customer_ad_amount;
import static com.belrovik.framework.utilities.DBUtilities.KEY_customer_address;
import static com.belrovik.framework.utilities.DBUtilities.KEY_customer_contact_no;
import static com.belrovik.framework.utilities.DBUtilities.KEY_customer_id;
import static com.belrovik.framework.utilities.DBUtilities.KEY_customer_last_bill_date;
import static com.belrovik.framework.utilities.DBUtilities.KEY_customer_name;
import static com.belrovik.framework.utilities.DBUtilities.KEY_package_id;
import static com.belrovik.framework.utilities.DBUtilities.KEY_package_name;
import static com.belrovik.framework.utilities.DBUtilities.KEY_package_price;
import static com.belrovik.framework.utilities.DBUtilities.KEY_staff_status;

public class DummyContent {


	/**
	 * Copies every key and value of each row into a DummyModel whose id is the row index.
	 */
	public static ArrayList<DummyModel> getDummyModelList(DBResponseDataTypes.ReadResponse base_bulkresponse)
	{ ArrayList<DummyModel> data = new ArrayList<>();
		int i=0;
		data.clear();
		// The loop runs up to count, so count must not exceed the number of entries in
		// responsedata.
		for(i=0;i<base_bulkresponse.count;i++){
			DummyModel model = new DummyModel();
			model.setId(i);
			for(String key : base_bulkresponse.responsedata.get(i).data.keySet()){
				model.setdata(key,base_bulkresponse.responsedata.get(i).data.get(key));}
			data.add(model);}
		return data;
	}




	public static ArrayList<DummyCustomerModel> getDummyModelCustomerModel(DBResponseDataTypes.ReadResponse base_bulkresponse)
	{
		ArrayList<DummyCustomerModel> Custmodel = new ArrayList<>();
		int i = 0;
		for(i=0;i<base_bulkresponse.count;i++){
			// The config value is read for every row; when it is "1" every row is kept, otherwise
			// only rows whose staff status is "1" are kept.
			if(DBTransactionFunctions.getConfigvalue("cust_view").equals("1")){
				// The id passed is the row index, so filtered rows leave gaps, e.g. keeping rows 0
				// and 2 gives ids 0 and 2.
				Custmodel.add(new DummyCustomerModel(i,
				base_bulkresponse.responsedata.get(i).data.get(KEY_customer_id),
				base_bulkresponse.responsedata.get(i).data.get(KEY_customer_name),
				base_bulkresponse.responsedata.get(i).data.get(KEY_customer_contact_no),
				base_bulkresponse.responsedata.get(i).data.get(KEY_customer_ad_amount),
				base_bulkresponse.responsedata.get(i).data.get(KEY_customer_address),
				base_bulkresponse.responsedata.get(i).data.get(KEY_staff_status),
				base_bulkresponse.responsedata.get(i).data.get(KEY_package_id),
				base_bulkresponse.responsedata.get(i).data.get(KEY_package_name),
				base_bulkresponse.responsedata.get(i).data.get(KEY_package_price)
				));

			}
			else if(base_bulkresponse.responsedata.get(i).data.get(KEY_staff_status).equals("1")) {
				Custmodel.add(new DummyCustomerModel(i,
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_id),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_name),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_contact_no),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_ad_amount),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_address),
						base_bulkresponse.responsedata.get(i).data.get(KEY_staff_status),
						base_bulkresponse.responsedata.get(i).data.get(KEY_package_id),
						base_bulkresponse.responsedata.get(i).data.get(KEY_package_name),
						base_bulkresponse.responsedata.get(i).data.get(KEY_package_price)

				));}

		}

		return Custmodel;
	}

	public static ArrayList<DummyPackageModel> getDummyModelPackageModel(DBResponseDataTypes.ReadResponse base_bulkresponse)
	{
		ArrayList<DummyPackageModel> Custmodel = new ArrayList<>();
		int i = 0;
		for(i=0;i<base_bulkresponse.count;i++){

			// The id is the row index; only the name and price are taken.
			Custmodel.add(new DummyPackageModel(i,
					base_bulkresponse.responsedata.get(i).data.get(KEY_package_name),
					base_bulkresponse.responsedata.get(i).data.get(KEY_package_price)

			));
		}

		return Custmodel;
	}

	public static ArrayList<DummyReportModel> getDummyModelReportModel(DBResponseDataTypes.ReadResponse base_bulkresponse)
	{
		ArrayList<DummyReportModel> Custmodel = new ArrayList<>();
		int i = 0;
		for(i=0;i<base_bulkresponse.count;i++){

			// The argument order here is bill id, customer id, customer name, discount, amount,
			// bill date.
			Custmodel.add(new DummyReportModel(i,
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_id),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_custid),
					base_bulkresponse.responsedata.get(i).data.get(KEY_customer_name),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_discount),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_billamount),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_billdate)

			));
		}

		return Custmodel;
	}

	public static ArrayList<DummyReportModel> getDummyModelCustomerReportModel(DBResponseDataTypes.ReadResponse base_bulkresponse)
	{
		ArrayList<DummyReportModel> Custmodel = new ArrayList<>();
		int i = 0;
		for(i=0;i<base_bulkresponse.count;i++){

			// Unlike getDummyModelReportModel, the third argument is the formatted bill date and
			// the last is the customer name.
			Custmodel.add(new DummyReportModel(i,
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_id),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_custid),
					TimestampToDate(base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_billdate)),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_discount),
					base_bulkresponse.responsedata.get(i).data.get(KEY_Bill_billamount),
					base_bulkresponse.responsedata.get(i).data.get(KEY_customer_name)
					));
		}

		return Custmodel;
	}

   /**
    * Returns fifteen fixed entries with ids 0 and 2 to 15, so no entry has id 1; the context is
    * used only to fill the Sync entry's last argument from shared preferences.
    */
   public static ArrayList<DummyMenu> getDrawerMediaDummyList(Context c)
    {
        ArrayList<DummyMenu> mDummyModelList = new ArrayList<>();
		   mDummyModelList.add(new DummyMenu(0L, "","Customers", R.string.fontello_group,""));
		   mDummyModelList.add(new DummyMenu(2L, "","Cable Pakages", R.string.fontello_package,""));
		   mDummyModelList.add(new DummyMenu(3L, "","Complaints", R.string.fontello_email,""));
		   mDummyModelList.add(new DummyMenu(4L, "","Reports", R.string.fontello_rreports,""));
		   mDummyModelList.add(new DummyMenu(5L, "","Print Last Bill", R.string.fontello_print,""));
		   mDummyModelList.add(new DummyMenu(6L, "", "Due Sms Reminder", R.string.fontello_search, ""));
         mDummyModelList.add(new DummyMenu(7L, "","Sync", R.string.fontello_sync, SharedUtilities.SharedPreferencesContain(c, SharedUtilities.SH_SYNC)));
        mDummyModelList.add(new DummyMenu(8L, "", "Settings", R.string.fontello_settigs,""));
		   mDummyModelList.add(new DummyMenu(9L, "","Admin Login", R.string.fontello_admin,""));
		   mDummyModelList.add(new DummyMenu(10L, "","Help", R.string.fontello_group,""));
		   mDummyModelList.add(new DummyMenu(11L, "", "Share", R.string.fontello_email, ""));
		   mDummyModelList.add(new DummyMenu(12L, "", "Related Billing Apps", R.string.fontello_home, ""));
		   mDummyModelList.add(new DummyMenu(13L, "", "Buy", R.string.fontello_package, ""));
		   mDummyModelList.add(new DummyMenu(14L, "", "Contact Us", R.string.fontello_call, ""));
		   mDummyModelList.add(new DummyMenu(15L, "", "Log out", R.string.fontello_logout, ""));
       return mDummyModelList;
    }
    /**
     * Parses epoch milliseconds into a Calendar in the default time zone, sets the hour and minute
     * to zero, and formats the day as a two-digit day, two-digit month and four-digit year joined
     * by hyphens; only the day is printed, so the reset does not change the output. A null or
     * non-numeric value throws NumberFormatException.
     */
    public static String TimestampToDate(String timestamp){
		Calendar createdDate = Calendar.getInstance(Locale.ENGLISH);
		createdDate.setTimeInMillis((Long.parseLong(timestamp)));
		createdDate.set(createdDate.get(Calendar.YEAR),
				createdDate.get(Calendar.MONTH), createdDate.get(Calendar.DAY_OF_MONTH),0,0);
		String requestDate="";
		requestDate = DateFormat.format("dd-MM-yyyy",createdDate).toString();
	return requestDate;}

	public static ArrayList<Dummy_Duereminder> getDummyCustomerModel()
	{
		ArrayList<Dummy_Duereminder> Custmodel = new ArrayList<>();
		int i = 0;
		// Selects customers with a negative advance-or-due amount, sorted by name; the KEY_
		// constants used below must match these selected column names.
		String Query="Select cust_id,name,contact_no,adv_or_due_amount,last_billdate from Tb_Customer where adv_or_due_amount<0 order by name";
		// The query runs outside the try, so a failure there reaches the caller, while a failure
		// while mapping rows is printed and the rows built so far are returned.
		DBResponseDataTypes.ReadResponse base_bulkresponse = DBTransactionFunctions.DB_ReadRowusingQuery(Query);

		try {
			for (i = 0; i < base_bulkresponse.count; i++)
			{

				Custmodel.add(new Dummy_Duereminder(
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_id),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_name),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_contact_no),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_ad_amount),
						base_bulkresponse.responsedata.get(i).data.get(KEY_customer_last_bill_date)));

			}
		} catch (Exception e){
			e.printStackTrace(); }

		return Custmodel;
	}

	public static ArrayList<Dummy_Complaints>getComplaints(){
		ArrayList<Dummy_Complaints>compl=new ArrayList<>();
		int i = 0;
		// Reads every complaint row, using literal column names rather than KEY_ constants.
		String Query="select * from tb_new_complaints";
		DBResponseDataTypes.ReadResponse base_bulkresponse = DBTransactionFunctions.DB_ReadRowusingQuery(Query);

		try {
			for (i = 0; i < base_bulkresponse.count; i++)
			{

				compl.add(new Dummy_Complaints(
						base_bulkresponse.responsedata.get(i).data.get("custid"),
						base_bulkresponse.responsedata.get(i).data.get("name"),
						base_bulkresponse.responsedata.get(i).data.get("phone"),
						base_bulkresponse.responsedata.get(i).data.get("complaint"),
						base_bulkresponse.responsedata.get(i).data.get("created_timestamp")));

			}
		} catch (Exception e){
			e.printStackTrace(); }

		return compl;
	}
	public static ArrayList<DuumyNotificationModel> getnotificationmodel(String custid) {
		ArrayList<DuumyNotificationModel> Custmodel = new ArrayList<>();
		int i = 0;
		// Keeps reminders for this customer whose date is at or after the current time in
		// milliseconds; a null custid is concatenated as the text null.
		String Query = "Select notes,remainderdate from tb_new_remainders where remainderdate >='"+System.currentTimeMillis()+"' AND custid='"+escapeSql(custid)+"' ";
		DBResponseDataTypes.ReadResponse base_bulkresponse = DBTransactionFunctions.DB_ReadRowusingQuery(Query);

		try {
			for (i = 0; i < base_bulkresponse.count; i++) {

					Custmodel.add(new DuumyNotificationModel(
							base_bulkresponse.responsedata.get(i).data.get("remainderdate"),
							base_bulkresponse.responsedata.get(i).data.get("notes")
					));
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Custmodel;
	}
	public static ArrayList<Edit_Customer_Model> getEditCustomerDetails(String custid) {
		ArrayList<Edit_Customer_Model> Custmodel = new ArrayList<>();
		int i = 0;
		try {
			// The inner join drops a customer whose package id has no matching package row, which
			// gives an empty list.
			String Query = "select Tb_Customer.cust_id,Tb_Customer.name,Tb_Customer.contact_no,Tb_Customer.area,Tb_Customer.street,Tb_Customer.package,Tb_Customer.customer_address,Tb_Customer.cust_serverid,Tb_Customer.adv_or_due_amount,Tb_Package.pack_name from Tb_Customer join  Tb_Package on Tb_Customer.package=Tb_Package.pack_id where cust_id='"+escapeSql(custid)+"'";

			// Unlike the other query builders, the read itself is inside the try, so its failures
			// are also printed and an empty or partial list is returned.
			DBResponseDataTypes.ReadResponse base_bulkresponse = DBTransactionFunctions.DB_ReadRowusingQuery(Query);
			for (i = 0; i < base_bulkresponse.count; i++) {

					Custmodel.add(new Edit_Customer_Model(
							base_bulkresponse.responsedata.get(i).data.get("cust_id"),
							base_bulkresponse.responsedata.get(i).data.get("name"),
							base_bulkresponse.responsedata.get(i).data.get("contact_no"),
							base_bulkresponse.responsedata.get(i).data.get("area"),
							base_bulkresponse.responsedata.get(i).data.get("street"),
							base_bulkresponse.responsedata.get(i).data.get("package"),
							base_bulkresponse.responsedata.get(i).data.get("customer_address"),
							base_bulkresponse.responsedata.get(i).data.get("cust_serverid"),
							base_bulkresponse.responsedata.get(i).data.get("pack_name"),
							base_bulkresponse.responsedata.get(i).data.get("adv_or_due_amount")));
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Custmodel;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL string literal.
	private static String escapeSql(String value) {
		// For example it's becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

}
