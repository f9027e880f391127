/*
 * Checks DBTransactionFunctions on a fresh database. The config table starts empty, is seeded and
 * is then updated. One customer with two bills, stored through Host, then comes back through a
 * join query, the last bill id and the unsynced-bill export.
 */
package com.belrovik.framework.databases;

import com.belrovik.Host;
import com.belrovik.framework.utilities.DBUtilities;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The database as AppFrameWork opens it: a fresh install, the config seed, bills in and out. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void configIsSeededOnceAndBillsComeBackForReports() {
        assertEquals(0, DBTransactionFunctions.DB_ReadRow(true, DBUtilities.TB_Config, null, null, null, null, null, null, null).count);
        DBTransactionFunctions.insertConfigValues();
        assertEquals("demo", DBTransactionFunctions.getConfigvalue("user_password"));
        DBTransactionFunctions.updateConfigvalues("org_name", "Demo Cable");
        assertEquals("Demo Cable", DBTransactionFunctions.getConfigvalue("org_name"));

        Host.storeCustomer("C1", "Asha", "P1", "0");
        Host.storeBill("9", "C1", 1000, "250", "10", false);
        Host.storeBill("10", "C1", 2000, "300", "0", false);

        DBResponseDataTypes.ReadResponse report = DBTransactionFunctions.DB_ReadRowusingQuery(
                "Select Tb_Billing.bill_id, Tb_Billing.bill_amount, Tb_Customer.name from Tb_Billing, Tb_Customer"
                        + " where Tb_Customer.cust_id = Tb_Billing.cust_id AND Tb_Billing.bill_date between '0' AND '1500'");
        // The bills are dated 1000 and 2000, and only 1000 lies between 0 and 1500, so the join
        // returns one row, with the name taken from Tb_Customer.
        assertEquals(1, report.count);
        assertEquals("Asha", report.responsedata.get(0).data.get("name"));
        // The test expects "10", though "9" sorts after it as text.
        assertEquals("10", DBTransactionFunctions.getLastBillid());

        // Reads the unsynced bills while it writes the config for each of them.
        JSONArray unsent = DBTransactionFunctions.getBillsforSync();
        assertEquals(2, unsent.length());
        // 2000 is the date of the newer of the two exported bills.
        assertEquals("2000", DBTransactionFunctions.getConfigvalue("bill_last_row_time"));
    }
}
