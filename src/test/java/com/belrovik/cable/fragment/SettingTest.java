package com.belrovik.cable.fragment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings (drawer row 7): the organisation's settings as the server set them, the customer view and their sync. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** The names on the customers list's rows. */
    private static List<String> customers(LeftMenusMediaActivity main) {
        // The list is looked up on the activity, not under a saved root, so callers open drawer
        // row 0 first.
        ListView list = (ListView) main.findViewById(R.id.dynamic_listview);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter reads as an empty list instead of throwing; each row is built fresh
        // with a null convertView, so rows off screen are read as well.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            names.add(Host.texts(adapter.getView(i, null, list)).get(0));
        return names;
    }

    @Test
    public void showsTheServerSettingsSwitchesTheCustomerViewAndSyncsThemAgain() throws Exception {
        Host host = new Host();
        // Register, then set the server settings, then log in: this order lets the login carry
        // these values to the phone.
        host.register("agent", "secret");
        host.server.setting("agent", "billheader", "Main Road Cable");
        host.server.setting("agent", "billfooter", "Pay by the 5th");
        host.server.setting("agent", "no_print", "1");
        host.server.setting("agent", "send_notification", "1");
        LeftMenusMediaActivity main = host.login("agent", "secret");
        Host.storePackage("P1", "Basic", "250");
        Host.storeCustomer("C1", "Asha", "P1", "0");
        Host.storeCustomer("C2", "Ravi", "P1", "0", "0"); // another staff member's customer

        Host.drawer(main, 7);
        View root = main.findViewById(R.id.content_frame);
        // Every check passes the whole text list as its message, so a failure prints what the
        // screen actually showed.
        List<String> shown = Host.texts(root);
        assertTrue(shown.toString(), shown.contains("Demo Cable"));
        assertTrue(shown.toString(), shown.contains("Main Road Cable"));
        assertTrue(shown.toString(), shown.contains("Pay by the 5th"));
        // A server value of "1" shows as ON; the later change to "0" is expected to read OFF.
        assertTrue(shown.toString(), shown.contains("No print: ON"));
        assertTrue(shown.toString(), shown.contains("SMS from phone: ON"));

        // The agent's own customers only, then all again.
        Host.click(root, "Show all customers");
        // The first click stores cust_view as "0", and the customer list then keeps only the first
        // customer; the second click brings both back.
        assertEquals("0", DBTransactionFunctions.getConfigvalue("cust_view"));
        Host.drawer(main, 0);
        assertEquals(List.of("Asha(C1)"), customers(main));
        // The content frame is looked up again after each drawer change instead of reusing the
        // earlier root.
        Host.drawer(main, 7);
        Host.click(main.findViewById(R.id.content_frame), "Show all customers");
        Host.drawer(main, 0);
        assertEquals(List.of("Asha(C1)", "Ravi(C2)"), customers(main));

        host.server.setting("agent", "billheader", "New Header");
        host.server.setting("agent", "no_print", "0");
        Host.drawer(main, 7);
        Host.click(main.findViewById(R.id.content_frame), "Sync Settings");
        // The wait polls the stored billheader, because the sync answers asynchronously; row 7 is
        // then opened again so the screen renders the new values.
        Host.waitFor("the settings sync", () -> "New Header".equals(DBTransactionFunctions.getConfigvalue("billheader")));
        Host.drawer(main, 7);
        shown = Host.texts(main.findViewById(R.id.content_frame));
        assertTrue(shown.toString(), shown.contains("New Header"));
        assertTrue(shown.toString(), shown.contains("No print: OFF"));
    }
}
