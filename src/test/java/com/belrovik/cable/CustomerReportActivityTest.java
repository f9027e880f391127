/*
 * Opens the customer report through the customers list and the billing dialog's Report. It then
 * checks the report's total and row count as the date range changes, as well as its Print and both
 * ways back. Bill 7 (500 less 50) and bill 8 (300, three days back) belong to C1, and bill 9 (200)
 * to C2. Only C1's bills count, so today's range totals 450.0. Moving From to three days back
 * gives 750.0 once Search runs, and pulling To back to yesterday leaves only the 300.0 bill.
 */
package com.belrovik.cable;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer report, opened from the billing dialog's Report: one customer's bills in a range. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReportActivityTest {

    /**
     * One day in milliseconds, as a long, so offsets such as now - 3 * DAY stay in long
     * arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String total(CustomerReportActivity report) {
        return ((TextView) report.findViewById(R.id.tv_report_total)).getText().toString();
    }

    private static int rows(CustomerReportActivity report) {
        ListView list = (ListView) report.findViewById(R.id.lv_report_list);
        // A list with no adapter yet counts as zero rows instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void showsTheCustomersBillsInARangePrintsAndReturnsToTheMainScreen() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        Host.storePackage("P1", "Basic", "250");
        Host.storeCustomer("C1", "Asha", "P1", "0");
        Host.storeCustomer("C2", "Ravi", "P1", "0");
        long now = System.currentTimeMillis();
        Host.storeBill("7", "C1", now, "500", "50", true);
        Host.storeBill("8", "C1", now - 3 * DAY, "300", "0", true);
        Host.storeBill("9", "C2", now, "200", "0", true);

        // Customers (drawer row 0): Asha's row, then the billing dialog's Report.
        Host.drawer(main, 0);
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
        Host.pickDate(report.findViewById(R.id.tv_report_from_date), now - 3 * DAY);
        assertEquals("450.0", total(report));
        Host.click(report.getWindow().getDecorView(), "Search");
        assertEquals("750.0", total(report));
        assertEquals(2, rows(report));
        Host.pickDate(report.findViewById(R.id.tv_report_to_date), now - DAY);
        assertEquals("300.0", total(report));
        assertEquals(1, rows(report));

        Host.click(report.getWindow().getDecorView(), "Print");
        assertFalse(Host.started(ConnectPrinter.class).hasExtra("data"));

        report.onBackPressed();
        assertTrue(Host.started(LeftMenusMediaActivity.class).getBooleanExtra("Sync", false));
        assertTrue(report.isFinishing());
        // A fresh report is built from the same intent because the first is finishing. It checks
        // that the action bar's home item returns to the main screen with Sync set, just as Back
        // does.
        report = Robolectric.buildActivity(CustomerReportActivity.class, opened).setup().get();
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(Host.started(LeftMenusMediaActivity.class).getBooleanExtra("Sync", false));
        assertTrue(report.isFinishing());
    }
}
