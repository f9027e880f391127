package com.belrovik.framework.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.belrovik.Host;
import com.belrovik.cable.Contactus;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.cable.fragment.CustomerList;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.belrovik.framework.databases.DBTransactionFunctions.getConfigvalue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's jobs: online, offline and remembered login, the session re-check, backup and contact. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void onlineLoginStoresTheSettingsPullsTheListsAndOpensTheCustomers() throws Exception {
        Host host = new Host();
        long before = System.currentTimeMillis();
        // the start asks for camera and location by their permission names
        ActivityController<Login> left = Robolectric.buildActivity(Login.class).setup();
        assertTrue(Arrays.asList(shadowOf(left.get()).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));
        left.destroy();
        // The account and its GSTIN setting are put on the server before login; the login stores
        // the organisation name and GSTIN in config.
        host.register("agent", "secret");
        host.server.setting("agent", "gstin", "33ABCDE1234F1Z5");
        LeftMenusMediaActivity main = host.login("agent", "secret");
        assertEquals("agent", getConfigvalue("user_name"));
        assertEquals("Demo Cable", getConfigvalue("org_name"));
        assertEquals("33ABCDE1234F1Z5", getConfigvalue("GSTIN"));
        // packages, customers, complaints and reminders: each pull stamps its time on a 200 reply
        Host.waitFor("the four pulls", () -> pulledSince(before, "sync_time_pak") && pulledSince(before, "sync_time_cus")
                && pulledSince(before, "sync_time_complaint") && pulledSince(before, "sync_time_remainder"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomerList);
        Host.settle();
        // After settling, no further activity start may be waiting.
        assertNull("the main screen opens once", shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Host host = new Host();
        host.register("agent", "secret");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edit_login_username, "agent");
        type(login, R.id.edit_login_password, "wrong");
        Host.click(root(login), "Login");
        waitForToast("Please try again! Invalid username or password");
        // A failed login leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountHeldByAnotherDeviceAsksFirstAndYesLogsIn() throws Exception {
        Host host = new Host();
        host.register("agent", "secret");
        // With the account held under another device id, the login asks for confirmation first;
        // the positive button continues to the main screen.
        otherDeviceLogsIn(host, "agent", "secret");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edit_login_username, "agent");
        type(login, R.id.edit_login_password, "secret");
        Host.click(root(login), "Login");
        AlertDialog ask = waitForDialog("This user is already in use from other device. You may face data losses. Do you want to continue?");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.started(LeftMenusMediaActivity.class);
        assertEquals("agent", getConfigvalue("user_name"));
    }

    @Test
    public void offlineLoginTakesOnlyTheLastOnlineCredentials() throws Exception {
        Host host = new Host();
        // An online login with false as the third argument; the next launch then only fills in the
        // user name, unlike the true case further down, which opens the main screen directly.
        host.login("agent", "secret", false);
        Host.network(false);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("agent", field(login, R.id.edit_login_username).getText().toString());

        type(login, R.id.edit_login_password, "wrong");
        Host.click(root(login), "Login");
        // Each offline attempt first asks about enabling the network; declining leads to the
        // offline credential check.
        waitForDialog("Do you want to enable?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("Offline! Login Failed ! Invalid Username or Password");
        assertFalse(login.isFinishing());

        type(login, R.id.edit_login_password, "secret");
        Host.click(root(login), "Login");
        waitForDialog("Do you want to enable?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent main = Host.started(LeftMenusMediaActivity.class);
        // An offline start passes Sync as false, while the remembered login passes true.
        assertFalse(main.getBooleanExtra("Sync", true));
        assertEquals("Offline! Login Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPasswordOpensTheMainScreenOnTheNextLaunch() throws Exception {
        Host host = new Host();
        host.login("agent", "secret", true);
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(next.isFinishing());
        assertTrue(Host.started(LeftMenusMediaActivity.class).getBooleanExtra("Sync", false));
    }

    @Test
    public void sessionIsCheckedAgainWithTheStoredCredentialsAfterTwentyMinutes() throws Exception {
        Host host = new Host();
        ActivityController<LeftMenusMediaActivity> main = host.login("agent", "secret", true);
        String token = getConfigvalue("tocken");
        // That is 21 × 60 × 1000 = 1,260,000 ms ago, past the twenty minutes in the test name.
        long past = System.currentTimeMillis() - 21 * 60 * 1000;
        DBTransactionFunctions.updateConfigvalues("login_time", String.valueOf(past));
        // The full pause-to-resume cycle brings the activity back, and the re-check runs then; it
        // must store a new token and a later login_time.
        main.pause().stop().restart().start().resume();
        Host.waitFor("a new token", () -> !token.equals(getConfigvalue("tocken")));
        assertTrue(Long.parseLong(getConfigvalue("login_time")) > past);
        assertFalse(main.get().isFinishing());

        // meanwhile another device took the account: the re-check sends the agent back to Login
        otherDeviceLogsIn(host, "agent", "secret");
        // The earlier re-check moved login_time forward, so it is set back again to force a second
        // check.
        DBTransactionFunctions.updateConfigvalues("login_time", String.valueOf(past));
        main.pause().stop().restart().start().resume();
        Host.started(Login.class);
        assertEquals("Please Login...", ShadowToast.getTextOfLatestToast());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void hiddenBackupCopiesTheDatabaseOnlyWithTheAuthCode() throws Exception {
        new Host();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The backup target is the database file name under the backup directory on external
        // storage.
        File copy = new File(Environment.getExternalStorageDirectory() + Utilities.BACKUP_DIR, DBUtilities.DB_NAME);

        // An empty code and a wrong code each give their own toast, and no copy is made.
        backup(login, "");
        assertEquals("Can't backup DB without Backup Auth. Code", ShadowToast.getTextOfLatestToast());
        backup(login, "54321");
        assertEquals("Invalid Auth. Code ! Backup Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(copy.exists());

        backup(login, "12345");
        assertEquals("BACKUP Successfull", ShadowToast.getTextOfLatestToast());
        // Success is judged by the copy having the same length as the app's database file.
        assertEquals(login.getDatabasePath(DBUtilities.DB_NAME).length(), copy.length());
    }

    @Test
    public void contactUsAndHelpFromTheLoginScreen() throws Exception {
        new Host();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Host.click(root(login), "Help");
        assertEquals("http://help.example/hpw.html", shadowOf(Host.app()).getNextStartedActivity().getDataString());

        Host.click(root(login), "Contact Us");
        Contactus contact = Robolectric.buildActivity(Contactus.class, Host.started(Contactus.class)).setup().get();
        Host.click(root(contact), "Call");
        Intent call = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
        Host.click(root(contact), "SMS");
        assertEquals("smsto:+910000000001", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        Host.click(root(contact), "support@examplesoft.example");
        // The email option starts a chooser, so the mail intent is the one held in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@examplesoft.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Host.click(root(contact), "Help");
        assertEquals("http://tvnet.example/hpw.html", shadowOf(Host.app()).getNextStartedActivity().getDataString());
    }

    /** Another phone logs in to the account (it is not this app: it only talks to the server). */
    static void otherDeviceLogsIn(Host host, String user, String password) throws Exception {
        // It uses a device id different from the one Setup uses, with logstatus "1".
        host.post("api_login", "[{\"process\":\"login\",\"device_id\":\"device-2\",\"username\":\"" + user + "\",\"password\":\""
                + password + "\",\"logstatus\":\"1\"}]");
    }

    /** Four quick taps on the title open the backup dialog; the code is typed and "Yes" pressed. */
    private static void backup(Login login, String code) throws Exception {
        // The title is tapped four times in a row to open the dialog.
        for (int i = 0; i < 4; i++) Host.click(root(login), "Cable Billing");
        AlertDialog dialog = waitForDialog("Do you want to backup your DB ?");
        // The code goes into the first EditText found in the dialog's view tree.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static boolean pulledSince(long time, String key) {
        return Long.parseLong(getConfigvalue(key)) >= time;
    }

    static FloatLabeledEditText field(Activity a, int id) {
        return (FloatLabeledEditText) a.findViewById(id);
    }

    /** Types into the field's own EditText, as the keyboard does. */
    static void type(Activity a, int id, String text) {
        // Text is set on the inner EditText, not on the floating-label wrapper.
        field(a, id).getEditText().setText(text);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static void waitForToast(String text) throws Exception {
        Host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static AlertDialog waitForDialog(String message) throws Exception {
        // Only the latest alert dialog is checked: it must be showing and carry exactly this
        // message, so an older dialog with the same text does not count.
        Host.waitFor("dialog " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and returns the first match in child order, or null when no
        // view matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
