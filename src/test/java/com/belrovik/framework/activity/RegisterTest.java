/*
 * Drives the Register activity under Robolectric along three paths. A valid form reaches the
 * server and hands back to Login. Four invalid forms are each refused with their own toast. An
 * offline submit raises a dialog that leads to the system Settings or to Login. Each test builds a
 * Host first. The fill helper types all six fields through LoginTest.type, and submit wraps one
 * Submit click with a toast reset and a toast check.
 */
package com.belrovik.framework.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.belrovik.Host;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.belrovik.framework.activity.LoginTest.root;
import static com.belrovik.framework.activity.LoginTest.type;
import static com.belrovik.framework.activity.LoginTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering an operator account from the Register form (reached from Login). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void validFieldsReachTheServerAndLeadBackToLogin() throws Exception {
        Host host = new Host();
        Robolectric.buildActivity(Register.class).setup().destroy(); // a form left earlier
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Host.click(root(login), "Register");
        // The form is built from the intent that Host.started hands back for the Register start,
        // so it starts the way Login launched it.
        Register register = Robolectric.buildActivity(Register.class, Host.started(Register.class)).setup().get();
        fill(register, "newop", "pass1", "pass1", "9876543210", "New.Op@mail.cable-op2.com", "New Cable");
        Host.click(root(register), "Submit");
        // Once this Login start is taken, the next line requires that no other start is queued
        // behind it.
        Host.started(Login.class);
        assertNull("Login opens once", shadowOf(Host.app()).getNextStartedActivity());
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        // register answers null for a taken name, so a null here shows that the app's Submit
        // created newop on the server.
        assertNull("the name is taken on the server now", host.server.register("newop", "x", "1", "e", "o"));
    }

    @Test
    public void fieldsTheFormChecksAreRefusedWithTheirMessages() throws Exception {
        Host host = new Host();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // Each case breaks one field. "ab" is one character under the minimum of 3, "98765" has
        // five digits, "newop@example" has no dot after the @, and pass2 differs from pass1. The
        // expected texts must match the app's toasts exactly, spaces and dots included.
        submit(register, "ab", "pass1", "pass1", "9876543210", "newop@example.com", "Username minimum 3 characters required");
        submit(register, "newop", "pass1", "pass1", "98765", "newop@example.com", "Please Enter your contact number");
        submit(register, "newop", "pass1", "pass1", "9876543210", "newop@example", "you entered an invalid email id.. ");
        submit(register, "newop", "pass1", "pass2", "9876543210", "newop@example.com", " password doesnt match");
        Host.settle();
        assertFalse(register.isFinishing());
        // A non-null id means newop was still free, so none of the refused forms registered it.
        // This call registers it now, so it has to stay last.
        assertNotNull("nothing reached the server", host.server.register("newop", "x", "1", "e", "o"));
    }

    @Test
    public void withoutNetworkTheNoInternetDialogOffersTheSettingsOrLogin() throws Exception {
        new Host();
        Host.network(false);
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        fill(register, "newop", "pass1", "pass1", "9876543210", "newop@example.com", "New Cable");
        Host.click(root(register), "Submit");
        AlertDialog dialog = waitForDialog("Do you want to enable?");
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());

        // Clicking an AlertDialog button dismisses the dialog, so a second Submit is needed to
        // raise it again for the negative path.
        Host.click(root(register), "Submit");
        waitForDialog("Do you want to enable?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.started(Login.class);
        assertTrue(register.isFinishing());
    }

    private static void submit(Register r, String user, String pass, String confirm, String phone, String email,
                               String refusal) {
        // Cleared so that a missing toast reads as null rather than as the previous case's text.
        ShadowToast.reset();
        fill(r, user, pass, confirm, phone, email, "New Cable");
        Host.click(root(r), "Submit");
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    private static void fill(Register r, String user, String pass, String confirm, String phone, String email, String org) {
        type(r, R.id.edit_register_username, user);
        type(r, R.id.edit_register_password, pass);
        type(r, R.id.edit_register_confpwd, confirm);
        type(r, R.id.edit_register_mobileno, phone);
        type(r, R.id.edit_register_email, email);
        type(r, R.id.edit_register_orgname, org);
    }
}
