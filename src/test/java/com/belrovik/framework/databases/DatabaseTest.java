package com.belrovik.framework.databases;

import android.content.ContentValues;

import com.belrovik.framework.utilities.DBUtilities;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The database as AppFrameWork opens it: a fresh install, the config seed, bills in and out. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static void bill(String id, String cust, String date, String amount, String discount) {
        ContentValues bill = new ContentValues();
        bill.put(DBUtilities.KEY_Bill_id, id);
        bill.put(DBUtilities.KEY_Bill_custid, cust);
        bill.put(DBUtilities.KEY_Bill_packid, "P1");
        bill.put(DBUtilities.KEY_Bill_billdate, date);
        bill.put(DBUtilities.KEY_Bill_billamount, amount);
        bill.put(DBUtilities.KEY_Bill_discount, discount);
        bill.put(DBUtilities.KEY_Bill_syncstatus, "0");
        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_billing, bill);
    }

    @Test
    public void configIsSeededOnceAndBillsComeBackForReports() {
        assertEquals(0, DBTransactionFunctions.DB_ReadRow(true, DBUtilities.TB_Config, null, null, null, null, null, null, null).count);
        DBTransactionFunctions.insertConfigValues();
        assertEquals("demo", DBTransactionFunctions.getConfigvalue("user_password"));
        DBTransactionFunctions.updateConfigvalues("org_name", "Demo Cable");
        assertEquals("Demo Cable", DBTransactionFunctions.getConfigvalue("org_name"));

        ContentValues customer = new ContentValues();
        customer.put(DBUtilities.KEY_customer_id, "C1");
        customer.put(DBUtilities.KEY_customer_name, "Asha");
        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_customer, customer);
        bill("9", "C1", "1000", "250", "10");
        bill("10", "C1", "2000", "300", "0");

        DBResponseDataTypes.ReadResponse report = DBTransactionFunctions.DB_ReadRowusingQuery(
                "Select Tb_Billing.bill_id, Tb_Billing.bill_amount, Tb_Customer.name from Tb_Billing, Tb_Customer"
                        + " where Tb_Customer.cust_id = Tb_Billing.cust_id AND Tb_Billing.bill_date between '0' AND '1500'");
        assertEquals(1, report.count);
        assertEquals("Asha", report.responsedata.get(0).data.get("name"));
        assertEquals("10", DBTransactionFunctions.getLastBillid());

        // Reads the unsynced bills while it writes the config for each of them.
        JSONArray unsent = DBTransactionFunctions.getBillsforSync();
        assertEquals(2, unsent.length());
        assertEquals("2000", DBTransactionFunctions.getConfigvalue("bill_last_row_time"));
    }
}
