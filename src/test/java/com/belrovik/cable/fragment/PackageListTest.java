/*
 * Checks the Cable Packages screen on drawer row 1. It lists and filters packages, drops a swiped
 * row, and adds packages through the add dialog, with the server checking codes and the form
 * checking fields. After a refresh the list holds the new package, and the customer form's package
 * spinner offers it as well. A second test starts with no packages, where the add dialog opens at
 * once and refuses bad input before anything reaches the server.
 */
package com.belrovik.cable.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.belrovik.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cable Packages (drawer row 1): the list, its search and adding a package online. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest {

    /** Fills the add dialog, saves, and waits for the toast it ends with. */
    private static void save(Dialog dialog, String code, String name, String tax, String price, String period, String toast) throws Exception {
        // ids[i] pairs with values[i], so both arrays must keep the same order.
        int[] ids = {R.id.edt_add_new_package_code, R.id.edt_add_new_package_name, R.id.edt_add_new_package_tax,
                R.id.edt_add_new_package_price, R.id.edt_add_new_package_periods};
        String[] values = {code, name, tax, price, period};
        for (int i = 0; i < ids.length; i++) ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        // Clears earlier toasts so that the wait only passes on the toast from this Save.
        ShadowToast.reset();
        Host.click(dialog.getWindow().getDecorView(), "Save");
        Host.waitFor(toast, () -> ShadowToast.showedToast(toast));
    }

    @Test
    public void listsSearchesAndAddsAPackageThatTheCustomerDialogOffers() throws Exception {
        Host host = new Host();
        new Setup(host, "agent").pack("P1", "Gold", "350").pack("P2", "Basic", "200");
        LeftMenusMediaActivity main = host.login("agent", "secret");
        PackageList screen = Setup.open(main, 1, PackageList.class);
        ListView list = screen.getView().findViewById(R.id.dynamic_packagelistview);
        // Rows come sorted by name, Basic before Gold, whatever the seed order.
        Host.waitFor("the packages by name", () -> texts(list).equals(List.of("Basic", "200", "Gold", "350")));
        ((EditText) screen.getView().findViewById(R.id.search_packagefield)).setText("Go");
        Host.waitFor("the match", () -> texts(list).equals(List.of("Gold", "350")));
        Host.click(screen.getView(), "X");
        Host.waitFor("all again", () -> texts(list).size() == 4);
        // a row swiped away leaves the list at once
        ((OnDismissCallback) ((BaseAdapterDecorator) list.getAdapter()).getDecoratedBaseAdapter()).onDismiss(list, new int[]{0});
        Host.waitFor("the row gone", () -> texts(list).equals(List.of("Gold", "350")));

        screen.getView().findViewById(R.id.add_package).performClick();
        Dialog dialog = Setup.dialog(R.id.edt_add_new_package_code);
        save(dialog, "P3", "Silver", "5", "250", "1", "Package added successfully ");
        assertFalse(dialog.isShowing());
        // Index 2 is the third server row, after P1 and P2.
        Map<String, String> added = host.server.rows("agent", "packages").get(2);
        assertEquals("P3 Silver 250 5 1", added.get("packageid") + " " + added.get("packagename") + " " + added.get("packageprice")
                + " " + added.get("packagetax") + " " + added.get("packageperiod"));
        screen.getView().findViewById(R.id.refresh).performClick();
        // A refresh puts a new fragment in the content frame, so the list is looked up afresh;
        // Basic is back, so the swipe only took it off the shown list.
        Host.waitFor("the new package in the list", () -> {
            View shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            return shown != null && texts(shown.findViewById(R.id.dynamic_packagelistview)).equals(List.of("Basic", "200", "Gold", "350", "Silver", "250"));
        });
        Object before = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        PackageList.Refresh();
        Host.idle();
        Object after = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Refresh() must put a new PackageList instance in the frame, not keep the old one.
        assertTrue("Refresh lands a new package list", after instanceof PackageList && after != before);

        CustomerList customers = Setup.open(main, 0, CustomerList.class);
        customers.getView().findViewById(R.id.add_customer).performClick();
        Spinner picker = Setup.dialog(R.id.edt_add_new_customer_package).findViewById(R.id.edt_add_new_customer_package);
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) offered.append(picker.getAdapter().getItem(i)).append(' ');
        // The customer form offers "--SELECT--" first, then every package sorted by name as
        // name(code), the new P3 among them.
        assertEquals("--SELECT-- Basic(P2) Gold(P1) Silver(P3) ", offered.toString());
    }

    @Test
    public void withNoPackageTheAddDialogOpensAtOnceAndRefusesBadFields() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        PackageList screen = Setup.open(main, 1, PackageList.class);
        // With no packages at all, the add dialog is already open without the add button being
        // tapped.
        Dialog dialog = Setup.dialog(R.id.edt_add_new_package_code);

        // An empty code, an empty period and a tax of 101 are each refused with their toast; the
        // same form with tax 18 is then accepted.
        save(dialog, "", "Basic", "18", "200", "1", "Enter package code!");
        save(dialog, "P1", "Basic", "18", "200", "", "Enter period!");
        save(dialog, "P1", "Basic", "101", "200", "1", "Package tax should be less than 100");
        assertTrue(dialog.isShowing() && host.server.rows("agent", "packages").isEmpty());
        save(dialog, "P1", "Basic", "18", "200", "1", "Package added successfully ");

        screen.getView().findViewById(R.id.add_package).performClick();
        Dialog again = Setup.dialog(R.id.edt_add_new_package_code);
        // P1 is already taken, so the server answers "Invalid code", the dialog stays open and the
        // count stays at 1.
        save(again, "P1", "Other", "0", "100", "1", "Invalid code");
        assertTrue(again.isShowing());
        assertEquals(1, host.server.rows("agent", "packages").size());
    }
}
