/*
 * Static helpers for the app: toasts, a network check, the device id, error logging into the log
 * table, and padding, centring and rule lines for 32-character text. showToast builds its Toast
 * with the static context that the constructor sets, so an instance must exist before it is
 * called. errorLog reads configuration values through DBTransactionFunctions and inserts one row
 * into TB_log.
 */
package com.belrovik.framework.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.framework.databases.DBTransactionFunctions;
import com.cablelinks.cable.R;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    public static Context context;
    public static boolean mIsInForegroundMode;
    public static String BACKUP_DIR = "/Belrovik_DevNeeds";
    public static DBTransactionFunctions dbTransfn;


 /*    declaration for email  */

    public static String EMAIL_COMPANY_NAME = "";
    public static String EMAIL_SUBJUCT = "Cable Links"+"- Contact from App ";
    public static String EMAIL_BODY = "";

    public static String APPNAME = "Cable_TV";


    public Utilities(Context context) {

        // Every construction overwrites the shared static context, so the most recently created
        // instance decides which context showToast uses.
        Utilities.context = context;

    }

    public static String getDeviceId(Context mActivity) {
        return Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void showToast(Context context, int iconType, String message) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.fw_toast, null);


            ImageView toastImage = (ImageView) layout.findViewById(R.id.ll_custoast_iv);

            // An iconType of 1 shows the green tick; any other value shows the red attention icon.
            if (iconType == 1) {
                toastImage.setImageResource(R.drawable.greentick);
            } else {
                toastImage.setImageResource(R.drawable.attentionred);
            }


            TextView toastTxt = (TextView) layout.findViewById(R.id.ll_custoast_msg);

            toastTxt.setText(message);


            // Uses the static context rather than the parameter; if no instance has been created
            // yet, the resulting failure is caught below and printed.
            Toast toast = new Toast(Utilities.context);
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean CheckNet(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            // Only the WIFI and MOBILE type names are counted. An exception leaves both flags as
            // they are, so the method returns false unless one was already set.
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    public static void showNormalToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

    }

    public static String getSystemTimeStamp() {
        return String.valueOf(System.currentTimeMillis());

    }

    public static boolean isInForeground() {

        // Only reads the flag; some other code has to set mIsInForegroundMode.
        return mIsInForegroundMode;

    }

    /**
     * Returns the index of the last uppercase letter that is followed only by non-uppercase
     * characters up to the end: "billDate" gives 4, "ABC" gives 2 and "abc" gives -1.
     */
    public static int lastIndexOfUCL(String _str) {
        Matcher m = Pattern.compile("[A-Z][^A-Z]*$").matcher(_str);

        if (m.find())
            return m.start();
        return -1;
    }

    public static void errorLog(String module, String msg) {
        ContentValues values = new ContentValues();
        values.put(DBUtilities.KEY_Log_apptype, APPNAME);
        values.put(DBUtilities.KEY_Log_module, module);
        values.put(DBUtilities.KEY_Log_msg, msg);
        values.put(DBUtilities.KEY_Log_timestamp, getSystemTimeStamp());
        // The customer id column is filled from the config value stored under user_id, and the org
        // id column from the config key org_id.
        values.put(DBUtilities.KEY_Log_customerid, DBTransactionFunctions.getConfigvalue(DBUtilities.KEY_settings_userid));
        values.put(DBUtilities.KEY_Log_orgid, DBTransactionFunctions.getConfigvalue("org_id"));
        values.put(DBUtilities.KEY_Log_syncstatus, "0");

        DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_log, values);


    }

    /**
     * Any non-empty string is returned unchanged; an empty string, or a null one whose exception
     * is swallowed, becomes a single space.
     */
    public static String removeNull(String str) {
        try {
            if (str.length() > 0) {
                return str;
            }
        } catch (Exception e) {
        }
        return " ";

    }

    public static String addspaceleft(int total, String str) {


        // Pads on the left up to total characters, so total 5 and "ab" give "   ab"; longer
        // strings come back unchanged.
        int addspace = total - str.length();

        if (addspace > 0) {
            for (int l = 0; l < addspace; l++) {
                str = " " + str;
            }
        }

        return str;
    }

    public static String roundFloat(String str, float f) {
        try {
            // Rounds to cents: 3.14159f becomes 314 here, then 3.14, and is formatted as "3.14".
            // DecimalFormat uses the default locale's decimal separator.
            long i = Math.round((double) f * 100);
            double d = (double) i / 100;


            try {
                DecimalFormat twoDecimalForm = new DecimalFormat("#0.00");
                return twoDecimalForm.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only if the rounding or the formatting throws.
        return "";

    }

    public static String addspaceRight(int total, String str) {

        int addspace = total - str.length();

        if (addspace > 0) {
            for (int l = 0; l < addspace; l++) {
                str = str + " ";
            }
        }
        return str;
    }

    public static String addspace(String str) {

        // An odd length first gets a trailing space so the padding splits evenly: "TOTAL" becomes
        // 6 characters, then 13 spaces go on each side for 32 in all. Text that reaches 32
        // characters or more after this step gets no further padding.
        if (str.length() % 2 == 1) {
            str = str + " ";
        }
        int addspace = (32 - str.length()) / 2;
        String dummy = addspaceleft(str.length() + addspace, str);
        dummy = addspaceRight(dummy.length() + addspace, dummy);
        return dummy;
    }

    public static String addlLine() {

        String dummy = "";


        // Builds a rule of 32 dashes, the same width that addspace centres in; addlFullLine does
        // the same with underscores.
        for (int l = 0; l < 32; l++) {

            dummy = dummy + "-";


        }

        return dummy;
    }

    public static String addlFullLine() {

        String dummy = "";


        for (int l = 0; l < 32; l++) {

            dummy = dummy + "_";


        }

        return dummy;
    }
}
