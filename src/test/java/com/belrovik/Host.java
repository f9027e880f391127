package com.belrovik;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.activity.Login;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubs.server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone would do it: the device id, the network, the server stand-in at
 * app_link, and waiting for the main thread, Ion and the AsyncTasks to settle.
 */
public class Host {

    public final Server server = new Server(0);

    public Host() throws Exception {
        server.start();
        Utilities.mIsInForegroundMode = false;
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        network(true);
        DBTransactionFunctions.insertConfigValues();
        DBTransactionFunctions.updateConfigvalues("app_link", server.link());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Connects or drops the Wi-Fi and sends the connectivity broadcast the manifest's receiver gets. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(cm).setActiveNetworkInfo(connected ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies and background tasks included). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets background work that has no visible end finish (a request whose reply nothing shows). */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** Clicks the visible view that shows exactly this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        view.performClick();
        idle();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Registers the agent's account (organisation "Demo Cable") on the stand-in; a taken name is left as it is. */
    public void register(String user, String password) {
        server.register(user, password, "9000000001", user + "@example.com", "Demo Cable");
    }

    /** Registers an account on the stand-in and logs in to it from the launcher, as an agent does. */
    public LeftMenusMediaActivity login(String user, String password) throws Exception {
        return login(user, password, false).get();
    }

    /** The same, ticking "Save Password" if asked; gives the main screen's controller. */
    public ActivityController<LeftMenusMediaActivity> login(String user, String password, boolean save) throws Exception {
        register(user, password);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((FloatLabeledEditText) login.findViewById(R.id.edit_login_username)).setText(user);
        ((FloatLabeledEditText) login.findViewById(R.id.edit_login_password)).setText(password);
        if (save) ((CheckBox) login.findViewById(R.id.login_cb_savepassword)).performClick();
        click(login.getWindow().getDecorView(), "Login");
        ActivityController<LeftMenusMediaActivity> main = Robolectric.buildActivity(LeftMenusMediaActivity.class,
                started(LeftMenusMediaActivity.class)).setup();
        return main;
    }

    /** Posts JSON to the stand-in as another client of the account would; gives the reply, which must have status 200. */
    public JsonObject post(String endpoint, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.link() + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new AssertionError(endpoint + ": HTTP " + c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JsonObject reply = JsonParser.parseString(in.next()).getAsJsonObject();
            if (reply.get("status").getAsInt() != 200) throw new AssertionError(endpoint + ": " + reply);
            return reply;
        }
    }

    /** Stores a row in the phone's database: column, value pairs. */
    public static void store(String table, String... columnValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnValues.length; i += 2) row.put(columnValues[i], columnValues[i + 1]);
        DBTransactionFunctions.DB_InsertRow(table, row);
    }

    /** A package on the phone, as a pull stores it (no tax). */
    public static void storePackage(String code, String name, String price) {
        store(DBUtilities.TB_package, DBUtilities.KEY_package_id, code, DBUtilities.KEY_package_name, name,
                DBUtilities.KEY_package_price, price, DBUtilities.KEY_package_tax, "0");
    }

    /** One of the agent's own customers on the phone, in advance (positive) or owing (negative) the balance. */
    public static void storeCustomer(String code, String name, String pack, String balance) {
        storeCustomer(code, name, pack, balance, "1");
    }

    /** A customer on the phone as a pull stores it (area North, no bill yet); staff status "1" marks the agent's own. */
    public static void storeCustomer(String code, String name, String pack, String balance, String staffStatus) {
        store(DBUtilities.TB_customer, DBUtilities.KEY_customer_id, code, DBUtilities.KEY_customer_name, name,
                DBUtilities.KEY_customer_area, "North", DBUtilities.KEY_customer_package, pack,
                DBUtilities.KEY_customer_ad_amount, balance, DBUtilities.KEY_customer_last_bill_date, "",
                DBUtilities.KEY_staff_status, staffStatus);
    }

    /** A bill the phone made, already sent to the server or still to send. */
    public static void storeBill(String id, String customer, long date, String amount, String discount, boolean sent) {
        store(DBUtilities.TB_billing, DBUtilities.KEY_Bill_id1, id, DBUtilities.KEY_Bill_custid, customer,
                DBUtilities.KEY_Bill_billdate, String.valueOf(date), DBUtilities.KEY_Bill_billamount, amount,
                DBUtilities.KEY_Bill_discount, discount, DBUtilities.KEY_Bill_syncstatus, sent ? "1" : "0");
    }

    /** Picks a row of the main screen's drawer. */
    public static void drawer(LeftMenusMediaActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps a date field and sets that day in the date picker it opens. */
    public static void pickDate(View field, long when) {
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the app to start an Activity of this class and gives its intent (others are passed over). */
    public static Intent started(Class<?> type) throws Exception {
        return started(type.getSimpleName(), i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /** Waits for the app to start an Activity for this action (a dialer, the SMS app, a share) and gives its intent. */
    public static Intent started(String action) throws Exception {
        return started(action, i -> action.equals(i.getAction()));
    }

    private static Intent started(String what, Predicate<Intent> match) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(what, () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (match.test(next)) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
