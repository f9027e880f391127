/*
 * Drives a bill from the customer screen's setbill into the payment Activity against a local
 * checksum server, then checks what each side recorded. The server's link is written to the
 * paytm_link config before login. The test then waits until the payment screen shows the
 * TXN_FAILURE status. Finally it reads back the saved Tb_Billing row and the tb_paytm row, and
 * compares the fields the server last received with the bill's customer and amount.
 */
package com.belrovik.Paytm;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.cable.fragment.CustomerList;
import com.belrovik.framework.databases.DBTransactionFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.server.ChecksumServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void setbillSavesTheBillAndTheCollectionEndsUnpaid() throws Exception {
        Host host = new Host();
        ChecksumServer checksum = new ChecksumServer(0);
        checksum.start();
        DBTransactionFunctions.updateConfigvalues("paytm_link", checksum.link());
        LeftMenusMediaActivity main = host.login("agent", "secret");

        CustomerList.setbill(main, 7, "C001", "P1", 300f, 0f, "-250");
        MainActivity pay = Robolectric.buildActivity(MainActivity.class, Host.started(MainActivity.class)).setup().get();
        Host.waitFor("the outcome", () -> Host.texts(pay.getWindow().getDecorView()).toString().contains("Payment status: TXN_FAILURE"));

        Map<String, String> bill = DBTransactionFunctions.DB_ReadRowusingQuery("select * from Tb_Billing where Bill_id=7").responsedata.get(0).data;
        assertEquals("C001", bill.get("cust_id"));
        assertEquals(300f, Float.parseFloat(bill.get("bill_amount")), 0f);
        Map<String, String> paid = DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_paytm").responsedata.get(0).data;
        assertEquals("C001", paid.get("custid"));
        // "300.0" is the float 300f written as text. The same text reaches the server as
        // TXN_AMOUNT, so the payment row and the request carry the bill amount unchanged.
        assertEquals("300.0", paid.get("payamount"));
        assertEquals("TXN_FAILURE", paid.get("status"));
        assertEquals("C001", checksum.getLastFields().get("CUST_ID"));
        assertEquals("300.0", checksum.getLastFields().get("TXN_AMOUNT"));
        checksum.stop();
    }
}
