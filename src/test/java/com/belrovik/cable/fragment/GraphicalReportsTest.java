/*
 * Checks the graphical report: three paid bills for one customer are stored locally, the report
 * fragment is placed in the main activity's content frame, and the horizontal bar chart's data is
 * read. The chart must carry twelve month labels, with a bar only for the current month.
 */
package com.belrovik.cable.fragment;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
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

    @Test
    public void drawsThisMonthsNetCollectionAsItsBar() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        Host.storeCustomer("C1", "Asha", "P1", "0");
        Calendar firstOfMonth = Calendar.getInstance();
        // One second past midnight on the 1st, so this bill still falls in the current month.
        firstOfMonth.set(firstOfMonth.get(Calendar.YEAR), firstOfMonth.get(Calendar.MONTH), 1, 0, 0, 1);
        long now = System.currentTimeMillis();
        Host.storeBill("7", "C1", firstOfMonth.getTimeInMillis(), "300", "0", true);
        Host.storeBill("8", "C1", now, "500", "50", true);
        // Forty days back always lands in an earlier month, so this 1000 must not reach the
        // current bar.
        Host.storeBill("9", "C1", now - 40 * 24 * 60 * 60 * 1000L, "1000", "0", true);

        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, GraphicalReports.newInstance()).commitNow();
        BarData chart = ((HorizontalBarChart) main.findViewById(R.id.barchart)).getData();

        assertEquals(List.of("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEPT", "OCT", "NOV", "DEC"), chart.getXVals());
        int month = Calendar.getInstance().get(Calendar.MONTH);
        for (int i = 0; i < 12; i++)
            assertEquals(chart.getXVals().get(i), i == month ? 750f : 0f, chart.getDataSetByIndex(0).getEntryForXIndex(i).getVal(), 0.001f);
    }
}
