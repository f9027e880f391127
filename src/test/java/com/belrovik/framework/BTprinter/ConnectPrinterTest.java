/*
 * Checks that print jobs built by the app reach a Bluetooth printer as lines in order. Each test
 * drives a screen that starts ConnectPrinter with a "data" list of lines, then captures that
 * intent. The print helper builds ConnectPrinter on the intent with one bonded shadow device, taps
 * that device, and drains the shadow socket's output sink until the status text shows the expected
 * message. The expected bytes are the intent's lines, each followed by a newline; an intent
 * without lines must only connect.
 */
package com.belrovik.framework.BTprinter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Print jobs reaching the paired Bluetooth printer (Robolectric's Bluetooth shadows) as lines in order. */
@RunWith(RobolectricTestRunner.class)
public class ConnectPrinterTest {

    /** A package and a customer on it, as a pull from the server stores them. */
    private static void customer() {
        Host.storePackage("P1", "Basic", "250");
        Host.storeCustomer("C1", "Asha", "P1", "0");
    }

    /** Runs the printer screen on this intent, picks the paired printer and returns what reached its socket. */
    private static String print(Intent intent, String done) throws Exception {
        // The shadow keeps one socket for all devices; a phone gives each connection a new one.
        ShadowBluetoothDevice.reset();
        // The permission is granted before the activity is built, because the screen's device list
        // is already filled when setup returns.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        // The single bonded device becomes row 0 of the screen's list, which the click below
        // picks.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        ConnectPrinter screen = Robolectric.buildActivity(ConnectPrinter.class, intent).setup().get();
        ListView devices = (ListView) screen.findViewById(R.id.lv_printer_devices);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // After the reset above, this call reaches the same shadow socket the screen connected
        // through, so its sink carries what the screen wrote.
        InputStream sink = Shadow.<ShadowBluetoothSocket>extract(printer.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        TextView status = (TextView) screen.findViewById(R.id.txt_printer_status);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pipe holds 1024 bytes: keep reading while the printer screen writes.
        Host.waitFor(done, () -> {
            while (sink.available() > 0) out.write(sink.read());
            // The loop stops once the status equals done; the drain after it collects bytes
            // written between the last read and the status change.
            return done.contentEquals(status.getText());
        });
        while (sink.available() > 0) out.write(sink.read());
        // Bytes are read one at a time, so they are decoded as US-ASCII.
        return out.toString(StandardCharsets.US_ASCII.name());
    }

    private static String joined(List<String> lines) {
        // Every line ends in a newline, the last one too: lines "a" and "b" give "a\nb\n".
        return String.join("\n", lines) + "\n";
    }

    @Test
    public void theBillPrintAndPrintLastBillReachThePrinterLineByLine() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        customer();
        Host.drawer(main, 0);
        ListView customers = (ListView) main.findViewById(R.id.dynamic_listview);
        // Tapping the first customer row opens the customer dialog; Print there, then the positive
        // button, starts the printer screen.
        customers.performItemClick(customers.getAdapter().getView(0, null, customers), 0, 0);
        Host.idle();
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Print");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        Intent bill = Host.started(ConnectPrinter.class);
        List<String> lines = bill.getStringArrayListExtra("data");
        String billNo = DBTransactionFunctions.getLastBillid();
        // The bill number is left-justified to 26 characters, so with the 6-character "Bill#:" the
        // line is 32 wide.
        assertTrue(lines.toString(), lines.contains("Bill#:" + String.format("%-26s", billNo)));
        assertEquals(joined(lines), print(bill, "Printed successfully"));

        // Drawer row 4 must carry the same bill line as the bill just printed.
        Host.drawer(main, 4);
        Intent last = Host.started(ConnectPrinter.class);
        lines = last.getStringArrayListExtra("data");
        assertTrue(lines.toString(), lines.contains("Bill#:" + String.format("%-26s", billNo)));
        assertEquals(joined(lines), print(last, "Printed successfully"));
    }

    @Test
    public void theBillReportReachesThePrinterIn32Columns() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        customer();
        Host.storeBill("7", "C1", System.currentTimeMillis(), "500", "50", true);
        Host.storeBill("8", "C1", System.currentTimeMillis(), "300", "0", true);
        Host.drawer(main, 3);
        Host.click(main.findViewById(R.id.content_frame), "Print");

        Intent report = Host.started(ConnectPrinter.class);
        List<String> lines = report.getStringArrayListExtra("data");
        assertEquals("Bill Report", lines.get(1).trim());
        // Every report line is exactly 32 characters; the brackets show trailing spaces on
        // failure.
        for (String line : lines) assertEquals("[" + line + "]", 32, line.length());
        // Columns are 16 left-aligned for the customer, 8 left-aligned for the discount and 8
        // right-aligned for the net: 500 less 50 gives 450.0, 300 less 0 gives 300.0, and the
        // total is 750.0.
        assertTrue(lines.toString(), lines.contains(String.format("%-16s%-8s%8s", "Asha(C1)", "50", "450.0")));
        assertTrue(lines.toString(), lines.contains(String.format("%-16s%-8s%8s", "Asha(C1)", "0", "300.0")));
        assertTrue(lines.toString(), lines.contains(String.format("%-16s%16s", "Net Total:", "750.0")));
        assertEquals(joined(lines), print(report, "Printed successfully"));
    }

    @Test
    public void withoutLinesItOnlyConnectsThePrinter() throws Exception {
        // With no "data" extra nothing reaches the socket and the status only reports the
        // connection.
        assertEquals("", print(new Intent(Host.app(), ConnectPrinter.class), "Printer connected"));
    }
}
