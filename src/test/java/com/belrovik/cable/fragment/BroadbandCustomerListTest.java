/*
 * Places the broadband customers fragment straight into the main screen's content frame and checks
 * its rows, area filter, refresh, month count and billing dialog. show seeds two customers through
 * Setup, one owing 150 and one 50 in advance. open then logs in, and open(rows) commits the
 * fragment and waits until the RecyclerView has laid out that many children. The billing tests go
 * from a row's Options to the dialog holding the save button and confirm with Setup.yes. They then
 * check the toast, the rows the host's server received and the intents started.
 */
package com.belrovik.cable.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.belrovik.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadband customers screen, shown by a caller in the main screen's content frame. */
@RunWith(RobolectricTestRunner.class)
public class BroadbandCustomerListTest {

    /**
     * Kept in a field so that a test can read host.server's rows after the flow it drives.
     */
    private Host host;
    private LeftMenusMediaActivity main;

    private RecyclerView show() throws Exception {
        host = new Host();
        // A balance of -150 shows as "Due:, 150.0" and one of 50 as "Adv:, 50.0" in the rows
        // asserted below.
        new Setup(host, "agent").pack("P1", "Basic", "200").customer("C1", "Arun", "9876543210", "P1", -150)
                .customer("C2", "Bala", "9876543211", "P1", 50);
        return open();
    }

    /** Logs in and shows the screen with the account's two customers. */
    private RecyclerView open() throws Exception {
        main = host.login("agent", "secret");
        return open(2);
    }

    /** Shows the screen in the main screen's content frame and waits for this many rows. */
    private RecyclerView open(int rows) throws Exception {
        Broadband_CustomerList screen = new Broadband_CustomerList();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        Host.waitFor("the screen", () -> screen.getView() != null);
        RecyclerView list = screen.getView().findViewById(R.id.dynamic_listview);
        // The wait is on laid-out children, not the adapter's count, so the row views later read
        // through getChildAt exist.
        Host.waitFor("rows", () -> list.getChildCount() == rows);
        return list;
    }

    private static View billing() throws Exception {
        // The billing dialog is the one holding the save button. It is looked up again on each
        // call, so every step reads the dialog currently shown.
        return Setup.dialog(R.id.btn_bill_save).getWindow().getDecorView();
    }

    @Test
    public void listsTheCustomersWithTheirBalanceAndPackage() throws Exception {
        RecyclerView list = show();
        assertEquals("[Arun(C1), Arun House, 9876543210, Basic, 200, Due:, 150.0, Call, Options]", texts(list.getChildAt(0)).toString());
        assertEquals("[Bala(C2), Bala House, 9876543211, Basic, 200, Adv:, 50.0, Call, Options]", texts(list.getChildAt(1)).toString());

        // the area filter reloads the same rows for "All"
        Host.click(main.findViewById(R.id.content_frame), "Select Area");
        Host.click(Setup.dialog(R.id.dialog_area_spiner1).getWindow().getDecorView(), "OK");
        Host.waitFor("rows after the filter", () -> list.getChildCount() == 2 && texts(list).contains("Bala(C2)"));

        // Refresh() and the refresh button show this list anew
        ((EditText) main.findViewById(R.id.search_field)).setText("zz");
        // The search text "zz" matches neither customer, yet both Refresh and the refresh button
        // must bring back both rows.
        Broadband_CustomerList.Refresh();
        Host.waitFor("the list refreshed", () -> shown() == 2);
        main.findViewById(R.id.refresh).performClick();
        Host.waitFor("the list refreshed by the button", () -> shown() == 2);
    }

    /** The rows of the broadband list now in the main screen, or -1 if another screen is there. */
    private int shown() {
        // Returning -1 lets a wait tell a replaced or not-yet-created screen apart from an empty
        // list.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return screen instanceof Broadband_CustomerList && screen.getView() != null
                ? ((RecyclerView) screen.getView().findViewById(R.id.dynamic_listview)).getChildCount() : -1;
    }

