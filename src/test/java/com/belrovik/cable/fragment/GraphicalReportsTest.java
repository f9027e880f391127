package com.belrovik.cable.fragment;

import android.content.ContentValues;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.cablelinks.cable.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The graphical report: this month's net collection as its bar among twelve months. */
@RunWith(RobolectricTestRunner.class)
public class GraphicalReportsTest {

    private static void bill(String id, long date, String amount, String discount) {
        ContentValues bill = new ContentValues();
        bill.put(DBUtilities.KEY_Bill_id1, id);
        bill.put(DBUtilities.KEY_Bill_custid, "C1");
        bill.put(DBUtilities.KEY_Bill_billdate, String.valueOf(date));
        bill.put(DBUtilities.KEY_Bill_billamount, amount);
        bill.put(DBUtilities.KEY_Bill_discount, discount);
        bill.put(DBUtilities.KEY_Bill_syncstatus, "1");
        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_billing, bill);
    }

    @Test
    public void drawsThisMonthsNetCollectionAsItsBar() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        ContentValues customer = new ContentValues();
        customer.put(DBUtilities.KEY_customer_id, "C1");
        customer.put(DBUtilities.KEY_customer_name, "Asha");
        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_customer, customer);
        Calendar firstOfMonth = Calendar.getInstance();
        firstOfMonth.set(firstOfMonth.get(Calendar.YEAR), firstOfMonth.get(Calendar.MONTH), 1, 0, 0, 1);
        long now = System.currentTimeMillis();
        bill("7", firstOfMonth.getTimeInMillis(), "300", "0");
        bill("8", now, "500", "50");
        bill("9", now - 40 * 24 * 60 * 60 * 1000L, "1000", "0");

        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, GraphicalReports.newInstance()).commitNow();
        BarData chart = ((HorizontalBarChart) main.findViewById(R.id.barchart)).getData();

        assertEquals(List.of("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEPT", "OCT", "NOV", "DEC"), chart.getXVals());
        int month = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < 12; i++)
            assertEquals(chart.getXVals().get(i), i == month ? 750f : 0f, chart.getDataSetByIndex(0).getEntryForXIndex(i).getVal(), 0.001f);
    }
}
