/*
 * Hosts the main screen: a toolbar, a navigation drawer list and a content frame whose fragment is
 * swapped as drawer entries are picked. onCreate reads configuration values through
 * DBTransactionFunctions, and a pending log-out flag makes it finish at once. Otherwise it starts
 * TockenService, builds the drawer and posts the first fragment. Drawer clicks go through
 * getFragmentByDrawerTag, which either returns a fragment or launches another activity or intent,
 * and commitFragment posts the swap onto a Handler. Back handling, the log-out dialog and the
 * token re-check after a restart all read or write the "save_password" and "log_out" configuration
 * flags.
 */
package com.belrovik.cable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belrovik.adaptermodels.AppRater;
import com.belrovik.cable.fragment.Buy_application;
import com.belrovik.cable.fragment.Complaints;
import com.belrovik.cable.fragment.CustomerList;
import com.belrovik.cable.fragment.CustomerSupport;
import com.belrovik.cable.fragment.DueReminder;
import com.belrovik.cable.fragment.Help;
import com.belrovik.cable.fragment.PackageList;
import com.belrovik.cable.fragment.RelatedApps;
import com.belrovik.cable.fragment.Report;
import com.belrovik.cable.fragment.Setting;
import com.belrovik.cable.fragment.SyncPage;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.activity.Login;
import com.belrovik.framework.adapters.DrawerMediaAdapter;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.ionnetwork.SyncRequirements;
import com.belrovik.framework.services.TockenService;
import com.belrovik.framework.utilities.SharedUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public class LeftMenusMediaActivity extends AppCompatActivity {

    Bus bus1;
    Context cnt;
    private DrawerLayout mDrawerLayout;
    /**
     * Static, so it is shared by every instance of this activity; onCreate reassigns it each time
     * the screen is built.
     */
    private static ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Shown in the toolbar while the drawer is open; set once from the activity label in onCreate.
     */
    private CharSequence mDrawerTitle;
    /**
     * Current page title, kept by setTitle so onDrawerClosed can put it back after the drawer is
     * closed.
     */
    private CharSequence mTitle;


    DBResponseDataTypes.ReadResponse rresponse;

    /**
     * Created in onCreate on the main thread; commitFragment posts through it, so it can only be
     * used after onCreate has built the screen.
     */
    private Handler mHandler;
    /**
     * Read once and appended to every toolbar title; if the read throws it stays null and the
     * titles show "null".
     */
    String orgid;
    SyncRequirements syncreq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Kept in its own try block so a failed read does not stop the rest of the setup.
            orgid = DBTransactionFunctions.getConfigvalue("orgid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The "Yes" branch of the log-out dialog sets log_out to "1". The next onCreate resets
            // both flags and finishes before any view is wired up.
            if (DBTransactionFunctions.getConfigvalue("log_out").equalsIgnoreCase("1")) {
                DBTransactionFunctions.updateConfigvalues("log_out", "0");
                DBTransactionFunctions.updateConfigvalues("save_password", "0");
                finish();
            } else {
                Utilities.mIsInForegroundMode = true;
                // Starts the token service; the log-out paths and Loginsync stop it again.
                startService(new Intent(this, TockenService.class));

                syncreq = ((AppFrameWork) this.getApplication()).synreq;
                getIntent().getExtras().getBoolean("Sync");


                cnt = this.getApplicationContext();


                mHandler = new Handler();

                android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                // Same spacing-and-org-id pattern as the titles set from drawer clicks.
                getSupportActionBar().setTitle("Customers                               " + "Org Id:" + orgid);


                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                // Both titles start from the activity label until a drawer entry sets a page
                // title.
                mTitle = mDrawerTitle = getTitle();


                mDrawerList = (ListView) findViewById(R.id.list_view);
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);


                View footer = getLayoutInflater().inflate(R.layout.header_navigation_drawer_media, mDrawerList, false);
                // Added before setAdapter, which older ListView versions require for footer views.
                mDrawerList.addFooterView(footer);

                mDrawerList.setAdapter(new DrawerMediaAdapter(this));
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
                mDrawerList.setBackgroundResource(R.drawable.login_bg);
                // Overrides the layout width with a dimension resource, so the drawer width can
                // differ per screen configuration.
                mDrawerList.getLayoutParams().width = (int) getResources().getDimension(R.dimen.drawer_width_media);

                // Links the drawer to the toolbar's navigation button. The two string resources
                // are the accessibility descriptions for the open and closed states.
                mDrawerToggle = new ActionBarDrawerToggle(
                        this,
                        mDrawerLayout,
                        toolbar,
                        R.string.fontello_phone,
                        R.string.fontello_call) {


                    // Restores the page title and rebuilds the options menu once the drawer has
                    // closed.
                    public void onDrawerClosed(View view) {
                        getSupportActionBar().setTitle(mTitle);
                        invalidateOptionsMenu();
                    }


                    // Shows the drawer title and rebuilds the options menu while the drawer is
                    // open.
                    public void onDrawerOpened(View drawerView) {
                        getSupportActionBar().setTitle(mDrawerTitle);
                        invalidateOptionsMenu();
                    }
                };

                mDrawerLayout.setDrawerListener(mDrawerToggle);
                // Only on a fresh start; after recreation the fragment manager restores the shown
                // fragment, so the customer list does not replace it.
                if (savedInstanceState == null) {
                    try {
                        mDrawerLayout.closeDrawers();
                        // Position 0 maps to the customer list, and the same row is marked checked
                        // below.
                        commitFragment(getFragmentByDrawerTag(0));
                        mDrawerList.setItemChecked(0, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared flag cleared on pause and set again on resume and create, so other code can tell
        // whether this screen is in front.
        Utilities.mIsInForegroundMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utilities.mIsInForegroundMode = true;
    }


    /**
     * finishAffinity needs API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // With a saved password, back closes every activity in the task; otherwise it asks whether
        // to log out.
        if (DBTransactionFunctions.getConfigvalue("save_password").equalsIgnoreCase("1")) {
            finishAffinity();
        } else {
            alertlogout();
        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(final MenuItem item) {
        // Lets the drawer toggle take taps on the toolbar navigation button before normal menu
        // handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);
    }


    // Returns null for entries that only start an activity or intent instead of showing a fragment
    private Fragment getFragmentByDrawerTag(int tag) {
        // Tag is a drawer list position, from the click listener or 0 from onCreate; positions
        // outside 0 to 13 fall to the customer list.
        switch (tag) {
            case 0:
                return CustomerList.newInstance();
            case 1:
                return PackageList.newInstance();
            case 2:
                return Complaints.newInstance();
            case 3:
                return Report.newInstance();
            case 4:
                // Formats the last bill with PrintLastBill.print and hands the lines to
                // ConnectPrinter as the "data" extra. The customer list is then returned so the
                // content frame still has a page. With no bill id, an empty line list or a failed
                // launch, it falls through and returns null.
                String lastBillid = DBTransactionFunctions.getLastBillid();
                ArrayList<String> printdata = new ArrayList<String>();
                if (lastBillid != null) {
                    printdata = PrintLastBill.print(lastBillid);
                    if (printdata.size() > 0) {
                        try {
                            Intent myIntent = new Intent(getApplicationContext(), ConnectPrinter.class);
                            myIntent.putStringArrayListExtra("data", printdata);
                            startActivity(myIntent);
                            return CustomerList.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot Print. Bill does not exist.", Toast.LENGTH_LONG).show();
                }
                break;

            case 5:
                return DueReminder.newInstance();
            case 6:
                Fragment f = SyncPage.newInstance();
                // Resets the SH_SYNC shared preference to "0" and sets a fresh adapter so the
                // drawer list is redrawn after the change.
                SharedUtilities.setSharedPreferences(getApplicationContext(), SharedUtilities.SH_SYNC, "0");
                mDrawerList.setAdapter(new DrawerMediaAdapter(this));
                return f;
            case 7:
                return Setting.newInstance();
            case 8:
                // Opens the page in a browser and shows no fragment.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://billing-portal.example/login.php")));

                break;

            case 9:
                return Help.newInstance();
            case 10:
                // Opens a share chooser with a plain-text message. FLAG_ACTIVITY_NEW_DOCUMENT lets
                // the chosen target open as its own document task.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                i.putExtra(Intent.EXTRA_TEXT, "\n\nCablelinks - Application perform door step billing at customer site. \n\n" + "https://play.google.com/store/apps/details?id=com.cablelinks.cable\n\n");
                startActivity(Intent.createChooser(i, "Share Cablelinks App!"));
                break;
            case 11:
                return RelatedApps.newInstance();
            case 12:
                return Buy_application.newInstance();
            case 13:
                return CustomerSupport.newInstance();
            default:
                return CustomerList.newInstance();
        }

        // Reached by cases 4, 8 and 10 when they launch something else instead of returning a
        // fragment.
        return null;

    }


    public void commitFragment(Fragment f) {
        // Posting defers the transaction until the current callback, such as onCreate or a click,
        // has returned, and runs it on the main looper.
        mHandler.post(new CommitFragmentRunnable(f));
    }


    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Navigation is only allowed while sync_status is "0"; during a sync every click just
            // shows a toast.
            if ("0".equalsIgnoreCase(DBTransactionFunctions.getConfigvalue("sync_status"))) {
                // Position 14 opens the log-out dialog instead of a page.
                if (position == 14) {
                    alertlogout();
                } else {
                    Fragment fragmentdata = getFragmentByDrawerTag(position);
                    commitFragment(fragmentdata);
                    mDrawerList.setItemChecked(position, true);

                    // Positions 4 and 8 keep the previous title because they launch other screens.
                    // Position 10 has no case, so it falls to default and sets the customer title.
                    switch (position) {
                        case 0:
                            setTitle("Customers                                " + "Org Id:" + orgid);
                            break;
                        case 1:
                            setTitle("Cable Packages                           " + "Org Id:" + orgid);


                            break;
                        case 2:
                            setTitle("Complaints                               " + "Org Id:" + orgid);

                            break;
                        case 3:
                            setTitle("Reports                                  " + "Org Id:" + orgid);
                            break;
                        case 4:

                            break;
                        case 5:
                            setTitle("Due Sms Reminder                          " + "Org Id:" + orgid);
                            break;
                        case 6:
                            setTitle("Sync                                      " + "Org Id:" + orgid);
                            break;
                        case 7:
                            setTitle("Settings                                  " + "Org Id:" + orgid);
                            break;
                        case 8:

                            break;
                        case 9:
                            setTitle("Help                                        " + "Org Id:" + orgid);
                            break;
                        case 11:
                            setTitle("Related Billing Apps                          " + "Org Id:" + orgid);
                            break;
                        case 12:
                            setTitle("Buy                                      " + "Org Id:" + orgid);
                            break;
                        case 13:
                            setTitle("Contact Us                                      " + "Org Id:" + orgid);
                            break;

                        default:
                            setTitle("Customers                                " + "Org Id:" + orgid);
                            break;
                    }

                    // Closes the drawer after each handled click so the new page is visible.
                    mDrawerLayout.closeDrawer(mDrawerList);

                }
            } else {
                Toast.makeText(getApplicationContext(), "sync in progress. please wait...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setTitle(int resourceId) {
        // Delegates to the CharSequence overload so resource titles are also kept in mTitle.
        setTitle(getString(resourceId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so every title change, including those from drawer clicks, goes to the
        // support action bar and is remembered for onDrawerClosed.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }


    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the navigation button indicator with the drawer's open or closed state after any
        // state restore.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle adjust its indicator when the configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Carries one fragment to the posted commit. A commit after the activity state is saved throws
     * IllegalStateException, which is caught and printed here.
     */
    public class CommitFragmentRunnable implements Runnable {
        private Fragment fragment;

        public CommitFragmentRunnable(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            try {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void alertlogout() {

        // Cleared as soon as the dialog is built, whichever button is then pressed. A later back
        // press therefore shows this dialog again instead of finishing the task.
        DBTransactionFunctions.updateConfigvalues("save_password", "0");

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Overridden by setCancelable(false) below, so the dialog closes only through its buttons.
        alert.setCancelable(true);
        alert.setTitle("Log out");
        alert.setInverseBackgroundForced(false);

        // Setting Dialog Message
        alert.setCancelable(false);
        alert.setMessage("Do you want to Log out ?");

        // On pressing Yes button
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences settings = getApplicationContext().getSharedPreferences("apprater", Context.MODE_PRIVATE);
                settings.edit();
                // Stored count plus one; for example a stored 2 gives 3, which takes the first
                // branch below, while a stored 3 or more gives 4 or more and goes straight to
                // Login.
                long launch_count = settings.getLong("launch_count", 0) + 1;

                try {
                    // First branch: clears the area and street preferences, sets log_out to "1" so
                    // the next onCreate finishes at once, stops the token service and hands
                    // control to AppRater.
                    if (launch_count < 4) {
                        SharedUtilities.setSharedPreferences(LeftMenusMediaActivity.this,
                                "area", "");
                        SharedUtilities.setSharedPreferences(LeftMenusMediaActivity.this,
                                "street", "");

                        DBTransactionFunctions.updateConfigvalues("log_out", "1");
                        DBTransactionFunctions.updateConfigvalues("save_password", "0");

                        Intent serviceIntent = new Intent(getApplicationContext(), TockenService.class);
                        stopService(serviceIntent);
                        AppRater.app_launched(LeftMenusMediaActivity.this, "1");

                    } else {

                        // Second branch: stops the token service and replaces this screen with
                        // Login.
                        Intent serviceIntent = new Intent(getApplicationContext(), TockenService.class);
                        stopService(serviceIntent);

                        Intent login = new Intent(LeftMenusMediaActivity.this, Login.class);
                        // CLEAR_TOP removes activities above an existing Login in the task, and
                        // NO_HISTORY keeps Login off the back stack once the user leaves it.
                        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(login);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On pressing No button
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "No" only closes the dialog; save_password stays "0" from the start of
                // alertlogout.
                dialog.dismiss();
            }
        });

        alert.show();
    }


    // Re-checks the login token when more than 20 minutes have passed since login
    public void checklogintime() {
        try {
            long login_time, now_time;
            // Worked case: login stored at time t and a restart 25 minutes later gives a
            // difference of 1,500,000 ms, above 1,200,000, so Loginsync runs when the network
            // check passes.
            now_time = System.currentTimeMillis();
            try {
                login_time = Long.parseLong(DBTransactionFunctions.getConfigvalue("login_time"));
            } catch (Exception e) {
                // An unreadable login_time falls back to now, making the difference about 0 so no
                // check runs.
                login_time = System.currentTimeMillis();
                e.printStackTrace();
            }
            if ((now_time - login_time) > 1200000) {
                if (Utilities.CheckNet(cnt)) {
                    new Loginsync().execute("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Runs the token check before the base class restores state.
        checklogintime();
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onRestart() {
        // Also checks on each return from the stopped state, before the base class handles the
        // restart.
        checklogintime();
        super.onRestart();
    }

    /**
     * Calls loginforTokenCheck on a worker thread, then on the main thread sends the user to Login
     * if save_password is "0" afterwards.
     */
    class Loginsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                IONFunctions SF = new IONFunctions(cnt);
                // Uses the application context kept in cnt; any failure is printed and
                // onPostExecute still runs.
                SF.loginforTokenCheck();

            } catch (Exception e) {
                e.printStackTrace();

            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // On "0" it clears the area and street preferences, stops the token service, opens
                // Login and finishes this screen; any other value leaves the screen as it is.
                if (DBTransactionFunctions.getConfigvalue("save_password").equalsIgnoreCase("0")) {
                    Toast.makeText(getApplicationContext(), "Please Login...", Toast.LENGTH_SHORT).show();

                    SharedUtilities.setSharedPreferences(LeftMenusMediaActivity.this,
                            "area", "");
                    SharedUtilities.setSharedPreferences(LeftMenusMediaActivity.this,
                            "street", "");

                    Intent serviceIntent = new Intent(getApplicationContext(), TockenService.class);
                    stopService(serviceIntent);

                    Intent login = new Intent(LeftMenusMediaActivity.this, Login.class);
                    startActivity(login);

                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Runs syncBills on a worker thread; there is no try block here, so an exception from the sync
     * escapes doInBackground.
     */
    private class SyncBills extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            IONFunctions NetPullBill = new IONFunctions(getApplicationContext());
            NetPullBill.syncBills();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {


        }
    }

    /**
     * Runs syncCustomer and then syncUpdateCustomer, in that order, on one IONFunctions instance
     * on a worker thread.
     */
    private class SyncCustomer extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            IONFunctions NetPullBill = new IONFunctions(getApplicationContext());
            NetPullBill.syncCustomer();
            NetPullBill.syncUpdateCustomer();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {


        }
    }

    /**
     * Runs syncPackage on a worker thread with the application context; the result string is
     * unused.
     */
    private class Syncpackage extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            IONFunctions NetPullBill = new IONFunctions(getApplicationContext());
            NetPullBill.syncPackage();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {


        }
    }
}
