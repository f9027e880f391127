package com.belrovik.cable.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.cablelinks.cable.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Puts an account's data on the server stand-in, as another device of the account would (before the
 * app logs in, or after it under the same device id); opens drawer rows of the main screen and
 * customer row menus.
 */
final class Setup {

    private final Host host;
    private final String auth;

    /** Registers the account (unless it is already) and opens a session of its own on the server. */
    Setup(Host host, String user) throws Exception {
        this.host = host;
        host.register(user, "secret");
        JsonObject data = host.post("api_login", "[{\"username\":\"" + user + "\",\"password\":\"secret\",\"device_id\":\"device-1\",\"logstatus\":\"0\"}]").getAsJsonObject("data");
        auth = "\"uid\":\"" + data.get("uid").getAsString() + "\",\"tocken\":\"" + data.get("tocken").getAsString() + "\"";
    }

    Setup pack(String code, String name, String price) throws Exception {
        return pack(code, name, price, "0");
    }

    Setup pack(String code, String name, String price, String tax) throws Exception {
        host.post("sync_in", "[{\"process\":\"package\"," + auth + ",\"code\":\"" + code + "\",\"name\":\"" + name
                + "\",\"price\":\"" + price + "\",\"tax\":\"" + tax + "\",\"period\":\"1\"}]");
        return this;
    }

    /** A customer in North, Main, owing (negative) or in advance of (positive) the amount. */
    Setup customer(String code, String name, String mobile, String pack, int balance) throws Exception {
        return customer(code, name, mobile, "North", "Main", pack, balance);
    }

    Setup customer(String code, String name, String mobile, String area, String street, String pack, int balance) throws Exception {
        host.post("sync_in", "[{\"process\":\"customer\"," + auth + ",\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"address\":\"" + name
                + " House\",\"mobile\":\"" + mobile + "\",\"area\":\"" + area + "\",\"street\":\"" + street + "\",\"settop\":\"S" + code
                + "\",\"date\":\"01/01/24\",\"pay\":\"01/01/24\",\"amount\":\"" + Math.abs(balance) + "\",\"paytype\":\""
                + (balance < 0 ? "Due" : "Advance") + "\",\"package\":\"" + pack + "\"}]");
        return this;
    }

    /** A bill the account's phone sent earlier. */
    Setup bill(String id, String customer, long date, String amount, String discount) throws Exception {
        host.post("sync_in_new", "{\"process\":\"Bill\"," + auth + ",\"data\":[{\"bill_id\":\"" + id + "\",\"cust_id\":\"" + customer
                + "\",\"bill_date\":\"" + date + "\",\"bill_amount\":\"" + amount + "\",\"discount\":\"" + discount + "\"}]}");
        return this;
    }

    Setup complaint(String code, String name, String phone, String text) throws Exception {
        host.post("sync_in_new", "{\"process\":\"Complaints\"," + auth + ",\"data\":[{\"custid\":\"" + code + "\",\"name\":\"" + name
                + "\",\"phone\":\"" + phone + "\",\"complaint\":\"" + text + "\",\"created_timestamp\":\"1700000000000\"}]}");
        return this;
    }

    Setup reminder(String code, String name, String phone, long date, String notes) throws Exception {
        host.post("sync_in_new", "{\"process\":\"Remainderss\"," + auth + ",\"data\":[{\"custid\":\"" + code + "\",\"name\":\"" + name
                + "\",\"phone\":\"" + phone + "\",\"remainderdate\":\"" + date + "\",\"notes\":\"" + notes
                + "\",\"created_timestamp\":\"" + date + "\"}]}");
        return this;
    }

    /** Picks a drawer row and waits for the screen it commits to the content frame. */
    static <T extends Fragment> T open(LeftMenusMediaActivity main, int position, Class<T> screen) throws Exception {
        Host.drawer(main, position);
        Host.waitFor(screen.getSimpleName(), () -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                && main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        return screen.cast(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** The latest showing dialog that has this view (the collection summary may pop up over a screen any time). */
    static Dialog dialog(int viewId) throws Exception {
        Dialog[] found = new Dialog[1];
        Host.waitFor("a dialog with view " + viewId, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a customer row's Options and picks the item with this title from the popup menu it shows. */
    static void option(View row, String title) throws Exception {
        Host.click(row, "Options");
        List<?> windows = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "getWindowViews");
        ListView menu = list((View) windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no " + title + " in the menu");
    }

    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Answers "Yes" on the latest confirm dialog. */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }
}
