/*
 * Lets a user sign in, either online through a login request posted on the app's event bus or
 * offline against the credentials stored in the config table. onCreate skips the form entirely
 * when the saved-password flag is set; otherwise it registers on the bus, seeds config if empty
 * and prefills the username. A successful response copies account and bill settings into config,
 * clears local tables when the user id changes, and starts background sync tasks. Three of those
 * tasks chain into a customer sync whose completion calls exitLoginpage to leave for the main menu
 * screen. Dialogs handle a sign-in already active on another device, the no-network case, and a
 * repeated-tap database backup.
 */
package com.belrovik.framework.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrovik.cable.Contactus;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.developerneeds.BackupAppAct;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.ionnetwork.IONRequestDatatypes;
import com.belrovik.framework.ionnetwork.IONResponseDatatypes;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.SharedUtilities;
import com.belrovik.framework.utilities.SyncUtility;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * State lives in fields because bus callbacks, dialogs and async tasks all run after onclickLogin
 * returns and read the same values.
 */
public class Login extends Activity {
    FloatLabeledEditText etusername, etpassword;
    /**
     * Credentials captured when a login click passes both empty-field checks; the offline check,
     * the device-conflict retry and the success handler all reuse them, so they stay null until
     * then.
     */
    String stusername, stpassword;
    CheckBox savepassword;
    Context context;

    /**
     * Application-wide Otto bus; it is set and registered only when onCreate takes the normal
     * login branch, so in the saved-password branch it stays null.
     */
    Bus bus;

    SharedUtilities shutil;
    SyncUtility syncutil;
    ProgressDialog dialog;
    /**
     * Read once in onCreate and sent with each login request, including the retry from the
     * device-conflict dialog.
     */
    String deviceid;
    DBResponseDataTypes.InserResponse iresponse;

    DBResponseDataTypes.UpdateResponse uresponse;
    DBResponseDataTypes.ReadResponse rresponse;
    String _whereCluse, _tableName;
    String[] _selectColumn;
    String[] _whereArg;
    /**
     * Together with count, tracks the hidden tap sequence on the backup button handled by
     * onclickBackupAndEmail.
     */
    private Boolean backup = false;
    private int count = 0;
    Button contactButton;
    /**
     * True for three seconds after a first back press; a second press within that window finishes
     * the activity.
     */
    private Boolean exit = false;

