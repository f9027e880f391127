package com.belrovik.cable.fragment;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.cablelinks.cable.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sync page (drawer row 6) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncPageTest {

    /** Sits between the app and the server stand-in: notes each request's process, and holds one kind until released. */
    private static class Proxy {
        /**
         * Requests arrive on the HTTP server's pool threads while the test reads from its own
         * thread, so the list is synchronized and hold is volatile.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());
        /**
         * A single latch, released once: after countDown every held request goes on, and any later
         * request of the held kind passes straight through.
         */
        final CountDownLatch release = new CountDownLatch(1);
        volatile String hold = "";
        final HttpServer http;

        Proxy(String target) throws Exception {
            // Port 0 lets the system pick a free port, which link() reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool lets one held request block while others are still served.
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", x -> {
                byte[] body = x.getRequestBody().readAllBytes();
                // The name comes from the first "process":"word" pair in the body, whether the
                // body is a JSON array or an object; a body without one is recorded as an empty
                // name.
                Matcher m = Pattern.compile("\"process\":\"(\\w+)\"").matcher(new String(body, StandardCharsets.UTF_8));
                String process = m.find() ? m.group(1) : "";
                seen.add(process);
                try {
                    // Holding happens before forwarding, so neither the server nor the app's reply
                    // moves until release is counted down.
                    if (process.equals(hold)) release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // The request is forwarded to the same path on the target with its body and
                // content type, and a successful reply is relayed with status 200.
                HttpURLConnection c = (HttpURLConnection) new URL(target + x.getRequestURI().getPath()).openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", x.getRequestHeaders().getFirst("Content-Type"));
                c.getOutputStream().write(body);
                byte[] reply = c.getInputStream().readAllBytes();
                x.sendResponseHeaders(200, reply.length);
                x.getResponseBody().write(reply);
                x.close();
            });
            http.start();
        }

        String link() {
            // The stored app link ends in /login/. The test strips that suffix from the server's
            // link to build the target, and this method adds it back for the proxy.
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/login/";
        }

        /** Waits until no request has come for half a second. */
        void quiet() throws Exception {
            // One settle's worth of new requests restarts the loop, so it ends only after a settle
            // in which the count did not change.
            int n;
            do {
                n = seen.size();
                Host.settle();
            } while (n != seen.size());
        }
    }

    /** A package and a customer on it that the operator added on another device. */
    private static Setup serverPackageAndCustomer(Host host) throws Exception {
        // These are pushed from a separate Setup session, as another device of the account would,
        // so the phone sees them only after a pull.
        return new Setup(host, "agent").pack("P1", "Basic", "250").customer("C1", "Asha", "9000000002", "P1", 0);
    }

    private static int count(String table, String where, String... args) {
        // Only the table, where clause and arguments are given; the result's row count is all that
        // is used.
        return DBTransactionFunctions.DB_ReadRow(false, table, null, where, args, null, null, null, null).count;
    }

    private static boolean serverHasBill(Host host, String id) {
        // Bills the phone sent are matched on the server's bill_id2 column.
        for (Map<String, String> b : host.server.rows("agent", "bills"))
            if (id.equals(b.get("bill_id2"))) return true;
        return false;
    }

    private static String shown(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String time(String key) {
        // The stored millisecond value is formatted with the page's own pattern, so it can be
        // compared with the shown text.
        return DateFormat.format("dd-MMM-yyyy hh:mm", Long.parseLong(DBTransactionFunctions.getConfigvalue(key))).toString();
    }

    @Test
    public void syncAllSendsBillsAndPullsEverythingInOrderWhileTheDrawerWaits() throws Exception {
        Host host = new Host();
        Proxy proxy = new Proxy(host.server.link().replace("/login/", ""));
        // The link is changed before login, so the login's requests also go through the proxy.
        DBTransactionFunctions.updateConfigvalues("app_link", proxy.link());
        LeftMenusMediaActivity main = host.login("agent", "secret");
        // This lets the login's own pulls finish, so later counts start from a quiet line.
        proxy.quiet();
        long now = System.currentTimeMillis();
        serverPackageAndCustomer(host).complaint("C1", "Asha", "9000000002", "No signal")
                .reminder("C1", "Asha", "9000000002", now, "Collect on Friday")
                // A bill both sides had, which the operator has since deleted on the server.
                .bill("5", "C1", now - 1000, "250", "0");
        // The server deletes the bill by customer and date, while the phone keeps bill 5 marked as
        // synced (true); the sync is expected to remove it locally, as checked below.
        host.server.deleteBill("agent", "C1", String.valueOf(now - 1000));
        Host.storeBill("5", "C1", now - 1000, "250", "0", true);
        // Bill 6 is stored unsynced (false); it is the one the Bill upload must send, checked by
        // serverHasBill and by its sync_status turning "1".
        Host.storeBill("6", "C1", now, "250", "0", false);
        host.server.setting("agent", "billheader", "Main Road Cable");
        // A complaint and a reminder whose upload failed wait on the phone for the next one.
        Host.store("tb_new_complaints", "custid", "C1", "complaint", "Cable cut", "sync_status", "0");
        Host.store("tb_new_remainders", "custid", "C1", "notes", "Call back", "sync_status", "0");

        Host.drawer(main, 6);
        View page = main.findViewById(R.id.content_frame);
        // No bill sync has run yet, so the page shows "_"; the package and customer times come
        // from the login's pulls.
        assertEquals("_", shown(page, R.id.txt_sync_bill_sync_time));
        assertEquals(time("sync_time_pak"), shown(page, R.id.txt_sync_pack_sync_time));
        assertEquals(time("sync_time_cus"), shown(page, R.id.txt_sync_cus_sync_time));
        // The list is cleared and hold is set before the click, so the chain holds only this sync
        // and the package pull blocks.
        proxy.seen.clear();
        proxy.hold = "package";
        Host.click(page, "Sync All");

        Host.waitFor("the package pull", () -> proxy.seen.contains("package"));
        // While the package request is held, sync_status reads "1"; opening row 7 is then refused
        // with a toast and the frame stays on SyncPage.
        assertEquals("1", DBTransactionFunctions.getConfigvalue("sync_status"));
        Host.drawer(main, 7);
        assertEquals("sync in progress. please wait...", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SyncPage);
        // Releasing lets the held pull and the rest of the chain finish; the end is seen when the
        // Sync All button is visible again.
        proxy.release.countDown();
        Host.waitFor("the end of the sync", () -> page.findViewById(R.id.btn_syncAll).getVisibility() == View.VISIBLE);
        assertEquals("0", DBTransactionFunctions.getConfigvalue("sync_status"));

        List<String> chain = new ArrayList<>(proxy.seen);
        // Exactly one login request must be in the chain; monthlycollection and notification are
        // removed wherever they fall, and the rest must match this order exactly, with
        // deletecustomer twice.
        assertTrue(chain.toString(), chain.remove("login"));
        chain.removeAll(Arrays.asList("monthlycollection", "notification"));
        assertEquals(Arrays.asList("Bill", "deletedbills", "CustomerComplaints", "getRemainder", "package", "customer",
                "deletecustomer", "deletecustomer"), chain);
        assertTrue(serverHasBill(host, "6"));
        assertEquals(1, count(DBUtilities.TB_billing, "Bill_id=? AND sync_status=?", "6", "1"));
        assertEquals(0, count(DBUtilities.TB_billing, "Bill_id=?", "5"));
        assertEquals(1, count(DBUtilities.TB_package, "pack_id=?", "P1"));
        assertEquals(1, count(DBUtilities.TB_customer, "cust_id=? AND name=?", "C1", "Asha"));
        assertEquals(1, count("tb_new_complaints", "custid=? AND complaint=?", "C1", "No signal"));
        assertEquals(1, count("tb_new_remainders", "custid=? AND notes=?", "C1", "Collect on Friday"));
        assertEquals(1, count("tb_new_complaints", "complaint=? AND sync_status=?", "Cable cut", "0"));
        assertEquals(1, count("tb_new_remainders", "notes=? AND sync_status=?", "Call back", "0"));
        // The settings pull is checked apart from the chain by waiting for billheader to arrive.
        Host.waitFor("the settings pull", () -> "Main Road Cable".equals(DBTransactionFunctions.getConfigvalue("billheader")));
        assertEquals(time("sync_time"), shown(page, R.id.txt_sync_bill_sync_time));

        Host.drawer(main, 7);
        // Once sync_status is back to "0", the drawer switches screens again.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Setting);

        // A package request on the bus reaches the server once.
        proxy.seen.clear();
        ((AppFrameWork) main.getApplication()).synreq.PackageSync();
        // Exactly one package request is expected after quiet, even though the request goes
        // through the app's shared synreq.
        proxy.quiet();
        assertEquals(proxy.seen.toString(), 1, Collections.frequency(proxy.seen, "package"));
    }

    @Test
    public void eachSingleSyncRunsItsOwnStepAndOfflineSaysSo() throws Exception {
        Host host = new Host();
        LeftMenusMediaActivity main = host.login("agent", "secret");
        // Package and customer exist only on the server here; the buttons below must pull them.
        serverPackageAndCustomer(host);
        Host.storeBill("6", "C1", System.currentTimeMillis(), "250", "0", false);
        host.server.setting("agent", "billfooter", "Pay by the 5th");
        Host.drawer(main, 6);
        View page = main.findViewById(R.id.content_frame);

        // The month's collection keeps its own figure and leaves the packages' sync time alone.
        new IONFunctions(main).syncMonthly_Colloction();
        Host.click(page, "Sync Packages");
        // Each wait also needs sync_status back at "0", so the next button is never pressed while
        // a sync is still running.
        Host.waitFor("the packages", () -> count(DBUtilities.TB_package, "pack_id=?", "P1") == 1
                && "0".equals(DBTransactionFunctions.getConfigvalue("sync_status")));
        assertEquals("0.0", DBTransactionFunctions.getConfigvalue("colloction"));
        Host.click(page, "Sync Customers");
        Host.waitFor("the customers", () -> count(DBUtilities.TB_customer, "cust_id=?", "C1") == 1
                && "0".equals(DBTransactionFunctions.getConfigvalue("sync_status")));
        Host.click(page, "Sync Bills");
        Host.waitFor("the bills", () -> serverHasBill(host, "6") && "0".equals(DBTransactionFunctions.getConfigvalue("sync_status")));
        Host.click(page, "Sync Settings");
        Host.waitFor("the settings", () -> "Pay by the 5th".equals(DBTransactionFunctions.getConfigvalue("billfooter")));
        // A customer the operator has deleted on the server goes at the next customers sync.
        host.server.deleteCustomer("agent", "C1");
        // Row 6 is opened again and its frame looked up anew before the second customers sync.
        Host.drawer(main, 6);
        Host.click(main.findViewById(R.id.content_frame), "Sync Customers");
        Host.waitFor("the deleted customer", () -> count(DBUtilities.TB_customer, "cust_id=?", "C1") == 0);

        Host.network(false);
        for (String trigger : new String[]{"Sync Bills", "Sync Settings", "Sync All"}) {
            // Resetting toasts first keeps a toast from the previous trigger from passing the
            // check; the trigger name is the failure message.
            ShadowToast.reset();
            Host.click(main.findViewById(R.id.content_frame), trigger);
            assertEquals(trigger, "No internet connection!", ShadowToast.getTextOfLatestToast());
        }
    }
}
