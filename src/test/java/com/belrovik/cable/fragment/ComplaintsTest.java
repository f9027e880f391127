/*
 * Checks the complaints screen, opened from drawer row 2, against the complaints held by the
 * host's server. One complaint is seeded through Setup. A second is registered through the
 * customer row's Complaint option and submitted, after which the server holds two and a freshly
 * opened screen lists both in order. The shown helper waits until every adapter item has a
 * laid-out child, then returns the screen's texts.
 */
package com.belrovik.cable.fragment;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.belrovik.Host.texts;
import static org.junit.Assert.assertEquals;

/** Complaints (drawer row 2): those pulled from the server and those registered from a customer's menu. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    @Test
    public void listsTheServersComplaintsAndOneRegisteredFromACustomersMenu() throws Exception {
        Host host = new Host();
        new Setup(host, "agent").pack("P1", "Basic", "200").customer("C1", "Arun", "9876543210", "P1", -150)
                .complaint("C1", "Arun", "9876543210", "No signal");
        LeftMenusMediaActivity main = host.login("agent", "secret");
        Complaints screen = Setup.open(main, 2, Complaints.class);
        assertEquals(List.of("Arun", "9876543210", "No signal"), shown(screen));
        // Kept so it can be checked after the second screen opens that this adapter still holds a
        // single complaint.
        ListView first = screen.getView().findViewById(R.id.reminder_list);

        CustomerList customers = Setup.open(main, 0, CustomerList.class);
        ListView rows = customers.getView().findViewById(R.id.dynamic_listview);
        Host.waitFor("the customer", () -> rows.getChildCount() == 1);
        Setup.option(rows.getChildAt(0), "Complaint");
        Dialog dialog = Setup.dialog(R.id.complainttext);
        ((EditText) dialog.findViewById(R.id.complainttext)).setText("Cable cut");
        Host.click(dialog.getWindow().getDecorView(), "Submit");
        Host.waitFor("the complaint on the server", () -> host.server.rows("agent", "complaints").size() == 2);

        Complaints again = Setup.open(main, 2, Complaints.class);
        assertEquals(List.of("Arun", "9876543210", "No signal", "Arun", "9876543210", "Cable cut"), shown(again));
        // the second list's adapter leaves the first its own rows
        assertEquals(1, first.getAdapter().getCount());
    }

    @Test
    public void withNoComplaintShowsTheNoDataView() throws Exception {
        LeftMenusMediaActivity main = new Host().login("agent", "secret");
        Complaints screen = Setup.open(main, 2, Complaints.class);
        // With no complaint on the server, the screen's only text is the no-data message.
        assertEquals(List.of("No complaints"), texts(screen.getView()));
    }

    private static List<String> shown(Complaints screen) throws Exception {
        ListView list = screen.getView().findViewById(R.id.reminder_list);
        // The count must also be above zero, so a list not yet filled, with zero children and zero
        // items, does not pass the wait.
        Host.waitFor("the rows", () -> list.getChildCount() == list.getCount() && list.getCount() > 0);
        return texts(screen.getView());
    }
}
