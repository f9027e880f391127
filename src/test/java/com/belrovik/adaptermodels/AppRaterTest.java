/*
 * Covers the two ways of logging out of the main screen. From drawer row 14, the confirm dialog is
 * followed by a rating dialog whose Later leads to Login. With launch_count preset to 3 in the
 * apprater preferences, Back instead confirms straight to Login with no further dialog, and Login
 * then needs two Backs to finish. Both tests share confirm, which checks the latest alert's
 * message, presses its positive button and lets the main looper run around the click.
 */
package com.belrovik.adaptermodels;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.belrovik.Host;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out (drawer or Back): the confirm dialog, the rating prompt on the first launches, then Login. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void logOutFromTheDrawerAsksThenOffersTheRatingThenLogin() throws Exception {
        LeftMenusMediaActivity main = new Host().login("agent", "secret");
        Host.drawer(main, 14);
        confirm("Do you want to Log out ?");
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertTrue(Host.texts(rating.getWindow().getDecorView()).contains("Rate this app"));
        Host.click(rating.getWindow().getDecorView(), "Later");
        Host.started(Login.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backLogsOutStraightToLoginFromTheFourthLaunchAndBackTwiceOnLoginExits() throws Exception {
        // Preset before login, and commit writes it synchronously, so the value is stored before
        // the main screen is created.
        Host.app().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 3).commit();
        LeftMenusMediaActivity main = new Host().login("agent", "secret");
        main.onBackPressed();
        AlertDialog ask = confirm("Do you want to Log out ?");
        Login login = Robolectric.buildActivity(Login.class, Host.started(Login.class)).setup().get();
        // Had a rating dialog been shown it would now be the latest dialog, so finding the confirm
        // still latest proves none appeared.
        assertSame("no rating prompt", ask, ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());

        login.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    private static AlertDialog confirm(String message) {
        // Idling first lets the dialog posted by the click or Back appear before it is read.
        // Idling again after the positive click lets the dismissal and whatever it starts run
        // before the caller checks them.
        Host.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(message, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        return ask;
    }
}