    /**
     * Used both to build the store-listing URI and as the package name handed to the database
     * backup.
     */
    private static final String APP_PNAME = "com.cablelinks.cable";// Pname of your app

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fw_login);
        // Permissions are requested on every creation, before any branch, so the prompt also
        // appears in the saved-password path that finishes at once.
        requestPermission();

        try {
            context = this;
            // Reset on every launch of this screen, whichever branch follows.
            DBTransactionFunctions.updateConfigvalues("montlycollection", "0");

            // A rate flag of 1 is consumed once: it is set back to 0 before the store listing
            // opens, so the next launch does not open it again.
            if (DBTransactionFunctions.getConfigvalue("rate").equalsIgnoreCase("1")) {
                DBTransactionFunctions.updateConfigvalues("rate", "0");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
            }

            // With save_password at 1 the form is bypassed: the main menu opens with Sync set to
            // true and this activity finishes, leaving bus, syncutil and the form fields unset.
            if (DBTransactionFunctions.getConfigvalue("save_password").equalsIgnoreCase("1")) {
                Bundle b = new Bundle();
                Intent i = new Intent(Login.this, LeftMenusMediaActivity.class);
                b.putBoolean("Sync", true);
                i.putExtras(b);
                startActivity(i);
                finish();
            } else {

                // Registering here lets ongetloginResponse receive the LoginResponse events that
                // answer requests posted from onclickLogin and the conflict dialog.
                bus = ((AppFrameWork) getApplication()).bus;
                bus.register(this);
                shutil = new SharedUtilities(context);
                syncutil = new SyncUtility();

                // Bill sync starts as soon as the form appears, only when a connection is
                // available; nothing waits for its result.
                if (Utilities.CheckNet(context)) {
                    new SyncBills().execute("");
                }
                etusername = (FloatLabeledEditText) findViewById(R.id.edit_login_username);
                etpassword = (FloatLabeledEditText) findViewById(R.id.edit_login_password);
                savepassword = (CheckBox) findViewById(R.id.login_cb_savepassword);
                deviceid = Utilities.getDeviceId(context);
                // An empty config table is seeded with defaults before the username is read for
                // the form.
                if (DBTransactionFunctions.DB_ReadRow(true, DBUtilities.TB_Config,
                        null,
                        null, null, null,
                        null, null, null).count <= 0) {
                    DBTransactionFunctions.insertConfigValues();
                }
                // Prefills the last stored user name; a failure here is only printed so the rest
                // of onCreate still runs.
                try {
                    etusername.setText(DBTransactionFunctions
                            .getConfigvalue("user_name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any failure above is logged and swallowed, and the contact and help buttons below
            // are still wired.
            Utilities.errorLog("Login-main", e.toString());
        }
        // Wired in both branches, including after finish() in the saved-password branch.
        contactButton = (Button) findViewById(R.id.login_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Contactus.class);
                startActivity(intent);
            }
        });
        Button help = (Button) findViewById(R.id.login_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/hpw.html"));
                startActivity(intent);
            }
        });
    }

    /**
     * Validates in order, username then password, each empty field giving its own toast; only when
     * both are filled are the credentials captured and a request sent.
     */
    public void onclickLogin(View v) {
        try {
            if (etusername.getText().length() > 0) {
                if (etpassword.getText().length() > 0) {
                    stusername = etusername.getText().toString();
                    stpassword = etpassword.getText().toString();

                    // Connectivity is judged from the stored net-status preference, where "1"
                    // means online; any other value opens the settings-or-offline dialog instead.
                    if (SharedUtilities.SharedPreferencesContain(context,
                            SharedUtilities.SH_NET_STATUS).equals("1")) {
                        // The progress dialog stays up until the response handler, the conflict
                        // dialog's No button or exitLoginpage turns it off.
                        syncutil.ProgressManager(context, "on", "Logging in");
                        // The last argument is "0" for a normal attempt; the device-conflict
                        // dialog resends the same request with "1".
                        bus.post(new IONRequestDatatypes.LoginRequest("login", stusername, stpassword, deviceid, "0"));
                    } else {
                        showNetDisabledAlertToUser();
                    }
                } else {
                    Utilities.showNormalToast(context, "Enter Password");
                }
            } else {
                Utilities.showNormalToast(context, "Enter Username");
            }
        } catch (Exception e) {
            Utilities.errorLog("Login-login click", e.toString());
        }

    }


    /**
     * Offline login succeeds only when both typed values equal the stored user_name and
     * user_password exactly, case included; e.g. stored "admin"/"x1" with typed "Admin"/"x1"
     * fails. On success the main menu opens with Sync false and log_out is set to 0.
     */
    private void goofflinemode() {

        Bundle b = new Bundle();
        try {
            DBTransactionFunctions.getConfigvalue("user_name");
            DBTransactionFunctions.getConfigvalue("user_password");

            if (DBTransactionFunctions.getConfigvalue("user_name").equals(stusername) &&
                    DBTransactionFunctions.getConfigvalue("user_password").equals(stpassword)) {


                Utilities.showNormalToast(context, "Offline! Login Success");
                Intent i = new Intent(Login.this, LeftMenusMediaActivity.class);
                b.putBoolean("Sync", false);
                DBTransactionFunctions.updateConfigvalues("log_out", "0");
                i.putExtras(b);
                startActivity(i);
                finish();


            } else {

                Utilities.showNormalToast(context, "Offline! Login Failed ! Invalid Username or Password");

            }
        } catch (Exception e) {
            Utilities.errorLog("Login-offline", e.toString());


        }
    }


    /**
     * Handles the reply to a login request: success stores session and account settings and starts
     * sync, a device conflict asks whether to retry with the override flag, and any other status
     * or an exception hides progress and shows the server message.
     */
    @Subscribe
    public void ongetloginResponse(IONResponseDatatypes.LoginResponse loginResponse) {
        try {
            if (loginResponse.isSuccess()) {
                // save_password is only ever set to 1 here; an unchecked box leaves any earlier
                // value untouched.
                if (savepassword.isChecked()) {
                    DBTransactionFunctions.updateConfigvalues("save_password", "1");
                }
                DBTransactionFunctions.updateConfigvalues("sync_status", "0");
                try {
                    // Login time is stored as epoch milliseconds in text form; if that write
                    // throws, the status message is toasted and the remaining steps still run.
                    DBTransactionFunctions.updateConfigvalues("login_time",
                            System.currentTimeMillis() + "");
                } catch (Exception e) {
                    Utilities.showNormalToast(context, "login.. " + loginResponse.status_msg);
                    e.printStackTrace();
                }
                DBTransactionFunctions.updateConfigvalues("tocken", loginResponse
                        .data.tocken);
                // The old id must be read before user_id is overwritten below; if it differs, e.g.
                // stored "7" and response "9", customer, package, billing, settings and log rows
                // are wiped first so the new account starts without the previous one's data.
                String oldUID = DBTransactionFunctions.getConfigvalue("user_id");
                if (!oldUID.equals(loginResponse.data.uid)) {
                    deletedemovalues();
                }

                DBTransactionFunctions.updateConfigvalues("user_id",
                        loginResponse.data.uid);
                DBTransactionFunctions.updateConfigvalues("user_name",
                        stusername);
                DBTransactionFunctions.updateConfigvalues("user_password",
                        stpassword);
                // A missing header or the literal text "null" is stored as an empty string; the
                // footer below follows the same rule.
                if (loginResponse.data.billheader != null &&
                        !loginResponse.data.billheader.equalsIgnoreCase("null")) {
                    DBTransactionFunctions.updateConfigvalues("billheader",
                            loginResponse.data.billheader);
                } else {
                    DBTransactionFunctions.updateConfigvalues("billheader",
                            "");
                }
                if (loginResponse.data.billfooter != null &&
                        !loginResponse.data.billfooter.equalsIgnoreCase("null")) {
                    DBTransactionFunctions.updateConfigvalues("billfooter",
                            loginResponse.data.billfooter);
                } else {
                    DBTransactionFunctions.updateConfigvalues("billfooter",
                            "");
                }

                // The remaining response fields are copied into config as received, with no null
                // check.
                DBTransactionFunctions.updateConfigvalues("GSTIN",
                        loginResponse.data.gstin);

                DBTransactionFunctions.updateConfigvalues("no_print",
                        loginResponse.data.no_print);

                DBTransactionFunctions.updateConfigvalues("org_name",
                        loginResponse.data.org_name);

                DBTransactionFunctions.updateConfigvalues("OEM_Line1",
                        loginResponse.data.line1);

                DBTransactionFunctions.updateConfigvalues("OEM_Line2",
                        loginResponse.data.line2);

                DBTransactionFunctions.updateConfigvalues("OEM_Line3",
                        loginResponse.data.line3);
                String smstemplate = loginResponse.data.smstemplate;

                DBTransactionFunctions.updateConfigvalues("sms_template",
                        loginResponse.data.smstemplate);
                DBTransactionFunctions.updateConfigvalues("server_notification",
                        loginResponse.data.send_server_notification);
                DBTransactionFunctions.updateConfigvalues("sms_from_phone",
                        loginResponse.data.send_notification);
                DBTransactionFunctions.updateConfigvalues("add_package_customer",
                        loginResponse.data.add_package_customer);
                DBTransactionFunctions.updateConfigvalues("user_mobile",
                        loginResponse.data.user_mobile);


                String lastbillno = loginResponse.data.lastbillno;

                DBTransactionFunctions.updateConfigvalues("last_bill_id",
                        loginResponse.data.lastbillno);

                DBTransactionFunctions.updateConfigvalues("orgid",
                        loginResponse.data.orgid);

                Utilities.showNormalToast(context, loginResponse.status_msg);
                // Sync runs only with a connection. Package, deleted-bill and reminder syncs each
                // start a customer sync when done, and the first customer sync to finish calls
                // exitLoginpage; complaint sync starts nothing afterwards.
                if (Utilities.CheckNet(context)) {
                    new Syncpackage().execute("");
                    new Syncdeletedbills().execute("");
                    new SyncComplaints().execute("");
                    new SyncRemdr().execute("");
                }
            } else if (loginResponse.status == IONResponseDatatypes.Response.ALREADYLOGGEDIN_ANOTHERDEVICE) {
                alertdeviceduplication();

            } else {
                syncutil.ProgressManager(context, "off", "Logging in");
                Utilities.showNormalToast(context, "Please try again! " + loginResponse.status_msg);
            }
        } catch (Exception e) {
            // An exception anywhere above is treated like a failed login: progress off and a retry
            // toast.
            syncutil.ProgressManager(context, "off", "Logging in");
            Utilities.showNormalToast(context, "Please try again! " + loginResponse.status_msg);
        }
    }

    /**
     * Resets the three sync timestamps to 0 and deletes every row of five local tables, since a
     * null where clause and null args match all rows; other config keys are kept.
     */
    public void deletedemovalues() {
        DBTransactionFunctions.updateConfigvalues("sync_time",
                "0");

        DBTransactionFunctions.updateConfigvalues("sync_time_cus",
                "0");
        DBTransactionFunctions.updateConfigvalues("sync_time_pak",
                "0");
        DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_customer, null,
                null);
        DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_package, null,
                null);
        DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_billing, null,
                null);
        DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_settings, null, null);
        DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_log, null,
                null);
    }

    /**
     * Opens registration and finishes this screen, so going back from there does not return here.
     */
    public void onclickRegister(View v) {
        Intent in = new Intent(Login.this, Register.class);
        startActivity(in);
        finish();
    }

    /**
     * Each tap sets backup, increments count and schedules a reset 2 seconds later; the tap that
     * finds count already at 3, the fourth, opens the dialog. Taps at 0, 0.4, 0.8 and 1.2 s open
     * it, while taps at 0, 0.4, 0.8 and 2.1 s do not, because the first tap's reset at 2 s sets
     * count back to 0.
     */
    public void onclickBackupAndEmail(View view) {
        if (backup && count == 3) {
            alertbackup();
            count = 0;
        } else {
            backup = true;
            count++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backup = false;
                    count = 0;
                }
            }, 2000);
        }
    }

    /**
     * Asks for confirmation plus an auth code; the copy runs only when the typed code equals the
     * stored backup_code. The later setCancelable(false) overrides the earlier call, so back or an
     * outside touch cannot close it.
     */
    public void alertbackup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

        builder.setCancelable(true);
        builder.setTitle("Backup");
        builder.setInverseBackgroundForced(false);
        builder.setCancelable(false);
        builder.setMessage("Do you want to backup your DB ?");
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(30, 10, 0, 0);
        input.setLayoutParams(lp);
        input.setHint("Backup Auth CODE");
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        builder.setView(input);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (input.length() > 0) {
                                if (input.getText().toString().equals(DBTransactionFunctions.getConfigvalue("backup_code"))) {
                                    // Copies the SQLite database named by DBUtilities.DB_NAME; if
                                    // it throws, the catch below logs the error instead of showing
                                    // the success toast.
                                    new BackupAppAct().backupAppSQLite(Login.this, APP_PNAME, DBUtilities.DB_NAME);
                                    Toast.makeText(getApplicationContext(), "BACKUP Successfull", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Invalid Auth. Code ! Backup Failed", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Can\'t backup DB without Backup Auth. Code", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.errorLog("Login-alert", e.toString());
                        }
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        builder.show();
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped because on some paths the bus is null (saved-password branch) or this object
            // was already unregistered by exitLoginpage; either exception is only printed.
            bus.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;

            // The posted reset clears exit after 3000 ms, so two presses more than three seconds
            // apart each show the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }

    /**
     * Shown when the server reports the user is signed in on another device. Yes resends the
     * stored credentials with the final flag "1" and keeps progress on; No turns progress off and
     * stays here. The later setCancelable(false) leaves the buttons as the only way out.
     */
    public void alertdeviceduplication() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

        builder.setCancelable(true);
        builder.setTitle("Warning ! ");
        builder.setInverseBackgroundForced(false);
        builder.setCancelable(false);
        builder.setMessage("This user is already in use from other device. You may face data losses. Do you want to continue?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            syncutil.ProgressManager(context, "on", "Logging in");
                            bus.post(new IONRequestDatatypes.LoginRequest("login", stusername, stpassword, deviceid, "1"));
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.errorLog("Login-duplicate device alert", e.toString());
                        }
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        syncutil.ProgressManager(context, "off", "Logging in");
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @SuppressLint("NewApi")
    public void showNetDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL);
        alertDialogBuilder
                .setMessage("Do you want to enable?")
                .setTitle("No Internet Connection")
                .setPositiveButton("Online",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent settingsIntent = new Intent(
                                        Settings.ACTION_SETTINGS);
                                settingsIntent
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(settingsIntent);

                            }
                        });
        alertDialogBuilder.setNegativeButton("Offline",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        goofflinemode();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * End point of the online login flow, reached from SyncCustomer.onPostExecute. Up to three
     * customer syncs can finish, and since both branches below call finish(), the isFinishing
     * check makes every call after the first return at once.
     */
    public void exitLoginpage() {
        if (isFinishing()) {
            return;
        }
        try {
            syncutil.ProgressManager(context, "off", "Logging in");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bus.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When Utilities.mIsInForegroundMode is false the main menu opens with Sync true and
        // log_out cleared; when true this activity only finishes.
        if (!Utilities.mIsInForegroundMode) {

            Bundle b = new Bundle();
            Intent i = new Intent(Login.this, LeftMenusMediaActivity.class);
            b.putBoolean("Sync", true);
            DBTransactionFunctions.updateConfigvalues("log_out", "0");
            i.putExtras(b);
            startActivity(i);
            finish();
        } else {


            finish();
        }
    }

    /**
     * Each sync task makes its network call on a background thread and returns an empty string;
     * only the onPostExecute steps chain further work on the UI thread.
     */
    private class SyncBills extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            new IONFunctions(getApplicationContext()).syncBills();
            return "";
        }

        protected void onPostExecute(String file_url) {

        }
    }

    /**
     * Customer creation sync then update sync run in sequence; completion always leads to
     * exitLoginpage.
     */
    private class SyncCustomer extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            IONFunctions ionfunction = new IONFunctions(getApplicationContext());
            ionfunction.syncCustomer();
            ionfunction.syncUpdateCustomer();
            return "";
        }

        protected void onPostExecute(String file_url) {
            exitLoginpage();
        }
    }

    private class Syncpackage extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            new IONFunctions(getApplicationContext()).syncPackage();
            return "";
        }

        protected void onPostExecute(String file_url) {
            // Starts a customer sync only if still connected; without a connection this task does
            // not lead to exitLoginpage.
            if (Utilities.CheckNet(context)) {
                new SyncCustomer().execute("");
            }
        }
    }

    private class Syncdeletedbills extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
        }

        protected String doInBackground(String... params) {
            new IONFunctions(getApplicationContext());
            IONFunctions.syncDeletedBills();
            return "";
        }

        protected void onPostExecute(String file_url) {
            if (Utilities.CheckNet(context)) {
                new SyncCustomer().execute("");
            }
        }
    }

    /**
     * Has no onPostExecute, so this task never leads to exitLoginpage.
     */
    private class SyncComplaints extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            new IONFunctions(getApplicationContext()).syncCustomerComplaints();
            return "";
        }
    }

    private class SyncRemdr extends AsyncTask<String, String, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... params) {
            new IONFunctions(getApplicationContext()).syncGetRemainder();

            return "";
        }

        protected void onPostExecute(String file_url) {
            if (Utilities.CheckNet(context)) {
                new SyncCustomer().execute("");
            }

        }
    }

    /**
     * Request code passed to requestPermissions and handed back to onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;

    private void requestPermission() {
        // Asks for all eight permissions in a single request.
        ActivityCompat.requestPermissions(Login.this, new String[]

                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION

                }, RequestPermissionCode);


    }

    /**
     * Results are ignored: no code here reacts to granted or denied permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }
}