    @Test
    public void areaFilterKeepsCustomersWhoShareAName() throws Exception {
        host = new Host();
        new Setup(host, "agent").pack("P1", "Basic", "200").customer("C1", "Arun", "9876543210", "P1", 0)
                .customer("C2", "Arun", "9876543211", "P1", 0);
        RecyclerView list = open();
        Host.click(main.findViewById(R.id.content_frame), "Select Area");
        Host.click(Setup.dialog(R.id.dialog_area_spiner1).getWindow().getDecorView(), "OK");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void billStatusCountsTheMonthsSinceTheBillAcrossYears() {
        // Going back 13 months always lands in an earlier year, so the expected 13 only holds if
        // years are counted as 12 months each on top of the month difference.
        Calendar bill = Calendar.getInstance();
        bill.add(Calendar.MONTH, -13);
        assertEquals(13, Broadband_CustomerList.billstatus(String.valueOf(bill.getTimeInMillis())));
    }

    @Test
    public void aCustomerWhoseBalanceIsNoNumberStillGetsItsRow() throws Exception {
        host = new Host();
        main = host.login("agent", "secret");
        Host.storePackage("P1", "Basic", "200");
        // Stored with an empty balance string; the expected row then has no Due or Adv label and
        // no amount.
        Host.storeCustomer("C1", "Arun", "P1", "");
        RecyclerView list = open(1);
        assertEquals("[Arun(C1), Basic, 200, Call, Options]", texts(list.getChildAt(0)).toString());
    }

    @Test
    public void billingDialogSavesAndPrintsTheBill() throws Exception {
        RecyclerView list = show();
        // owing 150, the bill starts at the due; Save keeps it and sends it
        Setup.option(list.getChildAt(0), "Print");
        // The amount field starts at the 150 owed by C1.
        assertTrue(texts(billing()).containsAll(List.of("Arun", "150.0", "WhatsApp", "Print", "Save")));
        // an amount that is no number is refused like an empty one; a discount that is no number counts as none
        ((FloatLabeledEditText) billing().findViewById(R.id.edit_billing_amount)).setText(".");
        // "." is neither empty nor a number, and the "Enter Bill Amount" toast shows it is turned
        // down in the same way as an empty amount.
        Host.click(billing(), "Print");
        Setup.yes();
        assertEquals("Enter Bill Amount", ShadowToast.getTextOfLatestToast());
        ((FloatLabeledEditText) billing().findViewById(R.id.edit_billing_amount)).setText("150.0");
        ((FloatLabeledEditText) billing().findViewById(R.id.edit_billing_discound)).setText(".");
        Host.click(billing(), "Save");
        Setup.yes();
        assertEquals("BILL SAVED SUCCESSFULLY", ShadowToast.getTextOfLatestToast());
        // The server's bills list grows only once the save is sent. Its discount field then reads
        // 0.0 for the "." typed.
        Host.waitFor("the bill on the server", () -> host.server.rows("agent", "bills").size() == 1);
        Map<String, String> bill = host.server.rows("agent", "bills").get(0);
        assertEquals("C1 150.0 0.0", bill.get("cus_id") + " " + bill.get("bill_amount") + " " + bill.get("bill_discount"));

        // the month's summary, when due again, shows this screen's own figures, the bill's collection among them
        DBTransactionFunctions.updateConfigvalues("montlycollection", "0");
        // With montlycollection reset, tapping X brings up the summary. The wait scans every shown
        // dialog for a collection field reading 150.0.
        Host.click(main.findViewById(R.id.content_frame), "X");
        Host.waitFor("the summary with the bill", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.collection) != null && "150.0".contentEquals(((TextView) d.findViewById(R.id.collection)).getText())));

        // the saved bill reloads the row; paid up, the next bill starts at the package price, and Print
        // saves it and sends the receipt to the printer
        Host.waitFor("the new balance", () -> list.getChildCount() == 2 && texts(list.getChildAt(0)).containsAll(List.of("Adv:", "0.0")));
        Setup.option(list.getChildAt(0), "Print");
        // The 150 saved matched the 150 owed, so the row now reads "Adv:, 0.0" and the dialog
        // offers the package's 200.
        assertTrue(texts(billing()).containsAll(List.of("Arun", "200")));
        Host.click(billing(), "Print");
        Setup.yes();
        List<String> receipt = Host.started(ConnectPrinter.class).getStringArrayListExtra("data");
        // Receipt lines are compared with their padding. Advance carries two decimals (200.00)
        // while Net Total carries one (200.0).
        assertTrue(receipt.toString(), receipt.containsAll(List.of("Customer:Arun                   ", "Net Total:                 200.0",
                "Advance:                  200.00")));
        // The title is matched by containment on the receipt's second line rather than by exact
        // text.
        assertTrue(receipt.toString(), receipt.get(1).contains("Cable/broadband Bill"));
    }

    @Test
    public void whatsAppSavesTheBillAndSendsItsText() throws Exception {
        RecyclerView list = show();
        // Registering the package with the shadow package manager makes the app count as
        // installed, so its button sends the text instead of opening the store.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        Setup.option(list.getChildAt(0), "Print");
        // a cleared discount counts as none; the amount stays
        ((FloatLabeledEditText) billing().findViewById(R.id.edit_billing_discound)).setText("");
        Host.click(billing(), "WhatsApp");
        Dialog chat = Setup.dialog(R.id.editText);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("9876543210"));
        chat.findViewById(R.id.button).performClick();
        Intent sent = Host.started(Intent.ACTION_SEND);
        // The jid is the customer's number 9876543210 prefixed with 91 and followed by the
        // messaging domain.
        assertEquals("com.whatsapp " + Intent.ACTION_SEND + " 919876543210@s.whatsapp.net", sent.getPackage() + " " + sent.getAction() + " " + sent.getStringExtra("jid"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi Arun ,Thanks for payment of Rs.150.0"));
        Host.waitFor("the bill on the server", () -> host.server.rows("agent", "bills").size() == 1);
        assertEquals("150.0", host.server.rows("agent", "bills").get(0).get("bill_amount"));
    }
}
