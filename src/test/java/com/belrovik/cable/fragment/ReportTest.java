package com.belrovik.cable.fragment;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.cablelinks.cable.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The bill report (drawer row 3): today's bills, a picked range, and the range pulled from the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void drawer(LeftMenusMediaActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.idle();
    }

    /** A bill the agent's phone sent to the server earlier (on the phone too when stored). */
    private static void bill(Host host, String id, String customer, long date, String amount, String discount, boolean stored) throws Exception {
        JsonObject b = new JsonObject();
        b.addProperty("bill_id", id);
        b.addProperty("cust_id", customer);
        b.addProperty("bill_date", String.valueOf(date));
        b.addProperty("bill_amount", amount);
        b.addProperty("discount", discount);
        JsonArray data = new JsonArray();
        data.add(b);
        JsonObject q = new JsonObject();
        q.addProperty("process", "Bill");
        q.addProperty("uid", DBTransactionFunctions.getConfigvalue("user_id"));
        q.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
        q.add("data", data);
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.link() + "sync_in_new").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(q.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
        if (!stored) return;
        ContentValues row = new ContentValues();
        row.put(DBUtilities.KEY_Bill_id1, id);
        row.put(DBUtilities.KEY_Bill_custid, customer);
        row.put(DBUtilities.KEY_Bill_billdate, String.valueOf(date));
        row.put(DBUtilities.KEY_Bill_billamount, amount);
        row.put(DBUtilities.KEY_Bill_discount, discount);
        row.put(DBUtilities.KEY_Bill_syncstatus, "1");
        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_billing, row);
    }

    private static void pick(View date, long when) {
        date.performClick();
        Host.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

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
        ContentValues pack = new ContentValues();
        pack.put(DBUtilities.KEY_package_id, "P1");
        pack.put(DBUtilities.KEY_package_name, "Basic");
        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_package, pack);
        for (String[] c : new String[][]{{"C1", "Asha"}, {"C2", "Ravi"}}) {
            ContentValues customer = new ContentValues();
            customer.put(DBUtilities.KEY_customer_id, c[0]);
            customer.put(DBUtilities.KEY_customer_name, c[1]);
            customer.put(DBUtilities.KEY_customer_package, "P1");
            DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_customer, customer);
        }
        long now = System.currentTimeMillis();
        bill(host, "7", "C1", now, "500", "50", true);
        bill(host, "8", "C1", now - 3 * DAY, "300", "0", true);
        bill(host, "9", "C2", now, "200", "0", false);

        drawer(main, 3);
        View report = main.findViewById(R.id.content_frame);
        shows(report, "1", "450.00");
        ListView list = (ListView) report.findViewById(R.id.lv_report_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(List.of("Asha", "450.00", "50.00"), Host.texts(rows.getView(0, null, list)));

        report.findViewById(R.id.txt_report_sync).performClick();
        shows(report, "2", "650.00");
        pick(report.findViewById(R.id.tv_report_from_date), now - 3 * DAY);
        shows(report, "3", "950.00");
        pick(report.findViewById(R.id.tv_report_to_date), now - DAY);
        shows(report, "1", "300.00");
    }
}
