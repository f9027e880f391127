/*
 * Keeps the app's local SQLite data in one class of static helpers. The constructor stores the
 * Context, registers the instance on the Otto bus and initialises DatabaseUtil with the database
 * name and version from DBUtilities. Generic helpers insert, update, delete and read rows.
 * Purpose-built queries serve configuration, billing, customers, packages and reminders. Each
 * method takes a database from DatabaseUtil.getDatabaseInstance, releases it and any cursor
 * through DatabaseUtil.closeResource in a finally block, and prints caught exceptions instead of
 * throwing them, so a failed call returns its default value.
 */
package com.belrovik.framework.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Construct one instance before calling insertConfigValues, because the constructor sets the
 * static context that method reads; the other methods are static and keep no state between calls.
 */
public class DBTransactionFunctions {
    /**
     * Shared by every instance and every static method; it stays null until the constructor runs,
     * and each new instance overwrites it.
     */
    private static Context context;
    Bus bus1;
    public DBTransactionFunctions(Context c, Bus bus){
        context = c;
        bus1 = bus;
        // Otto delivers a posted event to a registered object only through its annotated
        // subscriber methods.
        bus1.register(this);
        // The database name and version come from DBUtilities, so a schema change means changing
        // the version there.
        DatabaseUtil.init(context, DBUtilities.DB_NAME, DBUtilities.DB_VERSION, null);
    }

