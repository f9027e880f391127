package com.belrovik.cable.fragment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The bill report (drawer row 3): today's bills, a picked range, and the range pulled from the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the report to show this many bills and this net total. */
    private static void shows(View root, String count, String total) throws Exception {
        Host.waitFor(count + " bills", () -> count.equals(text(root, R.id.tv_report_billcount)));
        assertEquals(total, text(root, R.id.tv_report_total));
    }

    @Test
    public void showsTodaysBillsThenAPickedRangePulledFromTheServer() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        Host.storePackage("P1", "Basic", "250");
        Host.storeCustomer("C1", "Asha", "P1", "0");
        Host.storeCustomer("C2", "Ravi", "P1", "0");
        // Bills the agent's phone sent to the server earlier; 7 and 8 are still on the phone too.
        long now = System.currentTimeMillis();
        new Setup(host, "agent").bill("7", "C1", now, "500", "50").bill("8", "C1", now - 3 * DAY, "300", "0").bill("9", "C2", now, "200", "0");
        Host.storeBill("7", "C1", now, "500", "50", true);
        Host.storeBill("8", "C1", now - 3 * DAY, "300", "0", true);

        Host.drawer(main, 3);
        View report = main.findViewById(R.id.content_frame);
        shows(report, "1", "450.00");
        ListView list = (ListView) report.findViewById(R.id.lv_report_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(List.of("Asha", "450.00", "50.00"), Host.texts(rows.getView(0, null, list)));

        report.findViewById(R.id.txt_report_sync).performClick();
        shows(report, "2", "650.00");
        Host.pickDate(report.findViewById(R.id.tv_report_from_date), now - 3 * DAY);
        shows(report, "3", "950.00");
        // a bill swiped away leaves the list at once
        ((OnDismissCallback) ((BaseAdapterDecorator) list.getAdapter()).getDecoratedBaseAdapter()).onDismiss(list, new int[]{0});
        Host.waitFor("two rows", () -> list.getChildCount() == 2);
        Host.pickDate(report.findViewById(R.id.tv_report_to_date), now - DAY);
        shows(report, "1", "300.00");
    }
}
