/*
 * Shows the customers stored in the local database with their packages, filters them by a typed
 * name or code prefix and by area and street, and handles adding customers and saving, printing or
 * messaging bills. onCreateView wires the controls; each search change builds a SQL condition,
 * reads the customer and package rows into the static rresponse, and passes them to setUpListView
 * and appearanceAnimate, which fill the RecyclerView and start a collection sync. The static
 * fields set in onCreateView (mActivity, cnt, dbTrans, searchfield) are read by the static
 * customerBilling dialog, so a view must be created before billing runs. Each bill path inserts a
 * billing row, updates the customer's balance and last bill date, and starts syncBills on a worker
 * thread.
 */
package com.belrovik.cable.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.Paytm.MainActivity;
import com.belrovik.cable.CustomerReportActivity;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.adapters.BroadbandCustomerListAdapter;
import com.belrovik.framework.adapterutils.DialogUtility;
import com.belrovik.framework.adapterutils.DummyContent;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.ionnetwork.IONResponseDatatypes;
import com.belrovik.framework.uitemplate.view.FloatLabeledEditText;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.SharedUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * The static fields are shared by every instance and by the static methods. Each onCreateView
 * overwrites them, so the static dialogs always work against the most recently created view and
 * activity.
 */
public class Broadband_CustomerList extends Fragment {
    /**
     * Set to 1 by the filter, refresh, radio and billing-area handlers. This file only writes it
     * and never reads it.
     */
    public static int viewflag = 0;
    /**
     * Static so the static billing dialogs can call setText("") on it. Clearing the text fires the
     * TextWatcher from onCreateView, which runs the query again and redraws the list with the new
     * balances.
     */
    static EditText searchfield;

    /**
     * Context from onCreateView. The static billing code uses it for network checks and for the
     * IONFunctions that sync bills.
     */
    static Context cnt;
    private static DBTransactionFunctions dbTrans;
    /**
     * Time in milliseconds of the last bill saved through the WhatsApp path or through setbill.
     * The same value is written as that bill's date.
     */
    static long billtime;
    /**
     * Reset to false each time customerBilling opens and set to true once a billing row is
     * inserted. The billing Cancel button clears the search only when it is true, so the list is
     * redrawn only after a save.
     */
    static boolean saveflag = false;
    /**
     * Holds the bill number, amount and discount, in that order and as strings, for the receipt
     * built in the print path.
     */
    static List<String> billdata;
    /**
     * Holds the latest read result. The search watcher and LoadList store the customer rows here
     * for the adapter. locationselect overwrites it with area and street lists, but the adapter
     * already on screen was built from the earlier rows.
     */
    public static DBResponseDataTypes.ReadResponse rresponse;
    /**
     * Written by the sync thread in appearanceAnimate and read later on the UI thread by
     * setMonthlydata.
     */
    private static IONResponseDatatypes.CollectionResponseData response;
    /**
     * Key for the only case setUpListView handles. Passing any other string leaves the list
     * unchanged.
     */
    public static final String LIST_VIEW_OPTION_4 = "Appearance animation (alpha)";
    private static Activity mActivity;
    DialogUtility dialog;
    private Dialog mDialogarea;
    private Handler mHandler;
    /**
     * A value of "All" adds no area or street filter. While the location dialog is open, null
     * means nothing has been picked yet, and OK turns it into "All".
     */
    private String selectarea = null;
    private String selectstreet = null;
    private Fragment fragment;
    /**
     * "in" makes a search match the start of the customer name, and "ic" makes it match the start
     * of the customer id.
     */
    private String option_flag = "in";
    /**
     * Created by each showConnectingProgreesDialog(…, true) call and cancelled by the next call
     * with false.
     */
    private static ProgressDialog conectingDialog;
    private String[] arraySpinner;
    private ProgressDialog pDialog;
    static String whatsappbill;
    TextView x;
    RecyclerView listview;
    RadioButton rdcode, rdname;
    TextView locactionbtn;
    ImageButton refreshbtn;
    TextView locationname;
    TextView notfound;
    ImageButton add_customer;
    /**
     * Chooses the order of the search query: false sorts by customer name, true by the advance or
     * due amount. This file never sets it to true.
     */
    Boolean sortbybal = false;

