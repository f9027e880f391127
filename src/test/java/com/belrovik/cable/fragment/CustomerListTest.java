/*
 * Drives the customer list inside the logged-in main activity under Robolectric. Each test seeds
 * an account on the host's server, logs in, acts on the screen and then checks views, toasts,
 * started intents, the local database and the server's rows. Seeding and login are split so that a
 * test can add server rows between seed() and enter(); login() runs both. Helpers such as row(),
 * bill() and option() find a customer's row by its shown label and give back the latest dialog
 * Robolectric has recorded. enter() waits for the month's summary first, so any dialog a test
 * opens afterwards comes after it.
 */
package com.belrovik.cable.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrovik.Host;
import com.belrovik.adaptermodels.DummyCustomerModel;
import com.belrovik.cable.CustomerReportActivity;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.activity.NotificationReceiverActivity;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.cablelinks.cable.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.belrovik.Host.app;
import static com.belrovik.Host.click;
import static com.belrovik.Host.find;
import static com.belrovik.Host.texts;
import static com.belrovik.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customers screen after login, with its billing dialog and row menu, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    /**
     * Set by seed() and used later to read back the server's rows, so seed() must run before any
     * test touches it.
     */
    private Host host;
    /**
     * Set by enter(); list(), screen(), search() and the row helpers all read through it, so they
     * only work after login.
     */
    private LeftMenusMediaActivity main;

    /** Spinners tell their listener the picked row's view, as on a device. */
    @Before
    public void realSpinners() {
        // This is a system property, so it stays set for the whole JVM until end() clears it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void end() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Seeds the account on the server as another device of it would (packages, customers, a bill), then logs in. */
    private void login(String... settings) throws Exception {
        seed(settings);
        enter();
    }

    /** The account on the server as another device of it leaves it, with these organisation settings. */
    private void seed(String... settings) throws Exception {
        host = new Host();
        Setup server = new Setup(host, "agent");
        // Settings come as key/value pairs read two at a time, e.g. login("send_notification",
        // "1", "no_print", "1") sets two keys; an odd count throws at settings[i + 1].
        for (int i = 0; i < settings.length; i += 2) host.server.setting("agent", settings[i], settings[i + 1]);
        // Customer arguments run code, name, phone, area, street, package and balance. Arun (100),
        // Bala (-250) and Chitra (0 with a 150 bill dated now) give the summary's Collection 150.0
        // and Due 250.0 in the last test.
        server.pack("P1", "Gold", "300", "18").pack("P2", "Silver", "150")
                .customer("C001", "Arun", "9876543201", "North", "Main", "P1", 100)
                .customer("C002", "Bala", "9876543202", "South", "Lake", "P2", -250)
                .customer("K003", "Chitra", "9876543203", "North", "Hill", "P2", 0)
                .bill("1", "K003", System.currentTimeMillis(), "150", "0");
    }

    /** Logs in to the seeded account from the Login screen. */
    private void enter() throws Exception {
        main = host.login("agent", "secret");
        // The wait is on laid-out child rows, not the adapter, because row() and assertRow() only
        // see children.
        waitFor("the customers", () -> list().getChildCount() > 0);
        // the month's summary pops up once after login; later dialogs come after it
        waitFor("the month's summary", () -> "1".equals(DBTransactionFunctions.getConfigvalue("montlycollection")));
    }

    private ListView list() {
        // Looked up on every call rather than kept, because a refresh puts a new view in place and
        // the old ListView would be stale.
        return (ListView) main.findViewById(R.id.dynamic_listview);
    }

    private View screen() {
        return main.getWindow().getDecorView();
    }

    private void search(String text) {
        ((EditText) main.findViewById(R.id.search_field)).setText(text);
        // Lets the search field's text watcher filter the adapter before a test reads counts.
        Host.idle();
    }

    /** The shown row of the customer with this label, e.g. "Arun(C001)". */
    private View row(String label) {
        // Only the laid-out children are scanned, so a customer that is not on screen is not
        // found; the error message then lists the shown texts.
        for (int i = 0; i < list().getChildCount(); i++)
            if (find(list().getChildAt(i), label) != null) return list().getChildAt(i);
        throw new AssertionError("no row " + label + " in " + texts(list()));
    }

    private void assertRow(String label, String... shown) {
        List<String> row = texts(row(label));
        // containsAll ignores order and any extra texts in the row.
        assertTrue(row.toString(), row.containsAll(Arrays.asList(shown)));
    }

    /** Taps the row: the billing dialog. */
    private Dialog bill(String label) {
        View row = row(label);
        int position = list().getPositionForView(row);
        // Position and id are passed as a real tap would pass them, so the list's item-click
        // listener opens the billing dialog.
        list().performItemClick(row, position, list().getItemIdAtPosition(position));
        Host.idle();
        // If the tap showed no dialog, this still returns whichever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static String field(Dialog dialog, int id) {
        return ((FloatLabeledEditText) dialog.findViewById(id)).getText().toString();
    }

    /** Picks an item of the row's Options popup; gives the dialog it opens. */
    private Dialog option(String label, String item) throws Exception {
        Setup.option(row(label), item);
        return ShadowDialog.getLatestDialog();
    }

    /** The last Activity the app started for this action. */
    private static Map<String, String> stored(String query) {
        // Runs the query on the app's local database and gives the column map of the first result
        // row; an empty result fails at get(0).
        return DBTransactionFunctions.DB_ReadRowusingQuery(query).responsedata.get(0).data;
    }

    private static String today(String format) {
        // Formats the current time, to match dates the app shows or sends for bills made during
        // the test.
        return DateFormat.format(format, System.currentTimeMillis()).toString();
    }

    @Test
    public void listSearchesFiltersByAreaRefreshesAndCalls() throws Exception {
        login();
        // Three seeded customers, three adapter items.
        assertEquals(3, list().getAdapter().getCount());
        // Arun's balance of 100 shows as "Pre:" 100.0, while Bala's -250 shows as "Post:" with the
        // magnitude 250.0.
        assertRow("Arun(C001)", "Arun House", "9876543201", "Gold", "300", "Pre:", "100.0");
        assertRow("Bala(C002)", "Silver", "150", "Post:", "250.0");

        search("Ch");
        assertEquals(1, list().getAdapter().getCount());
        // "Ch" matches only Chitra's name; her row carries today's date from the bill seeded now.
        assertRow("Chitra(K003)", "Pre:", "150.0", today("dd-MMM-yy"));
        // Switches the search to codes: "C00" then matches C001 and C002 but not K003, hence 2.
        click(screen(), "Code");
        search("C00");
        assertEquals(2, list().getAdapter().getCount());
        // "X" clears the search and all three rows return.
        click(screen(), "X");
        assertEquals(3, list().getAdapter().getCount());

        click(screen(), "Select Area");
        Dialog area = ShadowDialog.getLatestDialog();
        ((Spinner) area.findViewById(R.id.dialog_area_spiner1)).setSelection(1);
        Host.idle();
        ((Spinner) area.findViewById(R.id.dialog_area_spiner2)).setSelection(1);
        Host.idle();
        assertEquals(Arrays.asList("Select Area", "North", "Hill", "Cancel", "OK"), texts(root(area)));
        click(root(area), "OK");
        // Only Chitra lives in North on Hill, since Arun is North on Main, so one row is left.
        assertEquals(1, list().getAdapter().getCount());
        click(row("Chitra(K003)"), "Call");
        // The row's Call button starts a dial intent with a tel: URI of the customer's phone.
        assertEquals("tel:9876543203", Host.started(Intent.ACTION_DIAL).getDataString());

        search("zz");
        // A search that matches nothing shows the empty-list text instead of rows.
        assertTrue(texts(screen()).contains("No customers found"));
        main.findViewById(R.id.refresh).performClick();
        // list() may be null while the refresh swaps views, hence the null check; a row showing
        // again means "zz" is no longer applied.
        waitFor("the list again", () -> list() != null && list().getChildCount() == 1);
        assertRow("Chitra(K003)", "Silver");

        // Refresh() shows the list anew in the main screen
        search("zz");
        // Refresh() is called statically, with no instance in hand, and the test only waits for
        // the list to show one row again.
        CustomerList.Refresh();
        waitFor("the list refreshed", () -> list() != null && list().getChildCount() == 1);
    }

    @Test
    public void areaFilterKeepsCustomersWhoShareAName() throws Exception {
        seed();
        // Added after seed() but before enter(), so the login already sees a second Chitra, in
        // South on Lake.
        new Setup(host, "agent").customer("K004", "Chitra", "9876543204", "South", "Lake", "P1", 0);
        enter();
        click(screen(), "Select Area");
        click(root(ShadowDialog.getLatestDialog()), "OK");
        // OK with the default area choice keeps all four rows, both Chitras among them.
        assertEquals(4, list().getAdapter().getCount());
    }

    @Test
    public void billStatusCountsTheMonthsSinceTheBillAcrossYears() {
        Calendar bill = Calendar.getInstance();
        bill.add(Calendar.MONTH, -13);
        // Thirteen months back must give 13, not the month-of-year difference of 1, so the count
        // has to carry across the year boundary.
        assertEquals(13, CustomerList.billstatus(String.valueOf(bill.getTimeInMillis())));
    }

    @Test
    public void aReusedRowShowsAllOfACustomerWhoseBalanceIsNoNumber() throws Exception {
        login();
        // Stored only in the local database with an empty balance, which is why a refresh is
        // needed for the list to show it.
        Host.storeCustomer("D004", "Devi", "P1", "");
        main.findViewById(R.id.refresh).performClick();
        waitFor("the new customer", () -> list() != null && list().getCount() == 4);
        ListAdapter rows = list().getAdapter();
        int bala = 0, devi = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            String code = ((DummyCustomerModel) rows.getItem(i)).getcustId();
            if (code.equals("C002")) bala = i;
            if (code.equals("D004")) devi = i;
        }
        // Builds Bala's row first, then hands it to getView as the recycled view for Devi.
        View row = rows.getView(bala, null, list());
        List<String> shown = texts(rows.getView(devi, row, list()));
        // The recycled row must be fully rewritten: Devi's name, package and price appear, and
        // Bala's "250.0" is gone.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Devi(D004)", "Gold", "300")) && !shown.contains("250.0"));
    }

    @Test
    public void addsACustomerOnlineRefusesATakenCodeAndOfflineAndEditsOne() throws Exception {
        login();
        main.findViewById(R.id.add_customer).performClick();
        Host.idle();
        Dialog add = ShadowDialog.getLatestDialog();
        Spinner pack = (Spinner) add.findViewById(R.id.edt_add_new_customer_package);
        // "--SELECT--" at index 0 followed by the two packages, so index 2 is Silver(P2).
        assertEquals(3, pack.getCount());
        assertEquals("Silver(P2)", pack.getItemAtPosition(2));
        fill(add, "D004", "Devi", 2, 2);
        click(root(add), "Save");
        // The toast text has a trailing space and is matched exactly.
        waitFor("the customer added", () -> ShadowToast.showedToast("Customer added successfully "));
        assertFalse(add.isShowing());
        search("De");
        // With pay type index 2 the row shows "Post:" and the advance 120 as 120.0; the edit below
        // picks index 1 and shows "Pre:".
        assertRow("Devi(D004)", "Silver", "150", "Post:", "120.0");

        main.findViewById(R.id.add_customer).performClick();
        Host.idle();
        Dialog again = ShadowDialog.getLatestDialog();
        fill(again, "D004", "Dev", 1, 1);
        click(root(again), "Save");
        // The server refuses the taken code D004; the dialog stays open for another try.
        waitFor("the code refused", () -> ShadowToast.showedToast("Invalid code"));
        assertTrue(again.isShowing());
        Host.network(false);
        click(root(again), "Save");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, Save gives the toast and closes the dialog without sending.
        assertFalse(again.isShowing());
        // The fourth server row (after C001, C002, K003) is still the first Devi, so neither
        // rejected attempt replaced her.
        assertEquals("Devi", host.server.rows("agent", "customers").get(3).get("name"));
        Host.network(true);

        search("");
        Dialog edit = option("Arun(C001)", "Edit Customer");
        // The edit form is filled from Arun's record, code through the balance "100", with both
        // spinners on "--SELECT--".
        assertEquals(Arrays.asList("C001", "Arun", "Arun House", "9876543201", "North", "Main", "--SELECT--", "--SELECT--", "100", "Cancel", "Save"), texts(root(edit)));
        ((EditText) edit.findViewById(R.id.edt_add_new_customer_name)).setText("Arun Kumar");
        // With code null, fill() keeps the loaded code, name, address, contact, area and street,
        // and sets package Silver and pay type 1.
        fill(edit, null, null, 2, 1);
        click(root(edit), "Save");
        waitFor("the customer edited", () -> !edit.isShowing());
        search("Arun");
        assertRow("Arun Kumar(C001)", "Silver", "Pre:", "120.0");
        // Exactly one local row for C001, so the edit updated the customer rather than inserting a
        // second one.
        assertEquals(1, DBTransactionFunctions.DB_ReadRow(false, "Tb_Customer", null, "cust_id=?", new String[]{"C001"}, null, null, null, null).count);
    }

    /** Fills the customer form's other fields; code and name only when given. */
    private static void fill(Dialog d, String code, String name, int pack, int payType) {
        // Edits pass a null code so the fields loaded from the record are kept.
        if (code != null) {
            ((EditText) d.findViewById(R.id.edt_add_new_customer_code)).setText(code);
            ((EditText) d.findViewById(R.id.edt_add_new_customer_name)).setText(name);
            ((EditText) d.findViewById(R.id.edt_add_new_customer_address)).setText(name + " House");
            ((EditText) d.findViewById(R.id.edt_add_new_customer_contact)).setText("9876543299");
            ((EditText) d.findViewById(R.id.edt_add_new_customer_area)).setText("East");
            ((EditText) d.findViewById(R.id.edt_add_new_customer_street)).setText("Gate");
        }
        ((EditText) d.findViewById(R.id.edt_add_new_customer_settop)).setText("STB9");
        ((EditText) d.findViewById(R.id.edt_add_new_customer_date)).setText("01/02/24");
        ((EditText) d.findViewById(R.id.edt_add_new_customer_pay)).setText("01/02/24");
        ((EditText) d.findViewById(R.id.edt_add_new_customer_adv)).setText("120");
        ((Spinner) d.findViewById(R.id.edt_add_new_customer_package)).setSelection(pack);
        ((Spinner) d.findViewById(R.id.edt_add_new_customer_paytype)).setSelection(payType);
        // Lets the spinners' selection listeners run before Save is pressed.
        Host.idle();
    }

    @Test
    public void saveStoresTheBillMovesTheBalanceUploadsItAndOpensTheSmsReceipt() throws Exception {
        // With no_print set, the billing dialog has no Print button; with send_notification set,
        // saving starts an SMS intent.
        login("send_notification", "1", "no_print", "1");
        Dialog dialog = bill("Arun(C001)");
        // The dialog fills the customer's name into the reedempoints field, the package price into
        // the amount and the price as a decimal into the pay amount.
        assertEquals("Arun", field(dialog, R.id.edit_billing_reedempoints));
        assertEquals("300", field(dialog, R.id.edit_billing_amount));
        assertEquals("300.0", field(dialog, R.id.edit_billing_payamount));
        assertNull(find(root(dialog), "Print"));
        // an amount that is no number is refused like an empty one
        ((FloatLabeledEditText) dialog.findViewById(R.id.edit_billing_amount)).setText(".");
        click(root(dialog), "Save");
        // Answers the confirmation that Save raises before the check runs.
        Setup.yes();
        assertEquals("Enter Bill Amount", ShadowToast.getTextOfLatestToast());
        ((FloatLabeledEditText) dialog.findViewById(R.id.edit_billing_amount)).setText("300");
        ((FloatLabeledEditText) dialog.findViewById(R.id.edit_billing_discound)).setText("50");
        // Pay amount is amount minus discount: 300 - 50 = 250.0.
        assertEquals("250.0", field(dialog, R.id.edit_billing_payamount));
        click(root(dialog), "Save");
        Setup.yes();

        Intent sms = Host.started(Intent.ACTION_SENDTO);
        assertEquals("smsto:9876543201", sms.getDataString());
        // The message quotes the bill amount 300.0, not the 250.0 net of discount.
        assertEquals("Hi Arun thanks for payment of Rs.  300.0. " + today("dd-MM-yyyy") + " Demo Cable", sms.getStringExtra("sms_body"));
        Map<String, String> bill = stored("select * from Tb_Billing where cust_id='C001'");
        assertEquals("300.0", bill.get("bill_amount"));
        assertEquals("50.0", bill.get("discount"));
        // Balance 100 plus the 300 billed gives "Pre:" 400.0; the 50 discount does not lower it.
        assertRow("Arun(C001)", "Pre:", "400.0", today("dd-MMM-yy"));
        // The upload runs in the background; index 0 is the seeded bill and index 1 is this one,
        // keyed cus_id on the server.
        waitFor("the bill on the server", () -> host.server.rows("agent", "bills").size() == 2);
        assertEquals("C001", host.server.rows("agent", "bills").get(1).get("cus_id"));

        dialog = bill("Bala(C002)");
        assertEquals("250.0", field(dialog, R.id.edit_billing_amount));
        // Bala owes 250, so the amount is filled with 250.0 and the field's hint reads "Previous
        // Due" instead of the package price.
        assertEquals("Previous Due", ((FloatLabeledEditText) dialog.findViewById(R.id.edit_billing_amount)).getEditText().getHint().toString());
    }

    @Test
    public void printSendsTheReceiptWhatsAppSendsTheTemplateAndReportOpens() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installs a package named com.whatsapp so the app finds it on the device and sends
        // through it.
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        // The template's #…# placeholders are filled per bill, as the expected message further
        // down shows.
        login("smstemplate", "Dear #customer name#, Rs.#amount# for #month# on #date#. Balance #due amount#. #organization name#");
        Dialog dialog = bill("Bala(C002)");
        // a discount that is no number counts as none
        ((FloatLabeledEditText) dialog.findViewById(R.id.edit_billing_discound)).setText(".");
        click(root(dialog), "Print");
        Setup.yes();
        List<String> lines = Host.started(ConnectPrinter.class).getStringArrayListExtra("data");
        // Every receipt line is exactly 32 characters: labels padded right, e.g. "Customer:Bala"
        // plus spaces, and totals right-aligned, e.g. "Net Total:" then 250.0.
        for (String line : lines) assertEquals(line, 32, line.length());
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("Customer:Bala                   ", "Customer Code:C002              ",
                "Package:Silver                  ", "Net Total:                 250.0", "Agent:agent                     ")));
        // Bala's -250 plus the 250 printed bill gives "Pre:" 0.0.
        assertRow("Bala(C002)", "Pre:", "0.0");

        // a cleared discount counts as none; the amount stays
        dialog = bill("Arun(C001)");
        ((FloatLabeledEditText) dialog.findViewById(R.id.edit_billing_discound)).setText("");
        click(root(dialog), "WhatsApp");
        Dialog number = ShadowDialog.getLatestDialog();
        // The number dialog starts with the customer's phone.
        assertEquals("9876543201", ((EditText) number.findViewById(R.id.editText)).getText().toString());
        number.findViewById(R.id.button).performClick();
        Intent message = Host.started(Intent.ACTION_SEND);
        assertEquals("com.whatsapp", message.getPackage());
        // The jid is the phone with 91 in front and the WhatsApp suffix after it.
        assertEquals("919876543201@s.whatsapp.net", message.getStringExtra("jid"));
        // #month# becomes the full month name, #date# dd-MM-yyyy, and #due amount# gets two
        // decimals (400.00), while #amount# keeps one (300.0).
        assertEquals("Dear Arun, Rs.300.0 for " + today("MMMM") + " on " + today("dd-MM-yyyy") + ". Balance 400.00. Demo Cable",
                message.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("300.0", stored("select * from Tb_Billing where cust_id='C001'").get("bill_amount"));
        // The WhatsApp path saves the bill too: 100 + 300 = 400.0.
        assertRow("Arun(C001)", "Pre:", "400.0");

        dialog = bill("Arun(C001)");
        click(root(dialog), "Report");
        // The customer's code is passed to the report screen as the cust_id extra.
        assertEquals("C001", Host.started(CustomerReportActivity.class).getStringExtra("cust_id"));
    }

    @Test
    public void rowMenuSetsAndListsRemindersAndRegistersAComplaintOnline() throws Exception {
        login();
        Dialog reminder = option("Arun(C001)", "Set Reminder");
        // The reminder dialog shows today's date as its starting text; tapping it opens the date
        // picker.
        click(root(reminder), today("dd-MMM-yyyy"));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 is January.
        picker.updateDate(2099, 0, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        ((EditText) reminder.findViewById(R.id.notificationdata)).setText("Collect dues");
        click(root(reminder), "Save");
        // The toast text is matched exactly as the app spells it.
        waitFor("the reminder saved", () -> ShadowToast.showedToast("Remainder Saved"));
        Map<String, String> sent = host.server.rows("agent", "reminders").get(0);
        assertEquals("C001 Collect dues", sent.get("custcode") + " " + sent.get("notes"));
        // The server keeps remainder_date as milliseconds, formatted back here to 15-01-2099.
        assertEquals("15-01-2099", DateFormat.format("dd-MM-yyyy", Long.parseLong(sent.get("remainder_date"))).toString());
        Dialog reminders = option("Arun(C001)", "Reminders");
        // The reminders list shows the date short, as 15-Jan-99.
        assertTrue(texts(root(reminders)).containsAll(Arrays.asList("15-Jan-99", "Collect dues")));
        // Cancelled so that the complaint dialog is the latest one for option() to return.
        reminders.cancel();

        Dialog complaint = option("Bala(C002)", "Complaint");
        ((EditText) complaint.findViewById(R.id.complainttext)).setText("No signal");
        Host.network(false);
        click(root(complaint), "Submit");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        Host.network(true);
        click(root(complaint), "Submit");
        waitFor("the complaint registered", () -> ShadowToast.showedToast("Complaint Registered"));
        assertEquals("C002 No signal", host.server.rows("agent", "complaints").get(0).get("custcode") + " "
                + host.server.rows("agent", "complaints").get(0).get("complaint"));
    }

    @Test
    public void afterLoginShowsTheMonthsCollectionAndTheServersNotification() throws Exception {
        seed();
        // Added before enter() so that the login already picks it up.
        host.server.addNotification("agent", "Rates change from next month");
        enter();
        Dialog summary = Setup.dialog(R.id.collection);
        assertEquals(Arrays.asList("X", "Collection:", "150.0", "Due:", "250.0", "Paid customers:", "1", "Unpaid customers:", "2", "Rate App"),
                texts(root(summary)));

        ShadowNotificationManager notices = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is posted in the background, hence the wait.
        waitFor("the notification", () -> notices.size() == 1);
        Notification notice = notices.getNotification(0);
        assertEquals("TvBilling", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Rates change from next month", notice.extras.getString(Notification.EXTRA_TEXT));
        notice.contentIntent.send();
        // Looks up the start of NotificationReceiverActivity that sending the notification's
        // content intent should cause.
        Host.started(NotificationReceiverActivity.class);
    }
}
