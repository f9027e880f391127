/*
 * Checks the due SMS reminder screen. Four customers are seeded on one package and the screen is
 * opened from drawer row 5. The test expects only customers with negative balances to be listed, a
 * refusal when no one is ticked, filtering by name, and a single SMSTO intent that carries every
 * ticked customer's number.
 */
package com.belrovik.cable.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belrovik.Host;
import com.belrovik.adaptermodels.Dummy_Duereminder;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.cablelinks.cable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.belrovik.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Due Sms Reminder (drawer row 5): the customers who owe, the name filter and one SMS to the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class DueReminderTest {

    /** The rows' names, from the list's adapter (the screen shows only the first rows). */
    private static List<String> names(ListView list) {
        // Built in the same "name(code)" form the rows show, so whole filtered sets can be
        // compared in the waits.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Dummy_Duereminder row = (Dummy_Duereminder) list.getAdapter().getItem(i);
            names.add(row.getname() + "(" + row.getcustId() + ")");
        }
        return names;
    }

    @Test
    public void filtersTheCustomersWhoOweAndTextsTheTickedOnes() throws Exception {
        Host host = new Host();
        // Balances are -150, -80, 50 and -30; Chitra at +50 is the one left out.
        new Setup(host, "agent").pack("P1", "Basic", "200").customer("C1", "Arun", "9876543210", "P1", -150)
                .customer("C2", "Bala", "9876543211", "P1", -80).customer("C3", "Chitra", "9876543212", "P1", 50)
                .customer("C4", "Balu", "9876543213", "P1", -30);
        LeftMenusMediaActivity main = host.login("agent", "secret");
        DueReminder screen = Setup.open(main, 5, DueReminder.class);
        ListView list = screen.getView().findViewById(R.id.reminder_list);
        Host.waitFor("those who owe", () -> names(list).equals(List.of("Arun(C1)", "Bala(C2)", "Balu(C4)")));
        // The balance is shown raw, with its minus sign, next to the phone.
        assertTrue(texts(list.getChildAt(0)).toString(), texts(list.getChildAt(0)).containsAll(List.of("9876543210", "-150")));

        screen.getView().findViewById(R.id.bttnsms).performClick();
        // Sending with nothing ticked only toasts; the text is matched exactly.
        assertEquals("Please select cutomers to send sms", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.getView().findViewById(R.id.search_field)).setText("BAL");
        // "BAL" in capitals still finds Bala and Balu, so the name match ignores case.
        Host.waitFor("the match", () -> names(list).equals(List.of("Bala(C2)", "Balu(C4)")));
        // Waits for the shown rows too, since the views update after the adapter does.
        Host.waitFor("both rows shown", () -> texts(list).containsAll(List.of("Bala(C2)", "Balu(C4)")) && !texts(list).contains("Arun(C1)"));
        // The first two shown rows are Bala's and Balu's after the filter.
        for (int i = 0; i < 2; i++) list.getChildAt(i).findViewById(R.id.reminder_check).performClick();
        screen.getView().findViewById(R.id.bttnsms).performClick();
        Dialog dialog = Setup.dialog(R.id.message);
        ((EditText) dialog.findViewById(R.id.message)).setText("Your cable bill is due");
        // The dialog shows 138 once this 22-character message is typed.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("138"));
        dialog.findViewById(R.id.send).performClick();

        Intent sms = Host.started(Intent.ACTION_SENDTO);
        // Both numbers go comma-joined into one smsto: URI, with the typed message as the body.
        assertEquals("smsto:9876543211,9876543213 Your cable bill is due", sms.getData() + " " + sms.getStringExtra("sms_body"));
        assertFalse(dialog.isShowing());
    }
}