    public static Broadband_CustomerList newInstance() {
        return new Broadband_CustomerList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every step below runs inside one try. An exception logs "CustomerList-main" and returns
        // the view with only the steps done so far, so a failure early on can leave the search
        // without a listener.
        View view = inflater.inflate(R.layout.activity_broadband_cuslist, container, false);
        try {

            // Created here because addCustomer shows and dismisses this progress dialog while the
            // customer is posted to the server.
            pDialog = new ProgressDialog(getActivity());
            mActivity = getActivity();
            cnt = getContext();
            // The database helper comes from the application object and is stored in a static
            // field, so customerBilling and GenerateBillNo can use it without an instance.
            dbTrans = ((AppFrameWork) getActivity().getApplication()).dbtransactionFunctions;
            locactionbtn = (TextView) view.findViewById(R.id.search_area);
            mHandler = new Handler();
            refreshbtn = (ImageButton) view.findViewById(R.id.refresh);
            locationname = (TextView) view.findViewById(R.id.select_location);
            notfound = (TextView) view.findViewById(R.id.txt_customer_notfound);
            add_customer = (ImageButton) view.findViewById(R.id.add_customer);
            // A config value of "1" hides the add button. With any other value, a tap goes either
            // to the package list or to the add-customer dialog.
            if (DBTransactionFunctions.getConfigvalue("add_package_customer").equals("1")) {
                add_customer.setVisibility(View.GONE);
            } else {
                add_customer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> packids = DBTransactionFunctions.getPackage();
                        // A package list with exactly one entry counts as having no packages to
                        // choose from. The user gets a toast and is sent to PackageList instead of
                        // the form.
                        if (packids.size() == 1) {
                            ((LeftMenusMediaActivity) getActivity()).setTitle("Cable Packages                           " + "Org Id:" + DBTransactionFunctions.getConfigvalue("orgid"));
                            new Utilities(mActivity);
                            Utilities.showNormalToast(mActivity, "Please add packages before adding customers");
                            fragment = PackageList.newInstance();
                            commitFragment(fragment);
                        } else {
                            add_customer.setVisibility(View.VISIBLE);
                            addCustomer(v);

                        }
                    }
                });
            }
            x = (TextView) view.findViewById(R.id.search_x);
            searchfield = (EditText) view.findViewById(R.id.search_field);
            listview = (RecyclerView) view.findViewById(R.id.dynamic_listview);

            rdcode = (RadioButton) view.findViewById(R.id.radiobtn_code);
            rdname = (RadioButton) view.findViewById(R.id.radiobtn_name);
            // Starts with no adapter. The list fills when setText("") at the end of this method
            // fires the search watcher.
            listview.setAdapter(null);


            try {
                // Restores the last area and street choice from shared preferences. An empty
                // stored area, or any exception while reading, resets both to "All" and writes
                // that back, so later runs find a value.
                if (SharedUtilities.SharedPreferencesContain(mActivity, "area").isEmpty()) {
                    selectarea = "All";
                    selectstreet = "All";
                    SharedUtilities.setSharedPreferences(mActivity, "area", selectarea);
                    SharedUtilities.setSharedPreferences(mActivity, "street", selectstreet);
                } else {
                    selectarea = SharedUtilities.SharedPreferencesContain(mActivity, "area");
                    selectstreet = SharedUtilities.SharedPreferencesContain(mActivity, "street");
                }
            } catch (Exception e) {
                selectarea = "All";
                selectstreet = "All";
                SharedUtilities.setSharedPreferences(mActivity, "area", selectarea);
                SharedUtilities.setSharedPreferences(mActivity, "street", selectstreet);
            }


            selectstreet.equals("All");
            // Opens the area and street dialog. Clearing the search also fires the watcher, which
            // requeries with the current selectarea and selectstreet.
            locactionbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewflag = 1;
                    locationselect();
                    searchfield.setText("");
                }
            });
            // Rebuilds the screen by replacing this fragment with a new instance through the
            // handler. onCreateView then runs again and reads the area and street back from
            // preferences.
            refreshbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewflag = 1;

                    fragment = Broadband_CustomerList.newInstance();
                    commitFragment(fragment);
                }
            });
            // Switches the search to customer-id prefix matching. Clearing the field fires the
            // watcher, so the list reloads without a text filter until the user types again.
            rdcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rdname.setChecked(false);
                    rdcode.setChecked(true);
                    option_flag = "ic";
                    searchfield.setText("");
                    viewflag = 1;
                }
            });
            // Switches the search back to name prefix matching, the starting mode. The cleared
            // field reloads the list just as the code button does.
            rdname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rdcode.setChecked(false);
                    rdname.setChecked(true);
                    option_flag = "in";
                    searchfield.setText("");
                    viewflag = 1;
                }
            });


            x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchfield.setText("");
                }
            });
            // Every edit reruns the whole query and rebuilds the adapter, so each keystroke costs
            // one database read and starts one sync thread in appearanceAnimate.
            searchfield.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    notfound.setVisibility(View.GONE);
                    try {
                        // The base condition joins each customer to its package row. The tables
                        // are listed with a comma in the read call, so this equality is what
                        // limits the result to matching pairs.
                        String condition = DBUtilities.TB_package + "." + DBUtilities.KEY_package_id + " = " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_package;
                        // Only non-empty text adds a LIKE filter, and the "%" comes after the text
                        // so it matches a prefix. For example, "ab" in name mode matches names
                        // starting with "ab" under SQLite's LIKE rules.
                        if (!searchfield.getText().toString().equalsIgnoreCase("")) {
                            // quotes are doubled so the typed text stays inside the SQL literal
                            String searchText = searchfield.getText().toString().replace("'", "''");
                            switch (option_flag) {
                                case "ic":
                                    condition = condition + " AND  " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id + " like '" + searchText + "%'";
                                    break;
                                case "in":
                                    condition = condition + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name + " like '" + searchText + "%'";
                                    break;
                            }
                        }
                        // "All" as the area adds no filter, and the street is then ignored. A
                        // named area with street "All" filters on area alone. Otherwise both area
                        // and street must match, and single quotes are doubled as in the search
                        // text.
                        if (selectarea.toString().equals("All")) {
                        } else {
                            if (selectstreet.toString().equals("All")) {
                                condition = condition + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + selectarea.replace("'", "''") + "'";
                            } else {
                                condition = condition + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + selectarea.replace("'", "''") + "'" + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_street + "=" + "'" + selectstreet.replace("'", "''") + "'";
                            }

                        }
                        String orderby;
                        if (sortbybal) {
                            orderby = DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_ad_amount;
                        } else {
                            orderby = DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name;
                        }
                        // Reads the customer and package columns the adapter shows, grouped by
                        // customer id so each customer gives one row, and sorted by orderby. The
                        // columns are named with their table prefix because both tables are read
                        // together.
                        rresponse = dbTrans.DB_ReadRow(false, DBUtilities.TB_customer + "," + DBUtilities.TB_package,
                                new String[]{
                                        DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id,
                                        DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name,
                                        DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_contact_no,
                                        DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_ad_amount,
                                        DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_address,
                                        DBUtilities.TB_customer + "." + DBUtilities.KEY_staff_status,
                                        DBUtilities.TB_package + "." + DBUtilities.KEY_package_id,
                                        DBUtilities.TB_package + "." + DBUtilities.KEY_package_name,
                                        DBUtilities.TB_package + "." + DBUtilities.KEY_package_price
                                },
                                condition, null, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id, null, orderby, null);

                        // A count of zero shows the not-found text and removes the adapter, so old
                        // rows do not stay on screen under a search that no longer matches.
                        if (rresponse.count > 0) {
                            notfound.setVisibility(View.GONE);
                            setUpListView(LIST_VIEW_OPTION_4);
                        } else {
                            notfound.setVisibility(View.VISIBLE);
                            listview.setAdapter(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // Must come after the listener is added: setting the empty text fires
            // afterTextChanged, which performs the first load with the saved area and street.
            searchfield.setText("");

        } catch (Exception e) {
            Utilities.errorLog("CustomerList-main", e.toString());
        }
        return view;
    }


    /**
     * Posting to the handler runs the fragment transaction after the current click or callback
     * returns, not from inside it.
     */
    public void commitFragment(Fragment fragment) {
        mHandler.post(new CommitFragmentRunnable(fragment));
    }

    private class CommitFragmentRunnable implements Runnable {
        private Fragment fragment;

        public CommitFragmentRunnable(Fragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            try {
                // Replaces whatever is in content_frame with the given fragment. Any exception
                // from the transaction is printed, and the current screen stays.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Static entry point that asks the hosting LeftMenusMediaActivity to show a new instance. It
     * relies on mActivity having been set by onCreateView and being that activity type.
     */
    public static void Refresh() {
        ((LeftMenusMediaActivity) mActivity).commitFragment(newInstance());
    }


    private void setUpListView(String title) {
        // Only LIST_VIEW_OPTION_4 is handled. It always passes position 0 to appearanceAnimate.
        switch (title) {
            case LIST_VIEW_OPTION_4:
                appearanceAnimate(0);
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void appearanceAnimate(int position) {
        try {
            RecyclerView.Adapter mAdapter = new BroadbandCustomerListAdapter(mActivity, DummyContent.getDummyModelCustomerModel(rresponse));
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            listview.setLayoutManager(mLayoutManager);
            listview.setAdapter(mAdapter);

            // Thread to check collection…
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs the network call off the UI thread. The result goes into the static
                        // response field, which the posted runnable reads.
                        response = IONFunctions.syncYearly_Colloction();
                        if (response.isSuccess()) {
                            // If the fragment has been detached by now, getActivity() returns
                            // null. The resulting exception is caught by the thread's own catch.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The summary opens only while the config value is "0".
                                    // setMonthlydata sets it to "1" before showing anything, so
                                    // later list rebuilds skip the dialog.
                                    if (DBTransactionFunctions.getConfigvalue("montlycollection").equals("0")) {
                                        setMonthlydata(response);

                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        } catch (Exception e) {
            e.printStackTrace();
            Utilities.errorLog("CustomerList-appearanimate", e.toString());
        }
    }

    /**
     * Shows a dialog with the first entry of the collection response: collection, due, paid and
     * unpaid customers. It also offers a store-page link and a close control.
     */
    public void setMonthlydata(IONResponseDatatypes.CollectionResponseData response) {
        try {
            // The flag is written before the dialog is built. If building fails, the catch only
            // prints the error and the summary still will not appear again.
            DBTransactionFunctions.updateConfigvalues("montlycollection", "1");
            final Dialog mDialog = new Dialog(mActivity, R.style.CustomDialogTheme);
            mDialog.setContentView(R.layout.dialogue_colloction_details);
            mDialog.setCancelable(true);
            mDialog.show();
            TextView x = (TextView) mDialog.findViewById(R.id.search_x);
            TextView colloction = (TextView) mDialog.findViewById(R.id.collection);
            // Drops the first character of monthlydue before showing it. The dialog is already
            // visible at this point, so a failure here, such as an empty string or no data
            // entries, leaves it shown with its fields unfilled.
            String monthlyDue = response.data.get(0).monthlydue.substring(1);
            TextView dueamt = (TextView) mDialog.findViewById(R.id.due);
            TextView paidcust = (TextView) mDialog.findViewById(R.id.paidcust);
            TextView unpaidcust = (TextView) mDialog.findViewById(R.id.unpaidcust);
            LinearLayout rateapp = (LinearLayout) mDialog.findViewById(R.id.rateapp);

            colloction.setText(response.data.get(0).monthlycollection);
            dueamt.setText(monthlyDue);
            // Appending " " turns null into "null " but turns an empty string into " ". So only an
            // empty paidcustomer is shown as "0", and a null value goes to setText unchanged.
            if ((response.data.get(0).paidcustomer + " ").equals(" ")) {
                paidcust.setText("0");
            } else {
                paidcust.setText(response.data.get(0).paidcustomer);
            }
            unpaidcust.setText(response.data.get(0).unpaidcustomer);
            // Opens the app's store listing through a market: URI. If no installed app handles
            // that URI, ActivityNotFoundException is caught and a toast is shown.
            rateapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.cablelinks.cable")));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
            x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called with the values chosen in the location dialog. It reads the rows into rresponse and
     * redraws the list through setUpListView. Any exception is logged, and the old list stays.
     */
    public void LoadList(String area, String street) {
        try {
            // Unlike the search query, this one also requires delete_status='1'. It groups by
            // customer id, so customers sharing a name keep a row each, and orders by name.
            String condition = DBUtilities.TB_package + "." + DBUtilities.KEY_package_id + " = " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_package + " and delete_status='1' ";
            // With "All" as the area, the condition stays as set above and nothing is added. The
            // street filter applies only together with a named area.
            if (area.toString().equals("All")) {
                condition = condition;
            } else {
                if (street.toString().equals("All")) {
                    condition = condition + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + area.replace("'", "''") + "'";
                } else {
                    condition = condition + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + area.replace("'", "''") + "'" + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_street + "=" + "'" + street.replace("'", "''") + "'";
                }
            }

            // The same column set as the search query, so the adapter gets identically shaped rows
            // from either source.
            rresponse = dbTrans.DB_ReadRow(false, DBUtilities.TB_customer + "," + DBUtilities.TB_package,
                    new String[]{
                            DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id,
                            DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name,
                            DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_contact_no,
                            DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_ad_amount,
                            DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_address,
                            DBUtilities.TB_customer + "." + DBUtilities.KEY_staff_status,
                            DBUtilities.TB_package + "." + DBUtilities.KEY_package_id,
                            DBUtilities.TB_package + "." + DBUtilities.KEY_package_name,
                            DBUtilities.TB_package + "." + DBUtilities.KEY_package_price

                    },
                    condition, null, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id, null, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name, null);
            setUpListView(LIST_VIEW_OPTION_4);
        } catch (Exception e) {
            Utilities.errorLog("CustomerList-LoadList", e.toString());
        }

    }


    // dialog for selecting area and street
    public void locationselect() {
        viewflag = 1;
        try {
            // The dialog object is reused while it exists. Cancel sets it to null, so the next
            // opening after a cancel builds a new one, while OK keeps it.
            if (mDialogarea == null) {
                mDialogarea = new Dialog(mActivity, R.style.CustomDialogTheme);
            }
            mDialogarea.setContentView(R.layout.dialog_select_area);
            mDialogarea.setCancelable(false);
            mDialogarea.show();
            // The spinner listeners overwrite selectarea and selectstreet as soon as an item is
            // picked. These copies let Cancel put the earlier values back.
            final String temparea = selectarea;
            final String tempstreet = selectstreet;
            final TextView cancel = (TextView) mDialogarea.findViewById(R.id.dialog_media_cancel);
            final TextView ok = (TextView) mDialogarea.findViewById(R.id.dialog_media_ok);
            ImageButton areasyncbtn = (ImageButton) mDialogarea.findViewById(R.id.area_syncbtn);
            final Spinner narea = (Spinner) mDialogarea.findViewById(R.id.dialog_area_spiner1);
            final Spinner street = (Spinner) mDialogarea.findViewById(R.id.dialog_area_spiner2);
            final ArrayList<String> area = new ArrayList<>();
            final ArrayList<String> streets = new ArrayList<>();
            // Reads the distinct customer areas in sorted order. "All" goes first only when at
            // least one area exists, so an empty customer table gives an empty spinner.
            rresponse = dbTrans.DB_ReadRow(true, DBUtilities.TB_customer,
                    new String[]{DBUtilities.KEY_customer_area},
                    null, null, null, null, DBUtilities.KEY_customer_area, null);
            if (rresponse.count > 0) {
                area.clear();
                area.add("All");
                for (int i = 0; i < rresponse.count; i++) {
                    area.add(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_customer_area).toString());
                }
            }
            narea.setAdapter(new ArrayAdapter<>(mActivity, R.layout.adapter_spinner, area));
            narea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Choosing "All" disables the street spinner and stores null, which OK turns
                    // back into "All". The street query below still runs with that value as its
                    // argument.
                    selectarea = ((TextView) view).getText().toString();
                    if (selectarea.equals("All")) {
                        street.setEnabled(false);
                        selectarea = null;
                    } else {
                        street.setEnabled(true);
                    }
                    // The street list is rebuilt for each area pick. "All" is put first only when
                    // the area has streets, and selectstreet is reset to null until a street item
                    // is chosen.
                    streets.clear();
                    street.invalidate();


                    rresponse = dbTrans.DB_ReadRow(true, DBUtilities.TB_customer,
                            new String[]{DBUtilities.KEY_customer_street},
                            DBUtilities.KEY_customer_area + " = ? ",
                            new String[]{selectarea}, null, null, DBUtilities.KEY_customer_street, null);
                    if (rresponse.count > 0) {
                        streets.clear();
                        streets.add("All");
                        for (int i = 0; i < rresponse.count; i++) {
                            streets.add((rresponse.responsedata.get(i).data.get(DBUtilities.KEY_customer_street)
                                    .toString()));
                        }
                    }
                    ArrayAdapter<String> tempAdapter = new ArrayAdapter<>(mActivity, R.layout.adapter_spinner,
                            streets);
                    street.setAdapter(tempAdapter);
                    selectstreet = null;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Stores the text of the chosen street row, which may be "All".
                    selectstreet = ((TextView) view).getText().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Closes without saving: both choices go back to their values from before the dialog,
            // and nothing is written to preferences or reloaded.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogarea.dismiss();
                    selectarea = temparea;
                    selectstreet = tempstreet;
                    mDialogarea = null;
                    viewflag = 1;
                }
            });

            // Turns missing choices into "All", saves both to preferences so the next onCreateView
            // restores them, and reloads the list through LoadList.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewflag = 1;
                    if (selectarea == null) {
                        selectarea = "All";
                    }
                    if (selectstreet == null) {
                        selectstreet = "All";
                    }
                    SharedUtilities.setSharedPreferences(mActivity, "area", selectarea);
                    SharedUtilities.setSharedPreferences(mActivity, "street", selectstreet);
                    // LoadList runs its own query, which differs from the search watcher's, so the
                    // list shows that result until the next change to the search field.
                    LoadList(selectarea, selectstreet);
                    mDialogarea.dismiss();
                }
            });
            // The sync button in the area dialog only shows a toast.
            areasyncbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Utilities(mActivity);
                    Utilities.showNormalToast(mActivity, "SYNC");
                }
            });
        } catch (Exception e) {
            Utilities.errorLog("CustomerList-location Select", e.toString());
        }
    }

    /**
     * Builds the new-customer form: two date fields with pickers, a pay-type spinner and a package
     * spinner fed from the database. Save checks the fields in a fixed order and posts the
     * customer to the server on a worker thread.
     */
    public void addCustomer(View v) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ad_new_customer);

        final EditText edt_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
        final EditText edt_pay = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);

        // One Calendar serves both pickers. Choosing the joined date therefore sets the starting
        // date of the payment-date picker, and the other way round.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date_joined = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.YEAR, year);

                // Both date fields are filled in the two-digit day/month/year form with slashes,
                // using Locale.US so the digits do not change with the device locale.
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                ((EditText) dialog.findViewById(R.id.edt_add_new_customer_date))
                        .setText(sdf.format(myCalendar.getTime()));
            }

        };
        final DatePickerDialog.OnDateSetListener payment_date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.YEAR, year);

                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                ((EditText) dialog.findViewById(R.id.edt_add_new_customer_pay))
                        .setText(sdf.format(myCalendar.getTime()));
            }

        };

        edt_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date_joined, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        edt_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), payment_date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        final Spinner spinnerpaytype = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_paytype);
        List<String> listpaytype = new ArrayList<String>();
        // The first entry is a placeholder. Save refuses to continue while it is still selected.
        listpaytype.add("--SELECT--");
        listpaytype.add("Advance");
        listpaytype.add("Due");
        ArrayAdapter<String> dataAdapterpaytype = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listpaytype);
        dataAdapterpaytype
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerpaytype.setAdapter(dataAdapterpaytype);
        final Spinner spinnerpackage = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_package);
        // Package names come straight from the database. Save refuses a selection equal to
        // "--SELECT--", ignoring case.
        final List<String> listpackage = DBTransactionFunctions.getPackage();
        ArrayAdapter<String> dataAdapterpackage = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, listpackage);
        dataAdapterpackage
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinnerpackage.setAdapter(dataAdapterpackage);

        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_media_cancel);
        TextView save = (TextView) dialog.findViewById(R.id.dialog_media_save);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks the network first. Without it, the form closes with a toast and
                    // nothing is validated or sent.
                    if (Utilities.CheckNet(cnt)) {
                        final EditText edt_code = (EditText) dialog.findViewById(R.id.edt_add_new_customer_code);
                        final EditText edt_name = (EditText) dialog.findViewById(R.id.edt_add_new_customer_name);
                        final EditText edt_address = (EditText) dialog.findViewById(R.id.edt_add_new_customer_address);
                        final EditText edt_mobile = (EditText) dialog.findViewById(R.id.edt_add_new_customer_contact);
                        final EditText edt_area = (EditText) dialog.findViewById(R.id.edt_add_new_customer_area);
                        final EditText edt_street = (EditText) dialog.findViewById(R.id.edt_add_new_customer_street);
                        final EditText edt_settop = (EditText) dialog.findViewById(R.id.edt_add_new_customer_settop);
                        final Spinner spinnerpackage = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_package);
                        final EditText edt_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
                        final EditText edt_pay = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);
                        final Spinner spinnerpaytype = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_paytype);
                        final EditText edt_adv = (EditText) dialog.findViewById(R.id.edt_add_new_customer_adv);
                        final String customer_code = edt_code.getText().toString();
                        final String customer_name = edt_name.getText().toString();
                        final String customer_address = edt_address.getText().toString();
                        final String customer_mobile = edt_mobile.getText().toString();
                        final String customer_area = edt_area.getText().toString();
                        final String customer_street = edt_street.getText().toString();
                        final String customer_settop = edt_settop.getText().toString();
                        final String customer_date = edt_date.getText().toString();
                        final String customer_pay = edt_pay.getText().toString();
                        final String customer_adv = edt_adv.getText().toString();
                        final String payTypeValue = spinnerpaytype.getSelectedItem().toString();
                        final String packageValue = spinnerpackage.getSelectedItem().toString();

                        // Checks stop at the first failure and show one toast. The mobile number
                        // is checked only by length, from 4 to 14 characters inclusive: "123"
                        // fails and "12345" passes, whatever characters they contain.
                        if (edt_code.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter customer code!");
                        } else if (edt_name.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter customer name!");
                        } else if (edt_address.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter customer address!");
                        } else if ((edt_mobile.getText().toString().length() == 0) ||
                                (edt_mobile.getText().toString().length() > 14) ||
                                (edt_mobile.getText().toString().length() < 4)) {
                            Utilities.showNormalToast(getActivity(), "Enter valid customer mobile!");
                        } else if (edt_settop.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter customer settop!");
                        } else if ("--SELECT--".equalsIgnoreCase(packageValue)) {
                            Utilities.showNormalToast(getActivity(), "Select package!");
                        } else if (edt_date.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter joined date!");
                        } else if (edt_pay.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter payment date!");
                        } else if ("--SELECT--".equalsIgnoreCase(payTypeValue)) {
                            Utilities.showNormalToast(getActivity(), "Select paytype!");
                        } else if (edt_adv.getText().toString().length() == 0) {
                            Utilities.showNormalToast(getActivity(), "Enter advance/due amount!");
                        } else {
                            // The progress dialog stays up while the worker thread posts the
                            // customer, and that thread dismisses it when the call returns or
                            // throws.
                            pDialog.setMessage("Adding new customer, please wait.");
                            pDialog.show();
                            new Thread(new Runnable() {

                                public void run() {
                                    try {
                                        IONFunctions ionFun = new IONFunctions(getActivity());
                                        // The server call returns one boolean. No customer row is
                                        // written to the local database here.
                                        final boolean status = ionFun.syncCustomertoserver(customer_code,
                                                customer_name, customer_address,
                                                customer_mobile, customer_area,
                                                customer_street, customer_settop,
                                                customer_date, customer_pay,
                                                customer_adv, payTypeValue,
                                                packageValue);

                                        if (pDialog.isShowing()) {
                                            pDialog.dismiss();
                                        }

                                        // The toast and any closing of the form happen on the UI
                                        // thread. On failure the form stays open with its values
                                        // so the user can correct and save again.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (status) {
                                                    Toast.makeText(
                                                            getActivity(),
                                                            "Customer added successfully "
                                                            ,
                                                            Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();

                                                } else {
                                                    Toast.makeText(
                                                            getActivity(),
                                                            "Could not add customer. Please check code/internet connection.",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (pDialog.isShowing()) {
                                            pDialog.dismiss();
                                        }
                                    }
                                }
                            }).start();

                        }
                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Utilities.showNormalToast(cnt, "No internet connection");
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }


    /**
     * Passing true creates and shows a new non-cancelable progress dialog. Passing false cancels
     * the one created last. With false before any true call the field is still null, and the
     * exception is caught and printed.
     */
    public static void showConnectingProgreesDialog(Context ctx,
                                                    Boolean showDialog, String message) {
        try {
            if (showDialog) {
                conectingDialog = new ProgressDialog(ctx);
                conectingDialog.setMessage(message);
                conectingDialog.show();
                conectingDialog.setCancelable(false);
                System.out.println("Shown dialog");
            } else {
                conectingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the billing dialog for one customer. advanceordue is the balance as text, parsed as a
     * float: below zero means an amount due, zero or more means an advance. defaultAmount fills
     * the bill amount only when the balance is not negative. Every path depends on the static
     * fields set in onCreateView.
     */
    public static void customerBilling(final String custid, final String packid, final String advanceordue, final String defaultAmount) {
        try {
            // Reset so Cancel can tell whether a bill was saved during this dialog.
            saveflag = false;
            final Dialog mDialog = new Dialog(mActivity, R.style.CustomDialogTheme);
            mDialog.setContentView(R.layout.dialog_billing_customer);
            mDialog.setCancelable(false);
            mDialog.show();

            TextView cancel = (TextView) mDialog.findViewById(R.id.dialog_media_cancel);
            TextView print = (TextView) mDialog.findViewById(R.id.btn_bill_print);
            TextView save = (TextView) mDialog.findViewById(R.id.btn_bill_save);
            TextView whatsappbtn = (TextView) mDialog.findViewById(R.id.btn_whatsapp);
            TextView report = (TextView) mDialog.findViewById(R.id.btn_bill_report);
            final FloatLabeledEditText editReedempoint = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_reedempoints);
            final FloatLabeledEditText editbillamount = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_amount);
            final FloatLabeledEditText editdiscoundamount = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_discound);
            final FloatLabeledEditText editpayamt = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_payamount);
            final TextView lastbilldate = (TextView) mDialog.findViewById(R.id.lastbilldate);
            final String mobile = DBTransactionFunctions.getConfigvalue("user_mobile");
            // Needs a bill amount first. It then closes the billing dialog and opens a message
            // dialog whose phone field is filled from entry 3 of getCustomeraddress. The bill is
            // saved only when the send button in that dialog is pressed.
            whatsappbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog messageDialog = new Dialog(mActivity, R.style.CustomDialogTheme);
                    messageDialog.setContentView(R.layout.activity_app);
                    if (editbillamount.getText().toString().length() == 0) {
                        new Utilities(mActivity);
                        Utilities.showNormalToast(mActivity, "Enter Bill Amount");
                    } else {
                        messageDialog.setCancelable(false);
                        mDialog.dismiss();
                        messageDialog.show();
                        String phone = DBTransactionFunctions.getCustomeraddress(custid).get(3);
                        Button chat_cancel = (Button) messageDialog.findViewById(R.id.cancel);
                        final EditText edit_bill_mobile = (EditText) messageDialog.findViewById(R.id.editText);
                        edit_bill_mobile.setText(String.valueOf(phone));
                        ImageButton whatsapp_btn = (ImageButton) messageDialog.findViewById(R.id.button);
                        chat_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        });
                        whatsapp_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The length check uses the untrimmed text, which must be exactly
                                // 10 characters, while the trimmed text is what gets the country
                                // code. For example, "0123456789" becomes "910123456789".
                                String phone = edit_bill_mobile.getText().toString().trim();
                                String phone_full = edit_bill_mobile.getText().toString();
                                int length = phone.length();
                                float enterbillamount = 0f;
                                try {
                                    // A bill amount that will not parse stays 0, and a bill of 0
                                    // can still be saved on this path.
                                    enterbillamount = Float.parseFloat((editbillamount.getText().toString()));
                                } catch (Exception e) {
                                    System.out.print(e);
                                }
                                if (phone_full.length() < 10 || phone_full.length() > 10) {
                                    Toast.makeText(mActivity, "Phone number invalid", Toast.LENGTH_LONG).show();
                                } else if (phone_full.length() == 10) {
                                    String country_code = "91";
                                    String phone_no = country_code + phone;
                                    Float tempbillamt = 0.0f;

                                    // The bill number is taken before the amount is checked
                                    // against the discount. A refused bill leaves last_bill_id
                                    // unchanged, so the next attempt gets the same number.
                                    final long billno = GenerateBillNo();

                                    float tempbill_amt = enterbillamount;
                                    float tempbill_disc = 0;
                                    // A discount that won't parse counts as none, as the pay amount
                                    // shows it; the amount stays as entered.
                                    try {
                                        tempbill_disc = Float.parseFloat(editdiscoundamount.getText().toString());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        tempbill_disc = 0;
                                    }

                                    // The discount may not exceed the amount. For example, 300
                                    // with 50 is saved, while 50 with 300 shows "Bill Amount Less
                                    // than Discount".
                                    if (tempbill_amt >= tempbill_disc) {
                                        ContentValues values = new ContentValues();

                                        values.put(DBUtilities.KEY_Bill_id, "" + billno);
                                        values.put(DBUtilities.KEY_Bill_custid, custid);
                                        values.put(DBUtilities.KEY_Bill_packid, packid);
                                        values.put(DBUtilities.KEY_Bill_billamount, "" + tempbill_amt);
                                        values.put(DBUtilities.KEY_Bill_discount, "" + tempbill_disc);
                                        billtime = System.currentTimeMillis();
                                        // This path stores the bill date as the current time in
                                        // milliseconds, while the Save path stores
                                        // Utilities.getSystemTimeStamp().
                                        values.put(DBUtilities.KEY_Bill_billdate, "" + billtime);
                                        values.put(DBUtilities.KEY_Bill_syncstatus, "0");
                                        // A positive return is treated as a saved row. Only then
                                        // are the bill id, the balance and the sync steps handled.
                                        if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, values) > 0) {
                                            // The new bill id goes both to the config table, which
                                            // GenerateBillNo reads, and to shared preferences.
                                            DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
                                            SharedUtilities.setSharedPreferences(mActivity, "last_billid", "" + billno);
                                            saveflag = true;
                                            // The new balance is the old balance plus the full
                                            // bill amount, before any discount. For example, a due
                                            // of -500 with a bill of 300 becomes -200.0.
                                            Float afterbalamount = Float.parseFloat(advanceordue) + tempbill_amt;
                                            ContentValues values1 = new ContentValues();
                                            values1.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(afterbalamount));
                                            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});

                                            try {

                                                String sms_from_phone = DBTransactionFunctions.getConfigvalue("sms_from_phone");
                                                boolean sendSMSFromPhone = sms_from_phone.equalsIgnoreCase(DBTransactionFunctions.getConfigvalue("sms_from_phone"));
                                                if (sendSMSFromPhone) {
                                                    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                                                    cal.setTimeInMillis(System.currentTimeMillis());
                                                    String billDate = DateFormat.format("dd-MM-yyyy", cal).toString();
                                                    String billmonth = DateFormat.format("MMMM", cal).toString();
                                                    List<String> custaddr = DBTransactionFunctions.getCustomeraddress(custid);
                                                    // The customer is read again after the balance
                                                    // update, so entry 4 is the new balance. In the
                                                    // example above that is -200.0, and the message
                                                    // reports a due of 200.00.
                                                    Float dueadv = Float.parseFloat(custaddr.get(4));
                                                    String balancetype = custaddr.get(4);

                                                    try {
                                                        whatsappbill = DBTransactionFunctions.getConfigvalue("sms_template");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        whatsappbill = "";
                                                    }
                                                    float tmpadv = 0;
                                                    // The message always shows the size of the balance.
                                                    // Whether it is called a balance or a due depends on
                                                    // whether its text contains a minus sign.
                                                    if (dueadv < 0) {
                                                        tmpadv = dueadv * -1;
                                                    } else {
                                                        tmpadv = dueadv;
                                                    }
                                                    // An empty template, or one stored as the text
                                                    // "null", falls back to a built-in message. Any
                                                    // other template has its placeholders filled in.
                                                    if ("".equalsIgnoreCase(whatsappbill) || "null".equals(whatsappbill)) {
                                                        try {
                                                            whatsappbill = "Hi " + custaddr.get(1) + " ,";
                                                            whatsappbill = whatsappbill + "Thanks for payment of Rs." + tempbill_amt + " on " + billDate + ". ";

                                                            if (!balancetype.contains("-")) {
                                                                whatsappbill = whatsappbill + "A/c balance is Rs." + String.format("%.2f", tmpadv);
                                                            } else {
                                                                whatsappbill = whatsappbill + "A/c due is Rs." + String.format("%.2f", tmpadv);
                                                            }
                                                            String orgfoot = DBTransactionFunctions.getConfigvalue("org_name");
                                                            // The organization name is added at the end unless
                                                            // the stored value is the text "null".
                                                            if (!"null".equalsIgnoreCase(orgfoot)) {
                                                                whatsappbill = whatsappbill + "- " + orgfoot;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } else {
                                                        try {
                                                            // Placeholders are matched with replaceAll. The names
                                                            // are quoted, so a "$" or "\" in them stays as it is.
                                                            whatsappbill = whatsappbill.replaceAll("\\#customer name\\#", Matcher.quoteReplacement(custaddr.get(1)));
                                                            // The amount goes in as Java float text, so 300
                                                            // appears as "300.0". The month comes from the
                                                            // "MMMM" pattern, and the due amount has two
                                                            // decimals.
                                                            whatsappbill = whatsappbill.replaceAll("\\#amount\\#", tempbill_amt + "");
                                                            whatsappbill = whatsappbill.replaceAll("\\#month\\#", billmonth);
                                                            whatsappbill = whatsappbill.replaceAll("\\#date\\#", billDate);
                                                            whatsappbill = whatsappbill.replaceAll("\\#due amount\\#", String.format("%.2f", tmpadv));
                                                            whatsappbill = whatsappbill.replaceAll("\\#organization name\\#", Matcher.quoteReplacement(DBTransactionFunctions.getConfigvalue("org_name")));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Sends the message and closes the message dialog
                                            // before the sync starts. The bill row is already
                                            // saved whether or not WhatsApp is installed.
                                            whatsappbillsend(whatsappbill, phone_no);
                                            messageDialog.dismiss();
                                            // Bills are synced on a worker thread only when a
                                            // network is available. Otherwise they wait in the
                                            // table for a later sync.
                                            if (Utilities.CheckNet(cnt)) {
                                                new Thread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        try {
                                                            IONFunctions ionFun = new IONFunctions(cnt);
                                                            ionFun.syncBills();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).start();
                                            }

                                            // values1 still holds the new balance, so this second
                                            // update writes the balance again together with the
                                            // last bill date.
                                            values1.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
                                            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});
                                            // Clearing the search redraws the list with the
                                            // updated balance.
                                            searchfield.setText("");
                                            Utilities.showNormalToast(mActivity, "BILL SAVED SUCCESSFULLY");
                                        }
                                    } else {
                                        Utilities.showNormalToast(mActivity, "Bill Amount Less than Discount");
                                    }
                                }
                            }
                        });
                    }


                }
            });

            // A config value of "1" for no_print hides the print button, leaving Save and the
            // message path.
            String noprint = DBTransactionFunctions.getConfigvalue("no_print");
            if (noprint.equalsIgnoreCase("1")) {
                print.setVisibility(View.GONE);
            }

            // The pay amount is computed by the two watchers below and cannot be typed.
            editpayamt.getEditText().setEnabled(false);

            // The pay amount is the bill amount minus the discount, and any field that does not
            // parse counts as 0. For example, amount "300" with an empty discount shows "300.0",
            // and amount "300" with discount "20" shows "280.0".
            editbillamount.getEditText().addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    float payAmount;
                    float billie_amount = 0;
                    float billie_discound = 0;
                    try {
                        billie_amount = Float.parseFloat(editbillamount.getText() + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        billie_discound = Float.parseFloat(editdiscoundamount.getText() + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    payAmount = billie_amount - billie_discound;
                    editpayamt.setText("" + payAmount);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Same calculation as the bill-amount watcher, so editing either field keeps the pay
            // amount current.
            editdiscoundamount.getEditText().addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    float payAmount;
                    float billie_amount = 0;
                    float billie_discound = 0;
                    try {
                        billie_amount = Float.parseFloat(editbillamount.getText() + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        billie_discound = Float.parseFloat(editdiscoundamount.getText() + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    payAmount = billie_amount - billie_discound;
                    editpayamt.setText("" + payAmount);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            // The customer's name from Tb_Customer is placed in editReedempoint, which is made
            // non-focusable below. If no row matches, get(0) throws and the outer catch logs it
            // while the dialog stays shown.
            String querys = "SELECT  name FROM Tb_Customer WHERE cust_id = '" + custid.replace("'", "''") + "'";
            DBResponseDataTypes.ReadResponse readResponse = DBTransactionFunctions.DB_ReadRowusingQuery(querys);
            editReedempoint.setText(readResponse.responsedata.get(0).data.get("name"));

            // An empty last bill date shows just the label. Otherwise the stored milliseconds are
            // shown as day, short month and two-digit year. A value that does not parse is ignored
            // and the label keeps its layout text.
            String Billta_date = DBTransactionFunctions.getLastBillDate(custid);
            if ("".equalsIgnoreCase(Billta_date)) {
                lastbilldate.setText("Paid on : ");
            } else {
                try {
                    Calendar bCal = Calendar.getInstance(Locale.ENGLISH);
                    long last_bill_date = Long.parseLong(Billta_date);
                    bCal.setTimeInMillis(last_bill_date);
                    bCal.set(bCal.get(Calendar.YEAR), bCal.get(Calendar.MONTH), bCal.get(Calendar.DAY_OF_MONTH));
                    lastbilldate.setText("Paid on : " + DateFormat.format("dd-MMM-yy", bCal).toString());
                } catch (Exception e) {
                }
            }


            editReedempoint.getEditText().setFocusable(false);

            editReedempoint.getEditText().setSelectAllOnFocus(true);
            editbillamount.getEditText().setSelectAllOnFocus(true);
            editdiscoundamount.getEditText().setSelectAllOnFocus(true);
            // For a due balance the bill amount starts at the due as a positive number. For
            // example, "-250" fills in "250.0" and sets the hint "Previous Due". Each setText
            // fires the watcher, so the pay amount is filled too.
            if (Float.parseFloat(advanceordue) >= 0) {
                editbillamount.setText(defaultAmount);

            } else {
                editbillamount.setText("" + (0 - Float.parseFloat(advanceordue)));
                editbillamount.setHint("Previous Due");
            }
            editdiscoundamount.setText("0");
            // Cancel only closes the dialog. The list is redrawn only if a bill was saved first.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (saveflag) {
                        searchfield.setText("");
                    }
                }
            });

            // Asks for confirmation, then saves the bill the same way as Save. It also builds the
            // receipt lines and starts ConnectPrinter with them.
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                    alert.setCancelable(true);
                    alert.setInverseBackgroundForced(false);
                    alert.setCancelable(false);
                    alert.setMessage("Would you like to save the bill?");
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Float tempbillamt = 0.0f;

                            final long billno = GenerateBillNo();

                            // An empty bill amount or one equal to 0 is refused. Text that is no
                            // number counts as 0, so it is refused too.
                            if (editbillamount.getText().toString().length() > 0 && CustomerList.amountOf(editbillamount.getText()) != 0) {
                                // Empty discount and name fields are set to "0" before saving.
                                if (editdiscoundamount.getText().length() <= 0) {
                                    editdiscoundamount.setText("0");
                                }
                                if (editReedempoint.getText().length() <= 0) {
                                    editReedempoint.setText("0");
                                }
                                // The amount passed the check above, so it parses. Empty discount
                                // and name fields were set to "0" just above, and a discount that
                                // is no number counts as 0.
                                float tempbill_amt = Float.parseFloat((editbillamount.getText().toString()));
                                float tempbill_disc = CustomerList.amountOf(editdiscoundamount.getText());
                                if (tempbill_amt >= tempbill_disc) {
                                    // Order matters: the receipt reads the bill number from index
                                    // 0, the amount from 1 and the discount from 2.
                                    billdata = new ArrayList<>();
                                    billdata.add("" + billno);
                                    billdata.add("" + tempbill_amt);
                                    billdata.add("" + tempbill_disc);
                                    ContentValues values = new ContentValues();
                                    values.put(DBUtilities.KEY_Bill_id, "" + billno);
                                    values.put(DBUtilities.KEY_Bill_custid, custid);
                                    values.put(DBUtilities.KEY_Bill_packid, packid);
                                    values.put(DBUtilities.KEY_Bill_billamount, "" + tempbill_amt);
                                    values.put(DBUtilities.KEY_Bill_discount, "" + tempbill_disc);
                                    billtime = System.currentTimeMillis();
                                    values.put(DBUtilities.KEY_Bill_billdate, "" + billtime);
                                    values.put(DBUtilities.KEY_Bill_syncstatus, "0");
                                    if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, values) > 0) {
                                        DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
                                        SharedUtilities.setSharedPreferences(mActivity, "last_billid", "" + billno);
                                        saveflag = true;
                                        Float afterbalamount = Float.parseFloat(advanceordue) + tempbill_amt;
                                        ContentValues values1 = new ContentValues();
                                        values1.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(afterbalamount));
                                        dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});
                                        // Both buttons are disabled once the bill is stored, so
                                        // the same dialog cannot save it twice.
                                        save.setEnabled(false);
                                        print.setEnabled(false);
                                        mDialog.dismiss();
                                        Utilities.showNormalToast(mActivity, "BILL SAVED SUCCESSFULLY");
                                        List<String> data = new ArrayList<>();
                                        try {

                                            // The receipt is built for 32 columns: each dashed
                                            // rule is 32 characters, and each label plus its
                                            // padded value adds up to 32. For example, "Customer:"
                                            // is 9 characters and its value is padded to 23.
                                            data.add(Utilities.addspace(""));
                                            data.add(Utilities.addspace("Cable/broadband Bill"));
                                            data.add(Utilities.addspace(""));
                                            String orgfoot = DBTransactionFunctions.getConfigvalue("org_name");

                                            // An organization name stored as the text "null"
                                            // prints as an empty line.
                                            if (orgfoot.equals("null")) {
                                                data.add(Utilities.addspace(trimeName("", 32)));
                                            } else {
                                                data.add(Utilities.addspace(trimeName(orgfoot, 32)));
                                            }
                                            data.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billheader"), 32)));
                                            String packtax = DBTransactionFunctions.getPacktax(custid);
                                            // The package tax is a percentage, and the text "null"
                                            // counts as 0. The GSTIN line, and later the CGST and
                                            // SGST lines, are printed only when the tax is above
                                            // zero and a non-empty GSTIN is set.
                                            Float packtaxstring = Float.parseFloat(packtax.equals("null") ? "0" : packtax);
                                            String Gst = DBTransactionFunctions.getConfigvalue("GSTIN").trim();
                                            boolean canPrintGst = false;
                                            if (packtaxstring > 0 && !Gst.equals("null") && Gst.length() > 0) {
                                                data.add(Utilities.addspace("GSTIN: " + Gst));
                                                canPrintGst = true;
                                            }
                                            data.add("--------------------------------");
                                            Calendar cal1 = Calendar
                                                    .getInstance(Locale.ENGLISH);
                                            cal1.setTimeInMillis(System.currentTimeMillis());
                                            // Sets the hour and minute to zero. Only the date is
                                            // printed.
                                            cal1.set(cal1.get(Calendar.YEAR),cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH), 0, 0);
                                            data.add(Utilities.addspaceRight(32, "Date:" + DateFormat.format("dd-MMM-yyyy", cal1).toString()));
                                            data.add("--------------------------------");
                                            try {
                                                // The customer lines have their own try, so a
                                                // failure here drops only those lines and the rest
                                                // of the receipt is still built.
                                                List<String> custaddr = DBTransactionFunctions.getCustomeraddress(custid);
                                                data.add("Customer:" + Utilities.addspaceRight(23, trimeName(custaddr.get(1), 23)));
                                                data.add("Customer Code:" + Utilities.addspaceRight(18, trimeName(custaddr.get(0), 18)));
                                                data.add("Customer Area:" + Utilities.addspaceRight(18, trimeName(custaddr.get(2), 18)));
                                                data.add("--------------------------------");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            Float grossprice = 0f;
                                            Float basevalue = 0f;
                                            Float restax = 0f;
                                            try {
                                                // The gross price is the amount minus the discount.
                                                // If either stored value fails to parse it stays 0.
                                                grossprice = (Float.parseFloat(billdata.get(1)) - Float.parseFloat(billdata.get(2)));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                if (packtax.equals("null"))
                                                    packtax = "0";
                                                // Takes the tax back out of a price that already
                                                // includes it. For example, a gross of 118 at 18%
                                                // gives a base of 100, a tax of 18, and 9 each for
                                                // CGST and SGST.
                                                basevalue = grossprice / (1 + (Float.parseFloat(packtax) / 100));

                                                restax = (grossprice - basevalue);

                                                basevalue = Float.parseFloat(Utilities.roundFloat("2", basevalue));

                                                String[] custinfo = DBTransactionFunctions.getCustomerPackage(custid);
                                                data.add("Bill#:" + Utilities.addspaceRight(26, billdata.get(0)));
                                                data.add("Package:" + Utilities.addspaceRight(24, trimeName(custinfo[0], 24)));

                                                if (canPrintGst) {
                                                    data.add("Amount:" + Utilities.addspaceleft(25, "" + basevalue));
                                                    Float cgsttax = Float.valueOf(Utilities.roundFloat("2", (restax / 2)));
                                                    data.add("CGST:" + Utilities.addspaceleft(27, "" + cgsttax));
                                                    data.add("SGST:" + Utilities.addspaceleft(27, "" + cgsttax));
                                                } else {
                                                    data.add("Amount:" + Utilities.addspaceleft(25, "" + basevalue));
                                                }
                                                // Discount and net total are printed whether or not
                                                // GST applies, so the amount lines above plus the
                                                // tax lines add up to the net total.
                                                data.add("Discount:" + Utilities.addspaceleft(23, billdata.get(2)));
                                                data.add("Net Total:" + Utilities.addspaceleft(22, "" + grossprice));

                                                float tmpadv;
                                                try {
                                                    // The balance is read after it was updated, so the
                                                    // receipt shows the balance after this payment. Zero
                                                    // or more prints as Advance, and a negative value
                                                    // prints as Due with its minus sign, for example
                                                    // "-200.00".
                                                    tmpadv = Float.parseFloat(custinfo[1]);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    tmpadv = 0f;
                                                }
                                                if (tmpadv >= 0) {
                                                    data.add("Advance:" + Utilities.addspaceleft(24, String.format("%.2f", tmpadv)));
                                                } else {
                                                    data.add("Due:" + Utilities.addspaceleft(28, String.format("%.2f", tmpadv)));
                                                }

                                                // The last-payment line is printed only when a date
                                                // is stored. It uses a four-digit year, unlike the
                                                // label in the dialog.
                                                String Billta_date = DBTransactionFunctions.getLastBillDate(custid);
                                                if (!"".equalsIgnoreCase(Billta_date)) {
                                                    Calendar bCal = Calendar.getInstance(Locale.ENGLISH);
                                                    long last_bill_date = Long.parseLong(Billta_date);
                                                    bCal.setTimeInMillis(last_bill_date);
                                                    bCal.set(bCal.get(Calendar.YEAR), bCal.get(Calendar.MONTH), bCal.get(Calendar.DAY_OF_MONTH));
                                                    data.add("Last Payment on:" + Utilities.addspaceleft(16, DateFormat.format("dd-MMM-yyyy", bCal).toString()));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            data.add("--------------------------------");
                                            // The agent is the configured user name, cut to 26
                                            // characters so the line stays at 32.
                                            data.add("Agent:" + Utilities.addspaceRight(26, trimeName(DBTransactionFunctions.getConfigvalue("user_name"), 26)));
                                            data.add("--------------------------------");
                                            String billfooter = DBTransactionFunctions.getConfigvalue("billfooter").trim();
                                            // A footer is printed only when it is set and is not
                                            // the text "null". It is then followed by its own
                                            // dashed rule.
                                            if (!(billfooter.equals("null")) && (billfooter.length() > 0)) {
                                                data.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billfooter"), 32)));
                                                data.add("--------------------------------");
                                            }
                                            data.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line1")));
                                            data.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line2")));
                                            data.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line3")));
                                            data.add("--------------------------------");
                                            data.add(Utilities.addspace(""));
                                            data.add(Utilities.addspace(""));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Same background sync as the other save paths. It runs
                                        // only with a network connection.
                                        if (Utilities.CheckNet(cnt)) {
                                            new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        IONFunctions ionFun = new IONFunctions(cnt);
                                                        ionFun.syncBills();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                        // values1 still holds the new balance. This update also
                                        // stores the last bill date before the printer screen
                                        // opens.
                                        values1.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
                                        dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});
                                        searchfield.setText("");
                                        // ConnectPrinter receives the lines under the "data"
                                        // extra. The cast holds because data was created as an
                                        // ArrayList.
                                        Intent intent = new Intent(mActivity, ConnectPrinter.class);
                                        intent.putStringArrayListExtra("data", (ArrayList<String>) data);
                                        mActivity.startActivity(intent);

                                    }
                                } else {
                                    Utilities.showNormalToast(mActivity, "Bill Amount Less than Discount");
                                }
                            } else {
                                Utilities.showNormalToast(mActivity, "Enter Bill Amount");
                            }

                        }
                    });
                    AlertDialog alert11 = alert.create();
                    alert.show();
                }
            });
            // Same checks and database writes as the print path, without a receipt. Here the
            // balance and the last bill date are written in a single update, and the bill date
            // comes from Utilities.getSystemTimeStamp().
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                    alert.setCancelable(true);
                    alert.setInverseBackgroundForced(false);
                    alert.setCancelable(false);
                    alert.setMessage("Would you like to save the bill?");
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Float tempbillamt = 0.0f;
                            final long billno = GenerateBillNo();
                            // The bill number is already taken here too, so a refused bill leaves
                            // the stored last_bill_id unchanged.
                            if (editbillamount.getText().toString().length() > 0 && CustomerList.amountOf(editbillamount.getText()) != 0) {
                                if (editdiscoundamount.getText().length() <= 0) {
                                    editdiscoundamount.setText("0");
                                }
                                if (editReedempoint.getText().length() <= 0) {
                                    editReedempoint.setText("0");
                                }
                                float tempbill_amt = Float.parseFloat((editbillamount.getText().toString()));
                                float tempbill_disc = CustomerList.amountOf(editdiscoundamount.getText());

                                if (tempbill_amt >= tempbill_disc) {
                                    ContentValues values = new ContentValues();


                                    values.put(DBUtilities.KEY_Bill_id, "" + billno);
                                    values.put(DBUtilities.KEY_Bill_custid, custid);
                                    values.put(DBUtilities.KEY_Bill_packid, packid);
                                    values.put(DBUtilities.KEY_Bill_billamount, "" + tempbill_amt);
                                    values.put(DBUtilities.KEY_Bill_discount, "" + tempbill_disc);
                                    values.put(DBUtilities.KEY_Bill_billdate, Utilities.getSystemTimeStamp());
                                    values.put(DBUtilities.KEY_Bill_syncstatus, "0");

                                    if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, values) > 0) {
                                        DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
                                        SharedUtilities.setSharedPreferences(mActivity, "last_billid", "" + billno);
                                        saveflag = true;
                                        Float afterbalamount = Float.parseFloat(advanceordue) + tempbill_amt;
                                        ContentValues values1 = new ContentValues();
                                        values1.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(afterbalamount));
                                        values1.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
                                        dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});

                                        save.setEnabled(false);
                                        print.setEnabled(false);
                                        new Utilities(mActivity);
                                        Utilities.showNormalToast(mActivity, "BILL SAVED SUCCESSFULLY");
                                        mDialog.dismiss();
                                        searchfield.setText("");
                                        if (Utilities.CheckNet(cnt)) {
                                            new Thread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {
                                                        IONFunctions ionFun = new IONFunctions(cnt);
                                                        ionFun.syncBills();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                        mDialog.dismiss();
                                    }

                                } else {
                                    Utilities.showNormalToast(mActivity, "Bill Amount Less than Discount");
                                }
                            } else {
                                new Utilities(mActivity);
                                Utilities.showNormalToast(mActivity, "Enter Bill Amount");
                            }
                        }
                    });
                    AlertDialog alert11 = alert.create();
                    alert.show();
                }
            });

            // Opens the report for this customer with cust_id in the bundle, then finishes the
            // current activity, so returning from the report does not come back to this screen.
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Utilities(mActivity);
                    Utilities.showNormalToast(mActivity, "BILL REPORT");
                    Intent intent = new Intent(mActivity, CustomerReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cust_id", custid);
                    intent.putExtras(bundle);
                    mDialog.dismiss();
                    searchfield.setText("");
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
            });

        } catch (Exception e) {
            Utilities.errorLog("CustomerList-Billing Dialog", e.toString());
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when WhatsApp is not installed, which only shows
     * a toast. Otherwise the text is sent with ACTION_SEND aimed at that package, with the number
     * in the "jid" extra.
     */
    private static void whatsappbillsend(String whatsappbill, String phone_no) {
        PackageManager pm = mActivity.getPackageManager();
        final String mobile = DBTransactionFunctions.getConfigvalue("user_mobile");
        try {

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, whatsappbill);
            sendIntent.putExtra("jid", phone_no + "@s.whatsapp.net");//phone number without "+" prefix
            sendIntent.setPackage("com.whatsapp");
            mActivity.startActivity(sendIntent);

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(mActivity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    // Next bill number: one past the larger of the stored and the last saved bill id
    private static long GenerateBillNo() {
        long billno = 1;
        try {
            String lastbillno = DBTransactionFunctions.getConfigvalue("last_bill_id");
            // Both ids are parsed with Integer.parseInt. If the config value does not parse, the
            // whole block falls back to 1. If only the last saved id fails, it counts as 1. For
            // example, config "41" and last id "45" give 46.
            long tempbillno = Integer.parseInt(lastbillno);
            long tempbillno1 = 1;
            try {
                tempbillno1 = Integer.parseInt(DBTransactionFunctions.getLastBillid());
            } catch (Exception e) {
                tempbillno1 = 1;
            }
            if (tempbillno < tempbillno1) {
                billno = tempbillno1 + 1;
            } else {
                billno = tempbillno + 1;
            }

        } catch (Exception e) {
            billno = 1;
        }
        try {
            // If the chosen number already exists in Tb_Billing, it becomes the last bill id plus
            // one. Any failure in this check keeps the number found above.
            String query = "SELECT Bill_id FROM Tb_Billing WHERE Bill_id = '" + Long.toString(billno) + "'";
            DBResponseDataTypes.ReadResponse readResponse = dbTrans.DB_ReadRowusingQuery(query);
            if (readResponse.count > 0) {
                long tempbillno2 = Integer.parseInt(DBTransactionFunctions.getLastBillid());
                tempbillno2 = tempbillno2 + 1;
                billno = tempbillno2;
            }
        } catch (Exception e) {
        }

        return billno;
    }

    /**
     * Cuts long text to maxLength, with the last three places taken by "...". For example,
     * "Customer Name" with 10 becomes "Custome...". Text within the limit is returned unchanged,
     * and maxLength must be at least 3.
     */
    public static String trimeName(String candidate, int maxLength) {
        if (candidate.length() > maxLength) {
            return candidate.substring(0, maxLength - 3) + "...";
        } else return candidate;
    }

    /**
     * Saves a bill from values given by the caller, with the same writes as the dialog paths. It
     * returns early if the insert fails. After a saved bill it records the last bill date and
     * starts MainActivity with the customer id and amount.
     */
    public static void setbill(Context context, long billno, String custid, String packid, float tempbill_amt, float tempbill_disc, String advanceordue) {

        ContentValues values = new ContentValues();
        values.put(DBUtilities.KEY_Bill_id, "" + billno);
        values.put(DBUtilities.KEY_Bill_custid, custid);
        values.put(DBUtilities.KEY_Bill_packid, packid);
        values.put(DBUtilities.KEY_Bill_billamount, "" + tempbill_amt);
        values.put(DBUtilities.KEY_Bill_discount, "" + tempbill_disc);
        billtime = System.currentTimeMillis();
        values.put(DBUtilities.KEY_Bill_billdate, "" + billtime);
        values.put(DBUtilities.KEY_Bill_syncstatus, "0");

        if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, values) > 0) {
            DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
            SharedUtilities.setSharedPreferences(context, "last_billid", "" + billno);
            saveflag = true;
            // As in the dialog paths, the full amount before discount is added to the stored
            // balance.
            Float afterbalamount = Float.parseFloat(advanceordue) + tempbill_amt;
            ContentValues values1 = new ContentValues();
            values1.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(afterbalamount));
            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});

        } else {
            return;
        }
        // The last bill date update and the MainActivity launch run only for a saved bill.
        try {
            ContentValues values1 = new ContentValues();
            values1.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, values1, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});


            // MainActivity gets "custid" as a String and "amt" as a float extra, so it must read
            // them with matching getters.
            Intent intent1 = new Intent(context, MainActivity.class);
            intent1.putExtra("custid", custid);
            intent1.putExtra("amt", tempbill_amt);
            context.startActivity(intent1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // months between the bill date and now
    public static int billstatus(String date) {
        int currentM;
        int billM;
        try {
            Calendar billcal = Calendar.getInstance(Locale.ENGLISH);
            // A date that does not parse as milliseconds is logged and returns 0, the same as a
            // bill from the current month.
            long billTime = Long.parseLong(date);
            billcal.setTimeInMillis(billTime);

            Calendar currentcal = Calendar.getInstance(Locale.ENGLISH);
            currentcal.setTimeInMillis(System.currentTimeMillis());

            // Each moment becomes a single month count, years times 12 plus the zero-based month.
            // A bill date after the current month gives a negative result.
            currentM = 12 * currentcal.get(Calendar.YEAR) + currentcal.get(Calendar.MONTH);
            billM = 12 * billcal.get(Calendar.YEAR) + billcal.get(Calendar.MONTH);

        } catch (Exception e) {
            Utilities.errorLog("CustomerList-billstatus", e.toString());
            return 0;
        }
        // Both are counted in months, years included. A bill in last November read in February
        // gives 3, and a bill from the same month a year earlier gives 12.
        return currentM - billM;
    }

}
