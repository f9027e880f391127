/*
 * Reads and writes string values in one private SharedPreferences file named from Appname, the app
 * package name and the suffix _SH_PREF, with the SH_ constants used as keys. Both static methods
 * recompute the shared static prefname from the context they are given before opening the file, so
 * they do not depend on the constructor having run.
 */
package com.belrovik.framework.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtilities {
    public static String SH_USERNAME = "uname";
    public static String SH_PASSWORD = "password";
    public static String SH_REPORT = "report";
    public static String SH_SYNC = "sync_balance";
    public static String SH_LAST_SYNC = "last_Sync";
    public static String SH_NET_STATUS = "Login_Type";
    public static String SH_UID = "uid";
    public static String STATUS = "Invalid code";
    public static String prefname = "";
    private static String Appname = "cabletv";
    Context context;



    public  SharedUtilities(Context context) {
        this.context=context;
        prefname=context.getPackageName();

    }

    /* Shared Prefence*/
    public static String SharedPreferencesContain(Context context, String Key) {
        prefname=context.getPackageName();
        String value = null;
        SharedPreferences settings = context.getSharedPreferences(
                Appname + "_" + prefname+"_SH_PREF", Context.MODE_PRIVATE);
        value = settings.getString(Key, null);
        return value;

    }

    public static void setSharedPreferences(Context context, String Key, String Value) {
        prefname=context.getPackageName();
        SharedPreferences settings = context.getSharedPreferences(
                Appname + "_" + prefname + "_SH_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(Key, Value);
        // commit writes the change before returning, and a null Value removes the key.
        editor.commit();
    }

}