    /**
     * Creates a four-column table whose columns are all text, with no primary key, so duplicate
     * ids are accepted.
     */
    public static void execteUpgradeStatement(){
        try {
            SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
            String paytm = "create table tb_paytm(id text   ,custid text, payamount text,status text);";
            // Only a DbException is caught here; any other exception from execSQL or from getting
            // the database reaches the caller.
            db.execSQL(paytm);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * Seeds tb_configuration with one name/value row per setting, in a fixed order. The other
     * methods later read these rows by configName through getConfigvalue and change them with
     * updateConfigvalues. The result is true in every case, because any exception is caught and
     * printed.
     */
    public static boolean insertConfigValues() {
        ContentValues initialValues;
        try {
            // A fresh ContentValues is built for each row so that no column from the previous
            // setting carries over into the next insert.
            initialValues = new ContentValues();
            String link = "http://billing-portal.example/login/";
            initialValues.put("configName", "app_link");
            initialValues.put("configValue", link);
            // DB_InsertRow opens and releases the database for each row, so every setting is
            // written as its own insert and not as one batch.
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "user_name");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "user_password");
            initialValues.put("configValue", "demo");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "user_id");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "org_id");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "sync_time");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "last_bill_id");
            initialValues.put("configValue", "1");
            // getLastBillid falls back to this stored value.
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "device_id");
            // Reads the static context set by the constructor, so this line relies on an instance
            // having been built first.
            initialValues.put("configValue", Utilities.getDeviceId(context));
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "tocken");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "sync_time_cus");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "add_package_customer");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "GSTIN");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "billheader");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "billfooter");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "no_print");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "server_notification");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "sync_time_pak");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "sync_time_complaint");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "sync_time_remainder");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "sync_status");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "login_time");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "bill_last_row_time");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "OEM_Line1");
            initialValues.put("configValue", "powered by www.vendor.example");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "OEM_Line2");
            initialValues.put("configValue", "Mob:+91 000 000 0000");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "OEM_Line3");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "sms_from_phone");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "save_password");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "org_name");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "log_out");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "sync_time_setting");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "sms_template");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "user_mobile");
            initialValues.put("configValue", "");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "colloction");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "notification_time");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "notification");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "notfic_view");
            initialValues.put("configValue", " ");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "orgid");
            initialValues.put("configValue", " ");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "rate");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "montlycollection");
            initialValues.put("configValue", "0");
            DB_InsertRow("tb_configuration", initialValues);


            initialValues = new ContentValues();
            initialValues.put("configName", "cust_view");
            initialValues.put("configValue", "1");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "backup_code");
            initialValues.put("configValue", "12345");
            DB_InsertRow("tb_configuration", initialValues);

            initialValues = new ContentValues();
            initialValues.put("configName", "paytm_link");
            // The value is taken from the BASE_URL constant of the Api class at the time of
            // seeding; a later change to that constant does not update a row that is already
            // stored.
            initialValues.put("configValue", com.belrovik.Paytm.Api.BASE_URL);
            DB_InsertRow("tb_configuration", initialValues);

        }catch(Exception e){
e.printStackTrace();
        }

        // Callers cannot use this result to tell whether the seeding worked.
        return true;
    }
    /**
     * Returns the value of SQLiteDatabase.insert, which is the new row id, or -1 when the insert
     * fails inside SQLite. The column names in initialValues must match the columns of Table_Name.
     */
    public static long DB_InsertRow(String Table_Name, ContentValues initialValues) {
        DBResponseDataTypes.InserResponse response = new DBResponseDataTypes.InserResponse();
        SQLiteDatabase database = null;
        try {
            DBResponseDataWrapper.InsertResponseData data = new DBResponseDataWrapper.InsertResponseData();
            database = DatabaseUtil.getDatabaseInstance();
            data.data = database.insert(Table_Name, null, initialValues);
            response.responsedata = data;
        } catch (Exception e) {
          e.printStackTrace();
        }finally {DatabaseUtil.closeResource(database, null, null);}
        // The id is read through the response wrapper, which is set only after the insert call has
        // returned.
        return response.responsedata.data;
    }

    /**
     * A null where clause makes delete remove every row; the table itself and its schema stay in
     * place.
     */
    public static void DB_ClearTable( String Table_Name) {

        SQLiteDatabase database = null;
        try {
            database = DatabaseUtil.getDatabaseInstance();
            database.delete(Table_Name, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(database, null, null);
        }
    }


    /**
     * Each ? in where is bound in order to the matching entry of whereArgs; for example, where
     * "cust_id=?" with {"7"} deletes only customer 7. A null where deletes every row, like
     * DB_ClearTable.
     */
    public static void DB_DeleteRow(String Table_Name, String where, String whereArgs[]) {

        SQLiteDatabase database = null;
        try {
            database = DatabaseUtil.getDatabaseInstance();
            database.delete(Table_Name, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(database, null, null);
        }
    }



    /**
     * Returns the number of rows changed, as reported by SQLiteDatabase.update; the count is 0
     * when no row matches where.
     */
    public static int DB_UpdateRow(String Table_Name, ContentValues initialValues, String where, String whereArgs[]) {
        DBResponseDataTypes.UpdateResponse response = new DBResponseDataTypes.UpdateResponse();
        SQLiteDatabase database = null;
        try {
            DBResponseDataWrapper.UpdateResponseData data = new DBResponseDataWrapper.UpdateResponseData();
            database = DatabaseUtil.getDatabaseInstance();
            data.data = database.update(Table_Name, initialValues, where, whereArgs);
            response.responsedata = data;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(database, null, null);
        }
        return response.responsedata.data;
    }


    /**
     * Runs a structured query and copies every row into a ReadResponse, with one
     * column-name-to-text map per row. count holds the cursor's row count, so an empty result
     * gives count 0 and an empty list. Any argument except Table_Name may be null to leave that
     * clause out.
     */
    public static DBResponseDataTypes.ReadResponse DB_ReadRow(Boolean distinct,String Table_Name, String columns[], String where,String whereArgs[], String groupBy, String having, String orderBy, String limit) {
        DBResponseDataTypes.ReadResponse response = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            response = new DBResponseDataTypes.ReadResponse();
            database = DatabaseUtil.getDatabaseInstance();
            cursor = database.query(distinct,Table_Name, columns, where,whereArgs,groupBy,having, orderBy,limit);
            response.count = cursor.getCount();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DBResponseDataWrapper.ReadResponseData responsedata = new DBResponseDataWrapper.ReadResponseData();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // getString returns null for a SQL NULL, and that null is stored as the
                        // value, unlike DB_ReadRowusingQuery, which stores an empty string.
                        String val = cursor.getString(i);
                        responsedata.data.put(cursor.getColumnName(i), val);
                    }
                    response.responsedata.add(responsedata);
                }
            }
        } catch (Exception e) {
           e.printStackTrace();
        }finally {
            // The cursor is passed as well so that DatabaseUtil releases it together with the
            // database.
            DatabaseUtil.closeResource(database, null, cursor);
        }
        return response;
    }

    /**
     * Runs the raw SQL with no bound arguments, so any values must already be written into the
     * query text. The result has the same shape as DB_ReadRow.
     */
    public static DBResponseDataTypes.ReadResponse DB_ReadRowusingQuery(String query) {
        DBResponseDataTypes.ReadResponse response = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            response = new DBResponseDataTypes.ReadResponse();
            database = DatabaseUtil.getDatabaseInstance();
            cursor = database.rawQuery(query, null);
            response.count = cursor.getCount();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DBResponseDataWrapper.ReadResponseData responsedata = new DBResponseDataWrapper.ReadResponseData();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Concatenating a null with "" gives the text null, so a SQL NULL becomes
                        // an empty string here. A column whose stored text is literally null also
                        // becomes an empty string.
                        if((""+cursor.getString(i)).equals("null")){
                            responsedata.data.put(cursor.getColumnName(i), "");
                        }else {
                            responsedata.data.put(cursor.getColumnName(i), cursor.getString(i).toString());
                        }
                    }
                    response.responsedata.add(responsedata);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(database, null, cursor);
        }
        return response;
    }


    // Returns the first column of the last row plus one, or 0 when nothing matches or the query fails.
    public int DB_Read_MAX_Column( String tb_name, String columns[], String where, String[] args) {
        // Stays null if the query throws before any branch runs, which is why the return falls
        // back to 0.
        DBResponseDataWrapper.ReadMAXResponseData data = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            new DBResponseDataTypes.ReadMAXResponse();
            database = DatabaseUtil.getDatabaseInstance();
            cursor = database.query(tb_name, columns, where, args, null, null, null);
            // No matching row yields 0, so a caller gets a starting value for an empty table.
            if (cursor.getCount() <= 0) {
                data = new DBResponseDataWrapper.ReadMAXResponseData();
                data.data = 0;
            }else{
            while (cursor.moveToNext()) {
                data = new DBResponseDataWrapper.ReadMAXResponseData();
                // Overwritten on each row, so only the last row counts. With rows 3 and 8 returned
                // in that order, the result is 9; pass orderBy-free queries only if the last row
                // is the one wanted.
                data.data = cursor.getInt(0)+1;
            }}
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(database, null, cursor);
        }
        return data != null ? data.data : 0;
    }



    /**
     * Returns the configValue of the first row whose configName matches, or an empty string when
     * no row matches or the query fails.
     */
    public static String getConfigvalue(String configNameCol){
        SQLiteDatabase db=null;
        Cursor c=null;
        String configvalue="";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            c = db.rawQuery("SELECT * FROM tb_configuration where configName = ?", new String[]{String.valueOf(configNameCol)});
            if (c.moveToFirst()) {
               // String.valueOf turns a NULL configValue into the text null, not an empty string.
               configvalue= String.valueOf(c.getString(c.getColumnIndex("configValue")));
            } } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return  configvalue;
    }

    /**
     * Finds the tax of the package assigned to the customer through a subquery on
     * tb_customer.package, and reads only the first row returned.
     */
    public static String getPacktax(String custid) {
        SQLiteDatabase db = null;
        Cursor c = null;
        String packtax = "";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            c = db.rawQuery("select pack_tax from Tb_Package where pack_id in(select package from tb_customer where cust_id =?)", new String[]{String.valueOf(custid)});
            // The result of moveToFirst is not checked, so an empty result makes the next
            // getString throw, and the catch block then returns "0".
            c.moveToFirst();
            packtax = String.valueOf(c.getString(c.getColumnIndex("pack_tax")));
        } catch (Exception e) {
            e.printStackTrace();
            // "0" is the fallback both for a customer with no matching package and for any query
            // error.
            packtax = "0";
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return packtax;
    }

    /**
     * Changes only rows that already exist. If configName matches no row, the update affects 0
     * rows and nothing is inserted.
     */
    public static void updateConfigvalues(String configNameCol, String configValue){
        SQLiteDatabase db=null;
        try {
            db = DatabaseUtil.getDatabaseInstance();
            ContentValues values = new ContentValues();
            values.put("configValue", configValue);
            DBResponseDataWrapper.UpdateResponseData data = new DBResponseDataWrapper.UpdateResponseData();
            data.data = db.update("tb_configuration", values, "configName=?", new String[]{configNameCol});
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(db, null, null);
        }
    }

    /**
     * Collects every Tb_Billing row whose sync_status is '0', in Bill_id order, as JSON objects
     * keyed by column name. As a side effect it records a value of each row in the
     * bill_last_row_time setting.
     */
    public static JSONArray getBillsforSync() {
        SQLiteDatabase db = null;
        Cursor c = null;
        JSONArray jsonArray = new JSONArray();
        try {
            db = DatabaseUtil.getDatabaseInstance();
            c = db.rawQuery("SELECT * FROM Tb_Billing where sync_status = '0' order by Bill_id", null);
            if (c.moveToFirst()) {
                if (c.getCount() > 0) {
                    while (c.isAfterLast() == false) {
                        JSONObject jsonObject = new JSONObject();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            // Android's JSONObject.put removes the key when the value is null, so
                            // a NULL column is left out of the object and does not appear with a
                            // null value.
                            jsonObject.put(c.getColumnName(i), c.getString(i));
                        }
                        jsonArray.put(jsonObject);
                        // Column index 3 depends on the column order of Tb_Billing. Because the
                        // value is written for each row, the setting ends up holding the value
                        // from the last row in Bill_id order.
                        DBTransactionFunctions.updateConfigvalues("bill_last_row_time", "" + c.getString(3));
                        c.moveToNext();
                    } } }  } catch (Exception e) {

            e.printStackTrace();
        }finally {DatabaseUtil.closeResource(db, null, c); }
        return jsonArray;
    }

    /**
     * Returns every row of tbname whose colname equals value, as JSON objects keyed by column
     * name.
     */
    public static JSONArray getDataforSync(String tbname,String colname, String value) {
        SQLiteDatabase db = null;
        Cursor c = null;
        JSONArray jsonArray = new JSONArray();
        try {
            db = DatabaseUtil.getDatabaseInstance();
            // Placeholders can bind only values, so the table and column names are joined into the
            // SQL text while value is bound as a parameter.
            c = db.rawQuery("SELECT * FROM " + tbname + " where " + colname + " = ?", new String[]{String.valueOf(value)});
            if (c.moveToFirst()) {
                if (c.getCount() > 0) {
                    while (c.isAfterLast() == false) {
                        JSONObject jsonObject = new JSONObject();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            jsonObject.put(c.getColumnName(i), c.getString(i));
                        }
                        jsonArray.put(jsonObject);
                        c.moveToNext();
                    } } }  } catch (Exception e) {

            e.printStackTrace();
        }finally {DatabaseUtil.closeResource(db, null, c); }
        return jsonArray;
    }

    /**
     * Returns customer fields by position: cust_id, name, area, contact_no, adv_or_due_amount. The
     * list is empty when there is no such customer, and a caller indexing it must handle that
     * case.
     */
    public static List<String> getCustomeraddress(String custid){
        SQLiteDatabase db=null;
        Cursor c=null;
        List<String> custadr=new ArrayList<>();
        try {
            db = DatabaseUtil.getDatabaseInstance();
            c = db.rawQuery("SELECT * FROM Tb_Customer where cust_id = ?", new String[]{String.valueOf(custid)});
            if (c.moveToFirst()) {

                // String.valueOf turns a NULL field into the text null, so every entry of the list
                // is non-null.
                custadr.add(String.valueOf(c.getString(c.getColumnIndex("cust_id"))));
                custadr.add(String.valueOf(c.getString(c.getColumnIndex("name"))));
                custadr.add(String.valueOf(c.getString(c.getColumnIndex("area"))));
                custadr.add(String.valueOf(c.getString(c.getColumnIndex("contact_no"))));
                custadr.add(String.valueOf(c.getString(c.getColumnIndex("adv_or_due_amount"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            DatabaseUtil.closeResource(db, null, c);
        }
        return custadr;
    }

    public static String[] getCustomerPackage(String custid){
        SQLiteDatabase db=null;
        Cursor c=null;
        // Index 0 holds the package name and index 1 the customer's advance or due amount. Both
        // entries stay null when no customer matches.
        String[] packagename=new String[2];
        try {
            db = DatabaseUtil.getDatabaseInstance();
            // The join matches Tb_Customer.package to Tb_Package.pack_id, so a customer whose
            // package has no row in Tb_Package gives no result.
            c = db.rawQuery("SELECT pack_name,adv_or_due_amount FROM Tb_Package,Tb_Customer where cust_id = ? and  Tb_Package.pack_id=Tb_Customer.package ", new String[]{String.valueOf(custid)});
            if (c.moveToFirst()) {
                packagename[0]=String.valueOf(c.getString(0));
                packagename[1]=String.valueOf(c.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return packagename;
    }

    /**
     * Returns the largest Bill_id as text. It falls back to the last_bill_id setting only when the
     * cursor has no rows, and "1" applies if an error occurs before anything is assigned.
     */
    public static String getLastBillid(){
        SQLiteDatabase db=null;
        Cursor c=null;
        String bill_id="1";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            // The cast compares ids as numbers. With ids "9" and "10", a text max would give "9",
            // while the cast gives 10.
            c = db.rawQuery("SELECT max(CAST(Bill_id as INTEGER)) FROM Tb_Billing", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                // An aggregate query returns one row even on an empty table, holding NULL, so
                // getString can return null here.
                bill_id = c.getString(0);
            } else {
               bill_id= getConfigvalue("last_bill_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return  bill_id;
    }

    /**
     * Builds spinner-style entries for the package names that are not empty, sorted without regard
     * to case.
     */
    public static List<String> getPackage(){
        SQLiteDatabase db=null;
        Cursor c=null;
        List<String> list = new ArrayList<String>();
        // The placeholder comes first, so real packages start at index 1.
        list.add("--SELECT--");
        try {
            db = DatabaseUtil.getDatabaseInstance();
            c = db.rawQuery("SELECT pack_name,pack_id FROM Tb_Package where pack_name <> '' order by UPPER(pack_name)", null);
            if (c.moveToFirst()) {
                do {
                    // Each entry is the name followed by the id in brackets. For example, name
                    // Basic with id 3 gives "Basic(3)"; a caller must parse that format to get the
                    // id back.
                    list.add(c.getString(0)+ "(" + c.getString(1) + ")");
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return list;
    }
    /**
     * Returns the customer's last_billdate, or an empty string when the customer is missing or the
     * query fails. A NULL date comes back as null.
     */
    public static String getLastBillDate(String cid){
        SQLiteDatabase db=null;
        Cursor c=null;
        String ret = "";
        try {
            db = DatabaseUtil.getDatabaseInstance();
            c = db.rawQuery("SELECT last_billdate FROM Tb_Customer where cust_id=?", new String[]{String.valueOf(cid)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                ret = c.getString(0);
            }
            else{
                ret = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return ret;
    }

    /**
     * Returns the most recent smssendtime of the reminders with status 1 for this id, or "0" when
     * there is none or the query fails.
     */
    public static String getLastSmsDate(String cid){
        SQLiteDatabase db=null;
        Cursor c=null;
        String ret = "0";
        try
        {

            db =  DatabaseUtil.getDatabaseInstance();
            // max always returns a single row, which holds NULL when no reminder matches, so
            // moveToFirst succeeds even for an id with no reminders.
            c = db.rawQuery("select max(smssendtime) as smssendtime from tb_due_reminder where id =? and status=1", new String[]{String.valueOf(cid)});
            if (c.moveToFirst()) {
                ret = ""+c.getString(c.getColumnIndex("smssendtime"));
                // Concatenating a NULL with "" gives the text null. For example, an id with no
                // sent reminder reaches this check and returns "0".
                if(ret.equals("null"))
                    ret = "0";
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            ret = "0";
        }finally {
            DatabaseUtil.closeResource(db, null, c);
        }
        return ret;
    }

}
