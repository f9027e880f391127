/*
 * Checks the main screen's drawer: each of its fifteen rows' icon, label and sync badge, the
 * fragment and title each screen row brings up, and the intents the other rows and pages start.
 * The helpers share the activity held in main. row draws a drawer row from the adapter, and open
 * picks a row and waits until the content frame holds the expected fragment. opens empties the
 * queue of started activities before a click, so it returns only what that click started. The
 * tests also cover a row being refused while a sync is marked running, and the Print Last Bill
 * receipt built from stored package, customer and bill rows.
 */
package com.belrovik.cable;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.cable.fragment.Buy_application;
import com.belrovik.cable.fragment.Complaints;
import com.belrovik.cable.fragment.CustomerList;
import com.belrovik.cable.fragment.CustomerSupport;
import com.belrovik.cable.fragment.DueReminder;
import com.belrovik.cable.fragment.Help;
import com.belrovik.cable.fragment.PackageList;
import com.belrovik.cable.fragment.RelatedApps;
import com.belrovik.cable.fragment.Report;
import com.belrovik.cable.fragment.Setting;
import com.belrovik.cable.fragment.SyncPage;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.SharedUtilities;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's drawer: its rows, the screens they open and the intents they send out. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenusMediaActivityTest {

    /**
     * LABELS and ICONS are parallel and indexed by drawer position 0 to 14, so both must keep the
     * drawer's order. Each label is compared exactly with its row's text.
     */
    private static final String[] LABELS = {"Customers", "Cable Pakages", "Complaints", "Reports", "Print Last Bill",
            "Due Sms Reminder", "Sync", "Settings", "Admin Login", "Help", "Share", "Related Billing Apps", "Buy",
            "Contact Us", "Log out"};
    private static final int[] ICONS = {R.string.fontello_group, R.string.fontello_package, R.string.fontello_email,
            R.string.fontello_rreports, R.string.fontello_print, R.string.fontello_search, R.string.fontello_sync,
            R.string.fontello_settigs, R.string.fontello_admin, R.string.fontello_group, R.string.fontello_email,
            R.string.fontello_home, R.string.fontello_package, R.string.fontello_call, R.string.fontello_logout};

    /**
     * Assigned by each test's login and read by every helper below, so a helper may only be used
     * after that assignment.
     */
    private LeftMenusMediaActivity main;

    private ListView drawer() {
        return (ListView) main.findViewById(R.id.list_view);
    }

    private View row(int position) {
        return drawer().getAdapter().getView(position, null, drawer());
    }

    private void pick(int position) {
        Host.drawer(main, position);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void open(int position, Class<?> screen) throws Exception {
        pick(position);
        Host.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown()));
    }

    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    /** Clicks and gives the one Activity intent the click started. */
    private static Intent opens(Runnable click) {
        while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
        click.run();
        Host.idle();
        // Started intents were drained before the click, so this is the single intent the click
        // started. It is null when the click started none, which the refused-row and no-bill cases
        // rely on.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private View screen() {
        return shown().getView();
    }

    @Test
    public void drawerListsItsRowsAndEachOpensItsScreenWithItsTitle() throws Exception {
        // Stored before login, so row 6's badge must show this pending count of 3.
        SharedUtilities.setSharedPreferences(Host.app(), SharedUtilities.SH_SYNC, "3");
        main = new Host().login("agent", "secret");
        String org = "Org Id:" + DBTransactionFunctions.getConfigvalue("orgid");

        ListAdapter rows = drawer().getAdapter();
        // The adapter counts a footer after the fifteen rows, which is why the loop stops at
        // position 14.
        assertEquals(15 + 1, rows.getCount()); // and the footer
        for (int i = 0; i < 15; i++) {
            View row = row(i);
            assertEquals(main.getString(ICONS[i]), ((TextView) row.findViewById(R.id.txt_drawer_icon)).getText().toString());
            assertEquals(LABELS[i], ((TextView) row.findViewById(R.id.txt_drawer_label)).getText().toString());
            // Before Sync is opened, only row 6 carries a visible badge.
            assertEquals(i == 6 ? Arrays.asList("3") : Arrays.asList(), badge(row));
        }

        // Rows 4, 8, 10 and 14 are absent because they start an intent or a dialog rather than a
        // screen. Customers comes last, so the content frame ends on the customer list.
        Object[][] screens = {{1, PackageList.class, "Cable Packages"}, {2, Complaints.class, "Complaints"},
                {3, Report.class, "Reports"}, {5, DueReminder.class, "Due Sms Reminder"}, {6, SyncPage.class, "Sync"},
                {7, Setting.class, "Settings"}, {9, Help.class, "Help"}, {11, RelatedApps.class, "Related Billing Apps"},
                {12, Buy_application.class, "Buy"}, {13, CustomerSupport.class, "Contact Us"}, {0, CustomerList.class, "Customers"}};
        for (Object[] s : screens) {
            open((Integer) s[0], (Class<?>) s[1]);
            // The pattern is the screen name, one or more spaces, then "Org Id:" with the stored
            // orgid. For example, row 6 must read "Sync" followed by spaces and the org text.
            assertTrue(title(), title().matches(s[2] + " +" + org));
        }
        // Opening Sync cleared the pending count and redrew the drawer without the badge.
        assertEquals("0", SharedUtilities.SharedPreferencesContain(Host.app(), SharedUtilities.SH_SYNC));
        assertEquals(Arrays.asList(), badge(row(6)));

        // Row 14 asks before logging out (the logout itself is the login tests' part).
        pick(14);
        assertEquals("Do you want to Log out ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed without confirming, so the session stays logged in for the sync check below.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // While a sync runs a row is refused and the screen stays.
        DBTransactionFunctions.updateConfigvalues("sync_status", "1");
        Fragment before = shown();
        // Reset so that the toast checked below can only come from this pick.
        ShadowToast.reset();
        assertNull(opens(() -> pick(1)));
        assertEquals("sync in progress. please wait...", ShadowToast.getTextOfLatestToast());
        assertSame(before, shown());
    }

    /**
     * Returns the badge text in a list when the badge is visible and an empty list otherwise, so
     * one assertEquals covers both the shown and the hidden case.
     */
    private static List<String> badge(View row) {
        TextView badge = (TextView) row.findViewById(R.id.txt_drawer_badge);
        List<String> out = new ArrayList<>();
        if (badge.getVisibility() == View.VISIBLE) out.add(badge.getText().toString());
        return out;
    }

    @Test
    public void printLastBillSendsTheReceiptToThePrinterAndReturnsToTheCustomers() throws Exception {
        main = new Host().login("agent", "secret");
        ShadowToast.reset();
        // With no bill stored, row 4 starts nothing and only shows a toast.
        assertNull(opens(() -> pick(4)));
        assertEquals("Cannot Print. Bill does not exist.", ShadowToast.getTextOfLatestToast());

        // A bill made earlier for Asha on the 100.00 package.
        Host.storePackage("P1", "Basic", "100");
        // The receipt lines asserted below follow from these values: bill 7's 100 less its
        // discount of 10 gives Amount and Net Total 90.0, and the -40 balance appears as Due:
        // 40.0.
        Host.storeCustomer("C1", "Asha", "P1", "-40");
        Host.storeBill("7", "C1", System.currentTimeMillis(), "100", "10", false);

        // Another screen is opened first, so the later return to the customer list shows the
        // printing step caused it.
        open(2, Complaints.class);
        Intent printer = opens(() -> pick(4));
        assertEquals(ConnectPrinter.class.getName(), printer.getComponent().getClassName());
        List<String> lines = new ArrayList<>();
        // Runs of spaces are collapsed and the ends trimmed, because receipt lines are padded to a
        // fixed width; only the words are compared.
        for (String line : printer.getStringArrayListExtra("data")) lines.add(line.replaceAll(" +", " ").trim());
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Cable/broadband Bill", "Demo Cable",
                "Customer:Asha", "Customer Code:C1", "Customer Area:North", "Bill#:7", "Package:Basic",
                "Amount: 90.0", "Discount: 10", "Net Total: 90.0", "Due: 40.0", "Agent:agent", "Thank you")));
        Host.waitFor("the customers", () -> shown() instanceof CustomerList);

        // The package's tax came empty: the next bill still prints as itself.
        ContentValues noTax = new ContentValues();
        // Blanking the package's tax checks that a bill printed after such an update still comes
        // out with its own number, Bill#:8.
        noTax.put(DBUtilities.KEY_package_tax, "");
        DBTransactionFunctions.DB_UpdateRow(DBUtilities.TB_package, noTax, null, null);
        Host.storeBill("8", "C1", System.currentTimeMillis(), "100", "0", false);
        open(2, Complaints.class);
        lines.clear();
        for (String line : opens(() -> pick(4)).getStringArrayListExtra("data")) lines.add(line.trim());
        assertTrue(lines.toString(), lines.contains("Bill#:8"));
    }

    @Test
    public void linkRowsAndPagesOpenTheirWebStoreDialerMailAndShareIntents() throws Exception {
        main = new Host().login("agent", "secret");
        // Row 8, Admin Login, opens the web portal's login page in a browser view intent.
        assertView("https://billing-portal.example/login.php", opens(() -> pick(8)));

        // Share wraps an ACTION_SEND text intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT.
        Intent share = opens(() -> pick(10));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Cablelinks - Application perform door step billing"
                + " at customer site. \n\nhttps://play.google.com/store/apps/details?id=com.cablelinks.cable"));

        open(9, Help.class);
        assertView("http://help.example/hpw.html", opens(() -> Host.click(screen(), "Open help page")));
        open(12, Buy_application.class);
        assertView("https://billing-portal.example/login.php", opens(() -> Host.click(screen(), "Open web portal")));

        open(11, RelatedApps.class);
        // tiles and apps are parallel arrays: clicking each tile must open the store page of the
        // app at the same index.
        int[] tiles = {R.id.sellowa, R.id.beakpay, R.id.cable, R.id.livetv};
        String[] apps = {"shopapp", "shopapp_new", "payapp", "newsapp"};
        for (int i = 0; i < tiles.length; i++) {
            // Copied to a local so that the lambda captures an effectively final value.
            int tile = tiles[i];
            assertView("market://details?id=com.example." + apps[i], opens(() -> screen().findViewById(tile).performClick()));
        }

        open(13, CustomerSupport.class);
        Intent dial = opens(() -> Host.click(screen(), "Call"));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+910000000000", dial.getDataString());
        Intent sms = opens(() -> Host.click(screen(), "SMS"));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+910000000000", sms.getDataString());
        // The messaging app is never installed in this test, so its button opens the app's store
        // page and shows the not-installed toast.
        assertView("market://details?id=com.whatsapp", opens(() -> Host.click(screen(), "WhatsApp")));
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        Intent mail = opens(() -> Host.click(screen(), "support@examplesoft.example"));
        // The mail intent carries the actual send intent in EXTRA_INTENT, which holds the address
        // list and the subject.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("support@examplesoft.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Cable Links- Contact from App ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertView("http://www.cableoperator.example/", opens(() -> Host.click(screen(), "www.cableoperator.example")));
        assertView("http://cableoperator.example/hpw.html", opens(() -> Host.click(screen(), "Help")));
        assertView("http://www.examplesoft.example/", opens(() -> screen().findViewById(R.id.text_companydetail).performClick()));
    }
}
