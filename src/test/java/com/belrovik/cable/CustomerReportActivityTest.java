package com.belrovik.cable;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer report, opened from the billing dialog's Report: one customer's bills in a range. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportActivityTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void insert(String table, String... kv) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        DBTransactionFunctions.DB_InsertRow(table, row);
    }

    private static void bill(String id, String customer, long date, String amount, String discount) {
        insert(DBUtilities.TB_billing, DBUtilities.KEY_Bill_id1, id, DBUtilities.KEY_Bill_custid, customer,
                DBUtilities.KEY_Bill_billdate, String.valueOf(date), DBUtilities.KEY_Bill_billamount, amount,
                DBUtilities.KEY_Bill_discount, discount, DBUtilities.KEY_Bill_syncstatus, "1");
    }

    private static void pick(View date, long when) {
        date.performClick();
        Host.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static String total(CustomerReportActivity report) {
        return ((TextView) report.findViewById(R.id.tv_report_total)).getText().toString();
    }

    private static int rows(CustomerReportActivity report) {
        ListView list = (ListView) report.findViewById(R.id.lv_report_list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void showsTheCustomersBillsInARangePrintsAndReturnsToTheMainScreen() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        insert(DBUtilities.TB_package, DBUtilities.KEY_package_id, "P1", DBUtilities.KEY_package_name, "Basic",
                DBUtilities.KEY_package_price, "250");
        for (String[] c : new String[][]{{"C1", "Asha"}, {"C2", "Ravi"}})
            insert(DBUtilities.TB_customer, DBUtilities.KEY_customer_id, c[0], DBUtilities.KEY_customer_name, c[1],
                    DBUtilities.KEY_customer_package, "P1", DBUtilities.KEY_customer_ad_amount, "0", DBUtilities.KEY_staff_status, "1");
        long now = System.currentTimeMillis();
        bill("7", "C1", now, "500", "50");
        bill("8", "C1", now - 3 * DAY, "300", "0");
        bill("9", "C2", now, "200", "0");

        // Customers (drawer row 0): Asha's row, then the billing dialog's Report.
        ListView drawer = (ListView) main.findViewById(R.id.list_view);
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        Host.idle();
        ListView customers = (ListView) main.findViewById(R.id.dynamic_listview);
        customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
        Host.idle();
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report");
        Intent opened = Host.started(CustomerReportActivity.class);
        assertTrue(main.isFinishing());
        CustomerReportActivity report = Robolectric.buildActivity(CustomerReportActivity.class, opened).setup().get();
        assertEquals("450.0", total(report));
        assertEquals(1, rows(report));

        // From only takes effect on Search; To reloads at once.
        pick(report.findViewById(R.id.tv_report_from_date), now - 3 * DAY);
        assertEquals("450.0", total(report));
        Host.click(report.getWindow().getDecorView(), "Search");
        assertEquals("750.0", total(report));
        assertEquals(2, rows(report));
        pick(report.findViewById(R.id.tv_report_to_date), now - DAY);
        assertEquals("300.0", total(report));
        assertEquals(1, rows(report));

        Host.click(report.getWindow().getDecorView(), "Print");
        assertFalse(Host.started(ConnectPrinter.class).hasExtra("data"));

        report.onBackPressed();
        assertTrue(Host.started(LeftMenusMediaActivity.class).getBooleanExtra("Sync", false));
        assertTrue(report.isFinishing());
        report = Robolectric.buildActivity(CustomerReportActivity.class, opened).setup().get();
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(Host.started(LeftMenusMediaActivity.class).getBooleanExtra("Sync", false));
        assertTrue(report.isFinishing());
    }
}
