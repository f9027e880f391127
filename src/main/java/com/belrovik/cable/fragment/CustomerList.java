/*
 * Lists cable customers from the local database and opens dialogs that act on a chosen customer.
 * onCreateView wires the views, and each edit of the search field builds a joined customer/package
 * query. That query uses the search text, the code/name radio choice and the area/street filter
 * saved in shared preferences, and its result goes into the static rresponse, from which
 * setUpListView builds an animated adapter. Tapping a row opens customerBilling, whose message,
 * print and save paths insert a bill numbered by GenerateBillNo, add the paid amount to the
 * customer's ad_amount and start a background bill sync when online. The static fields are set in
 * onCreateView, so the static methods need at least one created fragment.
 */
package com.belrovik.cable.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.belrovik.adaptermodels.DummyCustomerModel;
import com.belrovik.cable.CustomerReportActivity;
import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.activity.NotificationReceiverActivity;
import com.belrovik.framework.adapters.CustomerListAdapter;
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
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Most state is static, so Refresh, customerBilling and the billing helpers act on whichever
 * instance last ran onCreateView: its activity, its search field and its database object.
 */
public class CustomerList extends Fragment {
    DynamicListView listview;
    Handler myHandler = new Handler();
    ImageButton refreshbtn, add_customer;
    TextView notfound, x;
    /**
     * Kept between calls of locationselect so the same dialog object is reopened; the area
     * dialog's cancel handler sets it back to null, so the next opening creates a fresh one, while
     * ok only dismisses it.
     */
    private Dialog mDialogarea;
    /**
     * The text "All" means no area filter. Both fields are loaded from the shared preferences keys
     * "area" and "street" at creation. While the area dialog is open, its spinner handlers may set
     * them to null, and ok turns null back into "All" before saving.
     */
    private String selectarea = null;
    private String selectstreet = null;
    /**
     * Taken from the AppFrameWork application object in onCreateView; the static billing and
     * bill-number methods read it, so calling them before any fragment was created fails on a null
     * reference.
     */
    private static DBTransactionFunctions dbTrans;
    TextView locactionbtn;
    private Handler mHandler;
    /**
     * Created by showConnectingProgreesDialog when its flag is true and cancelled when it is
     * false; each true call replaces the reference, so a false call closes only the most recent
     * dialog.
     */
    private static ProgressDialog conectingDialog;
    TextView locationname;
    private ProgressDialog pDialog;

    private Fragment fragment;
    /**
     * Chooses the search column: "in" matches customer names, "ic" matches customer ids, both as a
     * prefix match; any other value adds no search condition.
     */
    private String option_flag = "in";
    RadioButton rdcode, rdname;
    /**
     * Starts false, so the list is ordered by customer name; when true, the search query orders by
     * the ad_amount column instead.
     */
    Boolean sortbybal = false;
    DialogUtility dialog;

    private String[] arraySpinner;
    /**
     * Filled by the print path with bill number, amount and discount in that order; the printed
     * net total reads indexes 1 and 2 back from it.
     */
    static List<String> billdata;
    /**
     * Reset to false each time the billing dialog opens and set true after a bill row is inserted;
     * the dialog's cancel button clears the search field, and so reloads the list, only when it is
     * true.
     */
    static boolean saveflag;
    public static IONResponseDatatypes.CollectionResponseData response;
    /**
     * Holds the last database read. Search, LoadList and locationselect all overwrite it, and
     * appearanceAnimate builds its adapter from whatever it holds at that moment, so a list read
     * must come directly before setUpListView.
     */
    private static DBResponseDataTypes.ReadResponse rresponse;
    /**
     * Set to the current time in milliseconds just before it is stored as the bill date in the
     * message path, the print path and setbill.
     */
    static long billtime;
    /**
     * Static so the static billing dialog can reach it; setting its text, even to an empty string,
     * fires the text watcher and reruns the customer query, which is how saved bills show up in
     * the list.
     */
    static EditText searchfield;
    private static Activity mActivity;
    public static int viewflag;
    /**
     * Passed to setUpListView, which does not read its argument, so the list always gets the alpha
     * appearance animation.
     */
    public static final String LIST_VIEW_OPTION_4 = "Appearance animation (alpha)";
    static Context cnt;
    /**
     * Static so the nested click handlers of the message path can reassign it while building the
     * payment message.
     */
    static String whatsappbill;

    /**
     * Takes no arguments; the refresh button and Refresh use it to swap in a new fragment, which
     * reruns onCreateView and so reloads everything from the saved filter.
     */
    public static CustomerList newInstance() {
        CustomerList fragment = new CustomerList();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_customerlist, container, false);
        // All setup runs in one try; an exception logs under "CustomerList-main" and the view is
        // returned with only the steps done so far wired up.
        try {
            pDialog = new ProgressDialog(getActivity());

            // These statics are overwritten by each new instance, so static callers always act on
            // the latest fragment's activity and context.
            mActivity = getActivity();
            cnt = getContext();
            dbTrans = ((AppFrameWork) getActivity().getApplication()).dbtransactionFunctions;
            locactionbtn = (TextView) rootView.findViewById(R.id.search_area);
            mHandler = new Handler();
            refreshbtn = (ImageButton) rootView.findViewById(R.id.refresh);
            locationname = (TextView) rootView.findViewById(R.id.select_location);
            notfound = (TextView) rootView.findViewById(R.id.txt_customer_notfound);
            add_customer = (ImageButton) rootView.findViewById(R.id.add_customer);

            // hide add_customer button when adding customers is disabled in config
            if (DBTransactionFunctions.getConfigvalue("add_package_customer").equals("0")) {
                add_customer.setVisibility(View.GONE);
            } else {
                add_customer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A package list with exactly one entry counts as no packages: the title
                        // is changed, a toast asks for packages first and PackageList replaces
                        // this screen instead of opening the add dialog.
                        if (DBTransactionFunctions.getPackage().size() == 1) {
                            ((LeftMenusMediaActivity) getActivity()).setTitle("Cable Packages                           " + "Org Id:" + DBTransactionFunctions.getConfigvalue("orgid"));
                            new Utilities(mActivity).showNormalToast(mActivity, "Please add packages before adding customers");
                            fragment = PackageList.newInstance();
                            commitFragment(fragment);
                        } else {
                            add_customer.setVisibility(View.VISIBLE);
                            addCustomer(v);
                        }
                    }
                });
            }
            x = (TextView) rootView.findViewById(R.id.search_x);
            searchfield = (EditText) rootView.findViewById(R.id.search_field);
            listview = (DynamicListView) rootView.findViewById(R.id.dynamic_listview);
            rdcode = (RadioButton) rootView.findViewById(R.id.radiobtn_code);
            rdname = (RadioButton) rootView.findViewById(R.id.radiobtn_name);
            // The list starts with no adapter; the first rows appear when the search field is
            // cleared at the end of setup, which fires the query.
            listview.setAdapter(null);
            try {
                // An empty "area" preference is treated as the first run, and "All" is written for
                // both keys; any exception while reading falls back the same way. Only area is
                // checked for emptiness, and street is read as stored.
                String getCustData = SharedUtilities.SharedPreferencesContain(mActivity, "area");
                if (getCustData.isEmpty()) {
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

            // Opens the area/street dialog, then clears the search field at once, which reruns the
            // query with the filter that is current before the user picks anything.
            locactionbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewflag = 1;
                    locationselect();
                    searchfield.setText("");
                }
            });

            // Replaces this fragment with a new instance through the posted commit, so the saved
            // filter and an empty search are applied again.
            refreshbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewflag = 1;
                    fragment = CustomerList.newInstance();
                    commitFragment(fragment);
                }
            });

            // Switches the search to customer ids and clears the text; the cleared text reruns the
            // query with no prefix condition until the user types again.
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
            // Switches the search back to customer names, clearing the text in the same way.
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
            // Only afterTextChanged does work; it runs on each edit, including programmatic
            // setText("") calls from the billing dialog and the buttons above.
            searchfield.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    notfound.setVisibility(View.GONE);
                    try {
                        // The base condition joins each customer to its package; the conditions
                        // below are appended to it with AND.
                        String whereCluse1 = DBUtilities.TB_package + "." + DBUtilities.KEY_package_id + " = " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_package;

                        // Empty text adds no condition, so every customer in the area filter is
                        // listed. With option "in" and the text ab, the clause gains the customer
                        // name column like 'ab%'; typed O'B becomes 'O''B%' after the quote
                        // doubling.
                        if (!searchfield.getText().toString().equalsIgnoreCase("")) {
                            // quotes are doubled so the typed text stays inside the SQL literal
                            String searchtext = searchfield.getText().toString().replace("'", "''");
                            switch (option_flag) {
                                case "ic":
                                    whereCluse1 += " AND " + " " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id + " like " + "'" + searchtext + "%'";
                                    break;

                                case "in":
                                    whereCluse1 += " AND" + " " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name + " like " + "'" + searchtext + "%'";
                                    break;
                            }
                        }

                        // Area "All" adds no filter whatever the street holds; an area with street
                        // "All" filters on area only; otherwise both columns must match. A null
                        // selectarea makes this call throw, and the catch below leaves the list as
                        // it was.
                        if (selectarea.toString().equals("All")) {

                        } else {
                            if (selectstreet.toString().equals("All")) {

                                whereCluse1 += " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + selectarea.replace("'", "''") + "'";

                            } else {
                                whereCluse1 += " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + selectarea.replace("'", "''") + "'" + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_street + "=" + "'" + selectstreet.replace("'", "''") + "'";
                            }
                        }

                        String orderby = "";
                        if (sortbybal) {
                            orderby = DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_ad_amount;
                        } else {
                            orderby = DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name;
                        }
                        // The table string names both tables, so the where clause above acts as
                        // the join. The result is grouped by customer id and replaces rresponse,
                        // which setUpListView reads next.
                        rresponse = dbTrans.DB_ReadRow(false, DBUtilities.TB_customer + "," + DBUtilities.TB_package, new String[]{DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_contact_no, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_ad_amount, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_address,DBUtilities.TB_customer + "." + DBUtilities.KEY_staff_status,
                                DBUtilities.TB_package + "." + DBUtilities.KEY_package_id, DBUtilities.TB_package + "." + DBUtilities.KEY_package_name, DBUtilities.TB_package + "." + DBUtilities.KEY_package_price}, whereCluse1, null, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id, null, orderby, null);
                        // A result with rows builds a fresh animated adapter; an empty one shows
                        // the not-found text and removes the adapter so that no old rows remain.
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

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            // onCreateView already runs on the UI thread, so runOnUiThread executes this
            // immediately rather than queuing it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes the adapter's static mDummyModelList, so it
                            // relies on that list matching the rows currently shown; the row's id,
                            // package id, amount, package rate and status are passed on to
                            // customerBilling.
                            DummyCustomerModel dummyCustomerModel = CustomerListAdapter.mDummyModelList.get(position);
                            customerBilling(dummyCustomerModel.getcustId(), dummyCustomerModel.getpackid(), dummyCustomerModel.getamount(), dummyCustomerModel.getpackagerate(), dummyCustomerModel.getStatus());
                        }
                    });
                }
            });
            // Fires the text watcher once, performing the first load with the saved area and
            // street filter.
            searchfield.setText("");
        } catch (Exception e) {
            Utilities.errorLog("CustomerList-main", e.toString());
        }
        return rootView;
    }


    /**
     * Posting to mHandler makes the replace run after the current click handler returns instead of
     * inside it; mHandler is created in onCreateView.
     */
    public void commitFragment(Fragment fragment) {
        mHandler.post(new CommitFragmentRunnable(fragment));
    }

    /**
     * Holds the fragment to show; run replaces whatever is in content_frame, and any exception
     * from the transaction is printed while the current screen stays.
     */
    private class CommitFragmentRunnable implements Runnable {

        private Fragment fragment;

        public CommitFragmentRunnable(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            try {
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Static entry point that asks the host activity to show a new instance; mActivity must be a
     * LeftMenusMediaActivity or the cast throws.
     */
    public static void Refresh() {
        ((LeftMenusMediaActivity) mActivity).commitFragment(newInstance());
    }

    /**
     * The option string is not read; this always passes 0, which selects the alpha animation.
     */
    private void setUpListView(String mCurrentListViewValue) {
        appearanceAnimate(0);
    }

    /**
     * Builds the row adapter from rresponse through DummyContent and wraps it for animation. Each
     * call also starts a background thread that fetches yearly collection data, so each list
     * rebuild, including each search edit, starts one network request.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void appearanceAnimate(int mCurrentCheckedRadioId) {
        try {
            CustomerListAdapter arrayAdapter = new CustomerListAdapter(mActivity, DummyContent.getDummyModelCustomerModel(rresponse), false);
            AnimationAdapter animAdapter = null;
            // Only case 0 exists and it shares its branch with default, so any id gives the alpha
            // adapter.
            switch (mCurrentCheckedRadioId) {

                case 0:
                default:
                    animAdapter = new AlphaInAnimationAdapter(arrayAdapter);
                    break;

            }

            // The animation adapter needs its list view set before the list starts drawing rows
            // through it.
            animAdapter.setAbsListView(listview);
            listview.setAdapter(animAdapter);
            Thread clldata = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the UI thread because it is a network call; the result goes
                        // into the static response so the UI runnable can read it.
                        response = IONFunctions.syncYearly_Colloction();
                        if (response.isSuccess()) {
                            // If the fragment has been detached by now, getActivity() returns null
                            // and the resulting exception is only printed by the catch below.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The monthly summary dialog is shown only while config
                                    // "montlycollection" is "0"; setMonthlydata writes "1" first,
                                    // so it appears once until that key is reset, and the
                                    // notification sync runs in both branches.
                                    if (DBTransactionFunctions.getConfigvalue("montlycollection").equals("0")) {
                                        setMonthlydata(response);
                                        setNotification();
                                    } else {
                                        setNotification();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            clldata.start();
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.errorLog("CustomerList-appearanimate", e.toString());
        }
    }

    /**
     * sync Notification
     */
    public void setNotification() {
        try {
            // The notification sync is a network call, so it runs on its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    IONFunctions.syncNotification();

                    String notf = DBTransactionFunctions.getConfigvalue("notfic_view");

                    // A notification is posted only while "notfic_view" is not "1"; the key is set
                    // to "1" before the notification is built, so a failure later in this block
                    // still stops further attempts.
                    if (!notf.equals("1")) {

                        DBTransactionFunctions.updateConfigvalues("notfic_view", "1");

                        Intent intent = new Intent(getActivity(), NotificationReceiverActivity.class);
                        // The request code is the current time cut to an int, so each pending
                        // intent gets its own code; tapping the notification opens
                        // NotificationReceiverActivity.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), (int) System.currentTimeMillis(), intent, 0);

                        Notification notification = null;
                        // The body text is whatever the config key "notification" holds after the
                        // sync above.
                        String strMessage = DBTransactionFunctions.getConfigvalue("notification");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            notification = new Notification.Builder(getActivity())
                                    .setContentTitle("TvBilling")
                                    .setSmallIcon(R.drawable.cableicon)
                                    .setContentText(strMessage)
                                    .setContentIntent(pendingIntent).build();
                        }
                        NotificationManager notificationManager =
                                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                        // Auto-cancel removes the notification from the bar once the user taps it.
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        // Id 0 is fixed, so a later notification from this code replaces the one
                        // already shown.
                        notificationManager.notify(0, notification);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks config "montlycollection" as "1" before building the dialog, so even if building
     * throws the summary is not shown again; only the first entry of response.data is read, and an
     * empty list throws into the catch.
     */
    public void setMonthlydata(IONResponseDatatypes.CollectionResponseData response) {
        try {
            DBTransactionFunctions.updateConfigvalues("montlycollection", "1");

            final Dialog mDialog = new Dialog(mActivity, R.style.CustomDialogTheme);
            mDialog.setContentView(R.layout.dialogue_colloction_details);
            mDialog.setCancelable(true);
            mDialog.show();
            TextView closeX = (TextView) mDialog.findViewById(R.id.search_x);

            TextView colloction = (TextView) mDialog.findViewById(R.id.collection);

            // The first character of monthlydue is dropped before display: "-250" is shown as
            // "250". An empty monthlydue makes substring throw into the catch after the dialog is
            // already showing.
            String dues = (response.data.get(0).monthlydue).substring(1);

            TextView due = (TextView) mDialog.findViewById(R.id.due);
            TextView paid = (TextView) mDialog.findViewById(R.id.paidcust);
            TextView unpaid = (TextView) mDialog.findViewById(R.id.unpaidcust);
            LinearLayout rate_app = (LinearLayout) mDialog.findViewById(R.id.rateapp);

            colloction.setText(response.data.get(0).monthlycollection);
            due.setText(dues);
            // Appending a space and comparing to a single space is true only for an empty
            // paidcustomer, which is shown as "0"; any other value is shown as received.
            if ((response.data.get(0).paidcustomer + " ").equals(" ")) {
                paid.setText("0");
            } else {
                paid.setText(response.data.get(0).paidcustomer);
            }
            unpaid.setText(response.data.get(0).unpaidcustomer);


            rate_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("market://details?id=" + "com.cablelinks.cable");

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }

                }
            });

            closeX.setOnClickListener(new View.OnClickListener() {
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
     * Called by the ok button of the area dialog with the chosen filter; it replaces rresponse and
     * rebuilds the adapter without checking the row count, so an empty result gives an empty list
     * with the not-found text left hidden.
     */
    public void LoadList(String area, String street) {
        try {
            // Unlike the search query, this one ignores the search text and keeps only rows with
            // delete_status='1'. It is grouped by customer id, like the search, and ordered by name.
            String wherequery = DBUtilities.TB_package + "." + DBUtilities.KEY_package_id + " = " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_package + " and delete_status='1' ";
            String whereCluse = "";
            // The same filter rule as the search: "All" area adds nothing; an area with street
            // "All" filters on area; otherwise both are matched, with single quotes doubled.
            if (area.toString().equals("All")) {
                whereCluse = wherequery;
            } else {
                if (street.toString().equals("All")) {
                    whereCluse = wherequery + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + area.replace("'", "''") + "'";
                } else {
                    whereCluse = wherequery + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_area + "=" + "'" + area.replace("'", "''") + "'" + " AND " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_street + "=" + "'" + street.replace("'", "''") + "'";
                }
            }


            rresponse = dbTrans.DB_ReadRow(false, DBUtilities.TB_customer + "," + DBUtilities.TB_package, new String[]{DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_contact_no, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_ad_amount, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_address, DBUtilities.TB_customer + "." + DBUtilities.KEY_staff_status,
                    DBUtilities.TB_package + "." + DBUtilities.KEY_package_id, DBUtilities.TB_package + "." + DBUtilities.KEY_package_name, DBUtilities.TB_package + "." + DBUtilities.KEY_package_price}, whereCluse, null, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id, null, DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name, null);
            setUpListView(LIST_VIEW_OPTION_4);
        } catch (Exception e) {
            Utilities.errorLog("CustomerList-LoadList", e.toString());
        }


    }

    /**
     * Shows a dialog with an area spinner and a street spinner filled from customer rows. The
     * spinner handlers write selectarea and selectstreet directly, cancel restores the values
     * saved on entry, and ok saves them to preferences and reloads the list.
     */
    public void locationselect() {
        viewflag = 1;


        try {
            // Setting the content view again on a reused dialog replaces its old views, so the
            // lookups below always get fresh widgets.
            if (mDialogarea == null) {
                mDialogarea = new Dialog(mActivity, R.style.CustomDialogTheme);
            }

            mDialogarea.setContentView(R.layout.dialog_select_area);
            // Not cancelable, so the dialog can only be left through ok or cancel, which keeps the
            // saved and restored filter in step.
            mDialogarea.setCancelable(false);
            mDialogarea.show();

            // Snapshot taken before the spinners fire, because their handlers overwrite the fields
            // as soon as they select an item.
            final String temparea = selectarea;
            final String tempstreet = selectstreet;


            TextView cancel = (TextView) mDialogarea.findViewById(R.id.dialog_media_cancel);
            TextView ok = (TextView) mDialogarea.findViewById(R.id.dialog_media_ok);
            ImageButton refresh = (ImageButton) mDialogarea.findViewById(R.id.area_syncbtn);
            final Spinner area = (Spinner) mDialogarea.findViewById(R.id.dialog_area_spiner1);

            final Spinner street = (Spinner) mDialogarea.findViewById(R.id.dialog_area_spiner2);
            final ArrayList<String> spinnerArray;
            final ArrayList<String> spinnerstreet;
            spinnerArray = new ArrayList<String>();
            spinnerstreet = new ArrayList<String>();

            // Reads the area column of customers ordered by area into rresponse, replacing the
            // list data; the adapter already on screen is not affected until the next rebuild.
            rresponse = dbTrans.DB_ReadRow(true, DBUtilities.TB_customer, new String[]{DBUtilities.KEY_customer_area}, null, null, null, null, DBUtilities.KEY_customer_area, null);
            // With no customers the list stays empty, so the area spinner has no items, not even
            // "All".
            if (rresponse.count > 0) {

                spinnerArray.clear();
                // "All" is added first, so it is the spinner's initial selection and the handler
                // below first runs with it.
                spinnerArray.add("All");
                for (int i = 0; i < rresponse.count; i++) {
                    spinnerArray.add(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_customer_area).toString());
                }


            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, R.layout.adapter_spinner, spinnerArray);
            area.setAdapter(adapter);


            // A spinner reports its initial selection once its adapter is set, so this runs soon
            // after the dialog opens with "All", leaving selectarea null and the street spinner
            // disabled until another area is picked.
            area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // "All" is stored as null here; ok converts null back to "All" before saving.
                    selectarea = ((TextView) view).getText().toString();
                    if (selectarea.equals("All")) {
                        street.setEnabled(false);
                        selectarea = null;
                    } else {
                        street.setEnabled(true);
                    }
                    spinnerstreet.clear();

                    street.invalidate();

                    // The street read uses a bound ? argument for the area instead of building
                    // quoted SQL text.
                    String whereCluse = DBUtilities.KEY_customer_area + " = ? ";
                    String[] whereArgs = new String[]{selectarea};
                    rresponse = dbTrans.DB_ReadRow(true, DBUtilities.TB_customer, new String[]{DBUtilities.KEY_customer_street}, whereCluse, whereArgs, null, null, DBUtilities.KEY_customer_street, null);
                    // "All" again comes first in the street list; an area with no rows leaves the
                    // street spinner empty.
                    if (rresponse.count > 0) {

                        spinnerstreet.clear();
                        spinnerstreet.add("All");
                        for (int i = 0; i < rresponse.count; i++) {
                            spinnerstreet.add(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_customer_street).toString());
                        }

                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(mActivity, R.layout.adapter_spinner, spinnerstreet);

                    street.setAdapter(adapter2);
                    // A new street adapter resets the street choice, so selectstreet is null until
                    // the street spinner reports a selection.
                    selectstreet = null;

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            street.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectstreet = ((TextView) view).getText().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // The sync button only shows a "SYNC" toast; nothing is read or sent.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Utilities(mActivity).showNormalToast(mActivity, "SYNC");
                }
            });

            // Restores the filter that held when the dialog opened and drops the dialog, so the
            // next opening builds a new one.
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


            // Null values become "All", the filter is saved under "area" and "street" so the next
            // onCreateView reuses it, and LoadList shows the matching customers.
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
                    LoadList(selectarea, selectstreet);
                    mDialogarea.dismiss();
                }
            });


        } catch (Exception e) {
            Utilities.errorLog("CustomerList-location Select", e.toString());
        }
    }

    /**
     * Shows the add-customer form. Save checks the fields in a fixed order, stopping at the first
     * failure with a toast, and, when online, sends the customer to the server on a background
     * thread; the local database is not written here.
     */
    public void addCustomer(View v) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ad_new_customer);
        EditText etri_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
        EditText etri_pay = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);

        // Both date pickers share this calendar, so picking one date makes it the starting value
        // of the other picker.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.DATE, dayOfMonth);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.YEAR, year);
                // Dates are written as two-digit day, month and year separated by slashes, with US
                // locale digits.
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                EditText etri_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
                etri_date.setText(sdf.format(myCalendar.getTime()));
            }

        };
        // Same as the listener above, but it writes into the payment-date field.
        DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.DATE, dayOfMonth);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.YEAR, year);
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                EditText etri_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);
                etri_date.setText(sdf.format(myCalendar.getTime()));
            }

        };

        etri_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), date,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });
        etri_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DatePickerDialog(getActivity(), date1,
                        myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        // "--SELECT--" is the first entry so nothing real is chosen by default; save rejects it.
        Spinner paytype = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_paytype);
        List<String> list = new ArrayList<String>();
        list.add("--SELECT--");
        list.add("Advance");
        list.add("Due");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        paytype.setAdapter(dataAdapter);

        Spinner packspiner = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_package);

        // The package spinner shows the same list whose size decides, in onCreateView, whether
        // this dialog may open.
        List<String> listpack = DBTransactionFunctions.getPackage();
        ArrayAdapter<String> packdatadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, listpack);
        packdatadapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        packspiner.setAdapter(packdatadapter);

        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_media_cancel);
        TextView save = (TextView) dialog.findViewById(R.id.dialog_media_save);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // When offline, the dialog is closed with a toast and everything typed is
                    // discarded.
                    boolean isnet = Utilities.CheckNet(cnt);
                    if (isnet) {
                        EditText etcode = (EditText) dialog.findViewById(R.id.edt_add_new_customer_code);
                        EditText etname = (EditText) dialog.findViewById(R.id.edt_add_new_customer_name);
                        EditText etaddr = (EditText) dialog.findViewById(R.id.edt_add_new_customer_address);
                        EditText etmobile = (EditText) dialog.findViewById(R.id.edt_add_new_customer_contact);
                        EditText etarea = (EditText) dialog.findViewById(R.id.edt_add_new_customer_area);
                        EditText etstreet = (EditText) dialog.findViewById(R.id.edt_add_new_customer_street);
                        EditText etstb = (EditText) dialog.findViewById(R.id.edt_add_new_customer_settop);
                        Spinner packspiner = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_package);
                        EditText etJdate = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
                        EditText etadpdate = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);
                        Spinner paytype = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_paytype);
                        EditText etamt = (EditText) dialog.findViewById(R.id.edt_add_new_customer_adv);


                        String custid = etcode.getText().toString();
                        String name = etname.getText().toString();
                        String address = etaddr.getText().toString();
                        String mobileno = etmobile.getText().toString();
                        String area = etarea.getText().toString();
                        String street = etstreet.getText().toString();
                        String settop = etstb.getText().toString();
                        String joindate = etJdate.getText().toString();
                        String pay_date = etadpdate.getText().toString();
                        String advance_amt = etamt.getText().toString();
                        String paytypestr = paytype.getSelectedItem().toString();
                        String package_str = packspiner.getSelectedItem().toString();

                        // Checks run in this order and the first failure returns with its toast.
                        // Area and street are not checked, so they may be sent empty. The mobile
                        // number must be 4 to 14 characters: "12345" passes, "123" fails.
                        if (etcode.getText().toString().length() == 0) {

                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter customer code!");
                            return;
                        } else if (etname.getText().toString().length() == 0) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter customer name!");
                            return;
                        } else if (etaddr.getText().toString().length() == 0) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter customer address!");
                            return;
                        } else if (etmobile.getText().toString().length() == 0 || etmobile.getText().toString().length() > 14 || etmobile.getText().toString().length() < 4) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter valid customer mobile!");
                            return;

                        } else if (etstb.getText().toString().length() == 0) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter customer settop!");
                            return;
                        } else if ("--SELECT--".equalsIgnoreCase(package_str)) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Select package!");
                            return;
                        } else if (etJdate.getText().toString().length() == 0) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter joined date!");
                            return;

                        } else if (etadpdate.getText().toString().length() == 0) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter payment date!");
                            return;
                        } else if ("--SELECT--".equalsIgnoreCase(paytypestr)) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Select paytype!");
                            return;
                        } else if (etamt.getText().toString().length() == 0) {
                            new Utilities(getActivity()).showNormalToast(getActivity(), "Enter prepaid/postpaid amount!");
                            return;

                        } else {
                            // The progress dialog stays up until the background call below returns
                            // or throws.
                            pDialog.setMessage("Adding new customer, please wait.");
                            pDialog.show();
                            // The server call runs off the UI thread; the result is shown on the
                            // UI thread, success closes the form, and failure keeps it open so the
                            // user can correct the code and retry.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        boolean status = new IONFunctions(getActivity()).syncCustomertoserver(custid, name, address, mobileno, area, street, settop, joindate, pay_date, advance_amt, paytypestr, package_str);
                                        if (pDialog.isShowing()) pDialog.dismiss();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (status) {

                                                    Toast.makeText(getActivity(), "Customer added successfully ", Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(getActivity(), "Could not add customer. Please check code/internet connection.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (pDialog.isShowing()) pDialog.dismiss();

                                    }
                                }
                            }).start();
                        }

                    } else {
                        // The progress dialog is normally not showing here, since it is shown only
                        // after the online check passes.
                        if (pDialog.isShowing()) pDialog.dismiss();
                        new Utilities(cnt).showNormalToast(cnt, "No internet connection");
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
     * Shared static dialog: true builds and shows a new non-cancelable one with the given message,
     * and false cancels the one last shown; a false call before any true call throws inside the
     * try and is only printed.
     */
    public static void showConnectingProgreesDialog(Context context, Boolean status, String mesggg) {
        try {
            if (status) {
                conectingDialog = new ProgressDialog(context);
                conectingDialog.setMessage(mesggg);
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
     * Shows the billing dialog for one customer. amount is parsed as a float and each saved bill
     * writes amount plus the paid sum to ad_amount; rate prefills the bill when amount is not
     * negative, and status "1" enables the SMS step of save. The message, print and save paths
     * each insert a bill with its own number and start a bill sync when online.
     */
    public static void customerBilling(final String customerId, final String packageId, final String amount, final String rate, final String status) {
        try {

            // Cleared on each opening, so cancel reloads the list only when a bill was saved
            // during this dialog.
            saveflag = false;


            final Dialog mDialog = new Dialog(mActivity, R.style.CustomDialogTheme);
            mDialog.setContentView(R.layout.dialog_billing_customer);
            // Not cancelable, so the dialog closes only through cancel, a successful save or
            // print, the message path or the report button.
            mDialog.setCancelable(false);
            mDialog.show();

            TextView cancel = (TextView) mDialog.findViewById(R.id.dialog_media_cancel);
            TextView print = (TextView) mDialog.findViewById(R.id.btn_bill_print);
            TextView save = (TextView) mDialog.findViewById(R.id.btn_bill_save);
            TextView btn_whatsapp = (TextView) mDialog.findViewById(R.id.btn_whatsapp);
            TextView btn_report = (TextView) mDialog.findViewById(R.id.btn_bill_report);
            // This field shows the customer's name read further down and is made non-focusable, so
            // it is display only.
            final FloatLabeledEditText redempoints = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_reedempoints);

            final FloatLabeledEditText billamount = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_amount);
            final FloatLabeledEditText discount = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_discound);
            final FloatLabeledEditText payamt = (FloatLabeledEditText) mDialog.findViewById(R.id.edit_billing_payamount);
            final TextView lastpaymentdate = (TextView) mDialog.findViewById(R.id.lastbilldate);
            DBTransactionFunctions.getConfigvalue("user_mobile");


            // hide print button when printing is disabled in config
            if (DBTransactionFunctions.getConfigvalue("no_print").equalsIgnoreCase("1")) {
                print.setVisibility(View.GONE);
            }


            // The message path swaps the billing dialog for a phone-number dialog; with an empty
            // bill amount it shows a toast and the billing dialog stays open.
            btn_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    final Dialog dialog = new Dialog(mActivity, R.style.CustomDialogTheme);
                    dialog.setContentView(R.layout.activity_app);

                    if (billamount.getText().toString().length() == 0) {
                        new Utilities(mActivity).showNormalToast(mActivity, "Enter Bill Amount");

                    } else {
                        dialog.setCancelable(false);
                        mDialog.dismiss();
                        dialog.show();

                        // Index 3 of the customer list is used as the mobile number, as in the
                        // save path's SMS step.
                        List<String> bilcust = DBTransactionFunctions.getCustomeraddress(customerId);
                        String mob_number = bilcust.get(3);

                        Button cancel;
                        ImageButton sub_btn;


                        cancel = (Button) dialog.findViewById(R.id.cancel);
                        final EditText number = (EditText) dialog.findViewById(R.id.editText);

                        number.setText(String.valueOf(mob_number));
                        sub_btn = (ImageButton) dialog.findViewById(R.id.button);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                        sub_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The length check uses the untrimmed text while the number sent
                                // uses the trimmed text, so ten digits followed by a space has
                                // length 11 and is rejected.
                                String phonumber = number.getText().toString().trim();
                                String phone_full = number.getText().toString();
                                float amt;
                                try {
                                    // A bill amount that is not a number counts as 0 from here on.
                                    amt = Float.parseFloat(billamount.getText().toString());
                                } catch (Exception e) {
                                    System.out.print(e);
                                    amt = 0;
                                }

                                // Exactly ten characters are required; anything else shows a toast
                                // and keeps the number dialog open.
                                if (phone_full.length() < 10 || phone_full.length() > 10) {
                                    Toast.makeText(mActivity, "Phone number invalid", Toast.LENGTH_LONG).show();

                                } else if (phone_full.length() == 10) {

                                    // The ten digits are sent with "91" in front of them.
                                    String Send_no = "91" + phonumber;

                                    // The bill number is taken before the discount check, so a
                                    // number is computed even when nothing is stored.
                                    long billno = GenerateBillNo();
                                    ContentValues billvalues = new ContentValues();
                                    float discntamt;
                                    try {
                                        discntamt = Float.parseFloat(discount.getText().toString());
                                    } catch (NumberFormatException e) {
                                        // a discount that is no number counts as none; the amount stays
                                        e.printStackTrace();
                                        discntamt = 0;
                                    }
                                    // The bill is stored only when the amount is at least the
                                    // discount; a non-numeric amount became 0 above, so it passes
                                    // only with a zero or negative discount.
                                    if (amt >= discntamt) {

                                        billvalues.put(DBUtilities.KEY_Bill_id, "" + billno);
                                        billvalues.put(DBUtilities.KEY_Bill_custid, customerId);
                                        billvalues.put(DBUtilities.KEY_Bill_packid, packageId);
                                        billvalues.put(DBUtilities.KEY_Bill_billamount, "" + amt);
                                        billvalues.put(DBUtilities.KEY_Bill_discount, "" + discntamt);
                                        billtime = System.currentTimeMillis();
                                        billvalues.put(DBUtilities.KEY_Bill_billdate, "" + billtime);
                                        billvalues.put(DBUtilities.KEY_Bill_syncstatus, "0");

                                        // A return above 0 means the row was stored; otherwise
                                        // nothing else happens and no toast is shown.
                                        if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, billvalues) > 0) {

                                            DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
                                            SharedUtilities.setSharedPreferences(mActivity, "last_billid", "" + billno);

                                            saveflag = true;
                                            // The new balance is the old one plus the paid sum:
                                            // amount "-300" with 300 paid stores "0.0"; amount
                                            // "100" with 200 paid stores "300.0".
                                            Float addamts = Float.parseFloat(amount) + amt;

                                            ContentValues custupdate = new ContentValues();
                                            custupdate.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(addamts));


                                            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{customerId});
                                            try {


                                                // build the payment message for whatsapp
                                                String value = DBTransactionFunctions.getConfigvalue("sms_from_phone");
                                                if (value.equalsIgnoreCase(DBTransactionFunctions.getConfigvalue("sms_from_phone"))) {
                                                    // dateTime is day-month-year with dashes for the
                                                    // message text; month is the full month name for the
                                                    // template's month placeholder.
                                                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                                                    calendar.setTimeInMillis(System.currentTimeMillis());
                                                    String dateTime = DateFormat.format("dd-MM-yyyy", calendar).toString();
                                                    String month = DateFormat.format("MMMM", calendar).toString();


                                                    List<String> customer = DBTransactionFunctions.getCustomeraddress(customerId);
                                                    // Index 4 of the customer list is read as the
                                                    // balance after the update above. A value that is
                                                    // not a number throws into the outer catch, and the
                                                    // send below still runs with whatever whatsappbill
                                                    // last held.
                                                    float dueAmount1 = Float.parseFloat(customer.get(4));
                                                    String balanceStatus = (customer.get(4).contains("-") ? (customer.get(4)) : (customer.get(4)));

                                                    try {
                                                        // fetching template message for sms and whatsapp message
                                                        whatsappbill = DBTransactionFunctions.getConfigvalue("sms_template");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        whatsappbill = "";
                                                    }

                                                    // The shown figure is the magnitude; whether it is a
                                                    // due or a balance is decided from the minus sign in
                                                    // the text, not from this number.
                                                    if (dueAmount1 < 0) {
                                                        dueAmount1 = (-1) * dueAmount1;
                                                    }

                                                    // use the configured template if there is one
                                                    if (!"".equalsIgnoreCase(whatsappbill) && !"null".equals(whatsappbill)) {
                                                        try {
                                                            // fill the template placeholders
                                                            whatsappbill = whatsappbill.replaceAll("\\#customer name\\#", Matcher.quoteReplacement(customer.get(1)));
                                                            // The placeholders replaced are #customer name#,
                                                            // #amount#, #month#, #date#, #due amount# and
                                                            // #organization name#. Name and organization are
                                                            // passed through quoteReplacement so that a $ or
                                                            // backslash in them is kept literally. The due is
                                                            // given two decimals, so 12.5 becomes "12.50".
                                                            whatsappbill = whatsappbill.replaceAll("\\#amount\\#", "" + amt);
                                                            whatsappbill = whatsappbill.replaceAll("\\#month\\#", month);
                                                            whatsappbill = whatsappbill.replaceAll("\\#date\\#", dateTime);
                                                            whatsappbill = whatsappbill.replaceAll("\\#due amount\\#", String.format("%.2f", dueAmount1));
                                                            whatsappbill = whatsappbill.replaceAll("\\#organization name\\#", Matcher.quoteReplacement(DBTransactionFunctions.getConfigvalue("org_name")));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } else {
                                                        // creating normal message
                                                        try {
                                                            // Without a template the message thanks the customer
                                                            // for the sum and date, then reports the balance:
                                                            // "-150" in index 4 gives "A/c due is Rs.150.00",
                                                            // while "150" gives "A/c balance is Rs.150.00".
                                                            whatsappbill = "Hi " + customer.get(1) + " ,";
                                                            whatsappbill += "Thanks for payment of Rs." + amt + " on " + dateTime + ". ";
                                                            if (!balanceStatus.contains("-")) {
                                                                whatsappbill += "A/c balance is Rs." + String.format("%.2f", dueAmount1);
                                                            } else {
                                                                whatsappbill += "A/c due is Rs." + String.format("%.2f", dueAmount1);
                                                            }
                                                            String value1 = DBTransactionFunctions.getConfigvalue("org_name");
                                                            // The organization name is appended unless it is the
                                                            // text "null".
                                                            if (!"null".equalsIgnoreCase(value1)) {
                                                                whatsappbill += "- " + value1;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Hands the message to the messaging app and then
                                            // closes the number dialog.
                                            whatsappbillsend(whatsappbill, Send_no);
                                            dialog.dismiss();
                                            // When online, the stored bills are sent to the server
                                            // on a background thread; offline, the row keeps sync
                                            // status "0".
                                            if (Utilities.CheckNet(cnt)) {
                                                Thread billsync = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            IONFunctions ifunction = new IONFunctions(cnt);
                                                            ifunction.syncBills();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                billsync.start();
                                            }

                                            // custupdate still holds the ad_amount value, so this
                                            // second update writes it again together with the last
                                            // bill date.
                                            custupdate.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
                                            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{customerId});
                                            // Clearing the search field reruns the query, so the
                                            // list shows the customer's new amount.
                                            searchfield.setText("");
                                            new Utilities(mActivity).showNormalToast(mActivity, "BILL SAVED SUCCESSFULLY");

                                        }
                                    } else {
                                        new Utilities(mActivity).showNormalToast(mActivity, "Bill Amount Less than Discount");
                                    }
                                }

                            }
                        });


                    }
                }
            });


            // The pay amount is computed by the two watchers below and cannot be typed into.
            payamt.getEditText().setEnabled(false);

            // The pay amount is the bill amount minus the discount, and text that is not a number
            // counts as 0: 350 and 50 give "300.0", while 350 and an empty discount give "350.0".
            billamount.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    float byillamt;
                    float discntamt;
                    try {
                        String amtst = "" + billamount.getText();
                        byillamt = Float.parseFloat(amtst);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        byillamt = 0;
                    }
                    try {
                        String dicntst = "" + discount.getText();
                        discntamt = Float.parseFloat(dicntst);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        discntamt = 0;
                    }

                    payamt.setText("" + (byillamt - discntamt));
                }
            });
            // Same calculation as the bill-amount watcher, so editing either field keeps the pay
            // amount current.
            discount.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    float byillamt;
                    float discntamt;
                    try {
                        String amtst = "" + billamount.getText();
                        byillamt = Float.parseFloat(amtst);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        byillamt = 0;
                    }
                    try {
                        String dicntst = "" + discount.getText();
                        discntamt = Float.parseFloat(dicntst);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        discntamt = 0;
                    }

                    payamt.setText("" + (byillamt - discntamt));
                }
            });


            // Reads the customer's name with a raw query, doubling single quotes in the id. If no
            // row matches, get(0) throws, the outer catch logs it, and the handlers attached after
            // this point, for cancel, print, save and report, are never set.
            String readredeempoints = "SELECT  name FROM Tb_Customer WHERE cust_id = '" + customerId.replace("'", "''") + "'";
            DBResponseDataTypes.ReadResponse redeempoitresponse = DBTransactionFunctions.DB_ReadRowusingQuery(readredeempoints);
            redempoints.setText(redeempoitresponse.responsedata.get(0).data.get("name"));


            // An empty last bill date shows "Paid on : " with no date; a value that is not a
            // number is skipped, leaving the label as the layout set it.
            String bill_pay = DBTransactionFunctions.getLastBillDate(customerId);

            if ("".equalsIgnoreCase(bill_pay)) {
                lastpaymentdate.setText("Paid on : ");
            } else {
                try {
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis(Long.parseLong(bill_pay));
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    calendar.set(year, month, dayOfMonth);
                    // The last payment is shown as two-digit day, short month name and two-digit
                    // year.
                    bill_pay = DateFormat.format("dd-MMM-yy", calendar).toString();
                    lastpaymentdate.setText("Paid on : " + bill_pay);
                } catch (Exception e) {

                }
            }
            redempoints.getEditText().setFocusable(false);
            redempoints.getEditText().setSelectAllOnFocus(true);
            billamount.getEditText().setSelectAllOnFocus(true);
            discount.getEditText().setSelectAllOnFocus(true);

            // A balance of zero or more prefills the package rate; a negative balance prefills its
            // size, so "-250" gives "250.0", and the hint becomes "Previous Due". A balance that
            // is not a number throws into the outer catch.
            if (Float.parseFloat(amount) >= 0) {
                billamount.setText(rate);
            } else {
                billamount.setText("" + (0 - Float.parseFloat(amount)));
                billamount.setHint("Previous Due");
            }

            // Setting the discount fires its watcher, so the pay amount is filled as soon as the
            // dialog opens.
            discount.setText("0");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    if (saveflag) {
                        searchfield.setText("");
                    }

                }
            });

            // Print asks for confirmation; Yes stores the bill as save does, builds the receipt
            // lines and hands them to ConnectPrinter, and No only closes the question.
            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
                    build.setCancelable(true);
                    build.setInverseBackgroundForced(false);
                    // The later false wins, so the question must be answered with a button.
                    build.setCancelable(false);

                    build.setMessage("Would you like to save the bill?");

                    build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            float amt;
                            float discntamt;
                            long billno = GenerateBillNo();
                            // A bill amount that is empty, exactly 0 or no number is rejected
                            // before any number is taken or written.
                            if (billamount.getText().toString().length() > 0 && amountOf(billamount.getText()) != 0) {


                                // Blank discount and first fields are set to "0" before parsing,
                                // so a missing discount means no discount, as does one that is no
                                // number.
                                if (discount.getText().length() <= 0) {
                                    discount.setText("0");
                                }
                                if (redempoints.getText().length() <= 0) {

                                    redempoints.setText("0");
                                }


                                // amountOf already returned a nonzero number for this text, so
                                // parsing it directly cannot fail here.
                                amt = Float.parseFloat(billamount.getText().toString());
                                discntamt = amountOf(discount.getText());

                                if (amt >= discntamt) {
                                    // billdata is rebuilt for each printed bill; the receipt reads
                                    // it back below.
                                    billdata = new ArrayList<String>();


                                    billdata.add(String.valueOf(billno));
                                    billdata.add(String.valueOf(amt));
                                    billdata.add(String.valueOf(discntamt));

                                    ContentValues billvalues = new ContentValues();


                                    billvalues.put(DBUtilities.KEY_Bill_id, "" + billno);
                                    billvalues.put(DBUtilities.KEY_Bill_custid, customerId);
                                    billvalues.put(DBUtilities.KEY_Bill_packid, packageId);
                                    billvalues.put(DBUtilities.KEY_Bill_billamount, "" + amt);
                                    billvalues.put(DBUtilities.KEY_Bill_discount, "" + discntamt);
                                    billtime = System.currentTimeMillis();
                                    billvalues.put(DBUtilities.KEY_Bill_billdate, "" + billtime);
                                    billvalues.put(DBUtilities.KEY_Bill_syncstatus, "0");

                                    if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, billvalues) > 0) {

                                        DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
                                        SharedUtilities.setSharedPreferences(mActivity, "last_billid", "" + billno);

                                        saveflag = true;
                                        Float addamts = Float.parseFloat(amount) + amt;

                                        ContentValues custupdate = new ContentValues();
                                        custupdate.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(addamts));


                                        dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{customerId});

                                        // Both buttons are disabled so the same dialog cannot
                                        // store a second bill before it closes.
                                        save.setEnabled(false);
                                        print.setEnabled(false);
                                        mDialog.dismiss();
                                        new Utilities(mActivity).showNormalToast(mActivity, "BILL SAVED SUCCESSFULLY");
                                        // The receipt lines fit a 32-column printer: each label
                                        // plus its padded value adds up to 32, for example
                                        // "Customer:" (9) plus 23, or "Customer Code:" (14) plus
                                        // 18.
                                        ArrayList<String> billPrintData = new ArrayList<String>();

                                        /*
                                        building the bill lines for the printer
                                         */

                                        try {

                                            billPrintData.add(Utilities.addspace(""));
                                            billPrintData.add(Utilities.addspace("Cable/broadband Bill"));
                                            billPrintData.add(Utilities.addspace(""));
                                            String name = DBTransactionFunctions.getConfigvalue("org_name");
                                            // The text "null" for the organization name prints a
                                            // blank line instead.
                                            if (name.equals("null")) {
                                                billPrintData.add(Utilities.addspace(trimeName("", 32)));
                                            } else {
                                                billPrintData.add(Utilities.addspace(trimeName(name, 32)));
                                            }
                                            billPrintData.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billheader"), 32)));
                                            // A tax percent of "null" counts as 0; any other value
                                            // that is not a number throws into the catch below,
                                            // and the receipt is printed with only the lines built
                                            // so far.
                                            String percenttax = DBTransactionFunctions.getPacktax(customerId);
                                            percenttax = percenttax.equals("null") ? "0" : percenttax;
                                            Float ptax = Float.parseFloat(percenttax);
                                            String gst_num = DBTransactionFunctions.getConfigvalue("GSTIN").trim();


                                            // CGST and SGST lines are added only when the package is taxed
                                            // and a GSTIN is configured
                                            boolean status = false;
                                            if (ptax > 0) {
                                                if (!(gst_num.equals("null") || gst_num.length() <= 0)) {
                                                    billPrintData.add(Utilities.addspace("GSTIN: " +
                                                            gst_num));
                                                    status = true;
                                                }
                                            }

                                            billPrintData.add("--------------------------------");
                                            Calendar calendar1 = Calendar.getInstance(Locale.ENGLISH);
                                            calendar1.setTimeInMillis(System.currentTimeMillis());
                                            // The time is set to midnight because only the date is
                                            // printed.
                                            calendar1.set(calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH), 0, 0);
                                            billPrintData.add(Utilities.addspaceRight(32, ("Date:" + DateFormat.format("dd-MMM-yyyy", calendar1).toString())));
                                            billPrintData.add("--------------------------------");


                                            try {
                                                List<String> billcustomer = DBTransactionFunctions.getCustomeraddress(customerId);

                                                billPrintData.add("Customer:" + Utilities.addspaceRight(23, trimeName(billcustomer.get(1), 23)));
                                                billPrintData.add("Customer Code:" + Utilities.addspaceRight(18, trimeName(billcustomer.get(0), 18)));
                                                billPrintData.add("Customer Area:" + Utilities.addspaceRight(18, trimeName(billcustomer.get(2), 18)));
                                                billPrintData.add("--------------------------------");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            float totalAmount;
                                            try {
                                                // The net total is amount minus discount as stored
                                                // in billdata.
                                                totalAmount = Float.parseFloat(billdata.get(1)) - Float.parseFloat(billdata.get(2));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                totalAmount = 0;
                                            }

                                            try {
                                                // The amount is treated as tax-inclusive: with total
                                                // 118 and 18 percent, div is 1.18, the pre-tax
                                                // amount is 100.0 and the tax is 18.0, printed as
                                                // CGST 9.0 and SGST 9.0.
                                                float div = (Float.parseFloat(String.valueOf(ptax)) / 100);
                                                div += 1;
                                                float actualRate = (totalAmount / div);
                                                float tax = totalAmount - actualRate;
                                                // The pre-tax amount is passed through
                                                // Utilities.roundFloat with "2" and parsed back
                                                // before printing.
                                                String strAmont = Utilities.roundFloat("2", actualRate);
                                                actualRate = Float.parseFloat(strAmont);

                                                // packInfo[0] is printed as the package name and
                                                // packInfo[1] is parsed as the due below.
                                                String[] packInfo = DBTransactionFunctions.getCustomerPackage(customerId);
                                                billPrintData.add("Bill#:" + Utilities.addspaceRight(26, billdata.get(0)));
                                                billPrintData.add("Package:" + Utilities.addspaceRight(24, trimeName(packInfo[0], 24)));
                                                if (status) {
                                                    billPrintData.add("Amount:" + Utilities.addspaceleft(25, "" + actualRate));
                                                    float tax1 = Float.valueOf(Utilities.roundFloat("2", tax / 2));
                                                    billPrintData.add("CGST:" + Utilities.addspaceleft(27, "" + tax1));
                                                    billPrintData.add("SGST:" + Utilities.addspaceleft(27, "" + tax1));
                                                } else {
                                                    billPrintData.add("Amount:" + Utilities.addspaceleft(25, "" + actualRate));
                                                }


                                                billPrintData.add("Discount:" + Utilities.addspaceleft(23, billdata.get(2)));
                                                billPrintData.add("Net Total:" + Utilities.addspaceleft(22, "" + totalAmount));

                                                float dueAmount;
                                                try {
                                                    String dueAmt = packInfo[1];
                                                    dueAmount = Float.parseFloat(dueAmt);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    dueAmount = 0;
                                                }
                                                // The due line is printed only for a negative due; a
                                                // value that is not a number became 0 and is not
                                                // printed.
                                                if (!(dueAmount >= 0)) {
                                                    billPrintData.add("Due:" + Utilities.addspaceleft(28, String.format("%.2f", dueAmount)));
                                                }
                                                // The customer's last bill date is updated only
                                                // after the receipt is built, so this prints the
                                                // date of the previous payment, not this one.
                                                String bill_pay = DBTransactionFunctions.getLastBillDate(customerId);
                                                if (!"".equalsIgnoreCase(bill_pay)) {

                                                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);


                                                    calendar.setTimeInMillis(Long.parseLong(bill_pay));

                                                    int year = calendar.get(Calendar.YEAR);
                                                    int month = calendar.get(Calendar.MONTH);
                                                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                                                    calendar.set(year, month, dayOfMonth);
                                                    bill_pay = DateFormat.format("dd-MMM-yyyy", calendar).toString();
                                                    billPrintData.add("Last Payment on:" + Utilities.addspaceleft(16, bill_pay));
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            billPrintData.add("--------------------------------");


                                            String value = DBTransactionFunctions.getConfigvalue("user_name");

                                            billPrintData.add("Agent:" + Utilities.addspaceRight(26, trimeName(value, 26)));
                                            billPrintData.add("--------------------------------");
                                            String footer = DBTransactionFunctions.getConfigvalue("billfooter").trim();


                                            // The footer is printed only when it is neither empty
                                            // nor the text "null", followed by its own separator.
                                            if (!(footer.equals("null") || footer.length() <= 0)) {
                                                billPrintData.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billfooter"), 32)));
                                                billPrintData.add("--------------------------------");
                                            }
                                            billPrintData.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line1")));
                                            billPrintData.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line3")));
                                            billPrintData.add("--------------------------------");
                                            billPrintData.add(Utilities.addspace(""));
                                            billPrintData.add(Utilities.addspace(""));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        if (Utilities.CheckNet(cnt)) {
                                            Thread billsync = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        IONFunctions ifunction = new IONFunctions(cnt);
                                                        ifunction.syncBills();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            billsync.start();
                                        }
                                        // As in the message path, this update writes ad_amount
                                        // again together with the new last bill date.
                                        custupdate.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
                                        dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{customerId});
                                        searchfield.setText("");

                                        // ConnectPrinter receives the receipt lines under the
                                        // extra key "data".
                                        Intent intent = new Intent(mActivity, ConnectPrinter.class);
                                        intent.putStringArrayListExtra("data", billPrintData);
                                        mActivity.startActivity(intent);
                                    }


                                } else {
                                    new Utilities(mActivity).showNormalToast(mActivity, "Bill Amount Less than Discount");
                                }
                            } else {
                                new Utilities(mActivity).showNormalToast(mActivity, "Enter Bill Amount");
                            }
                        }

                    });

                    build.create();
                    build.show();
                }
            });


            // Save stores the bill like print but without a receipt. The bill date comes from
            // Utilities.getSystemTimeStamp, and the new balance and last bill date go in a single
            // update, followed by an optional SMS.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
                    build.setCancelable(true);
                    build.setInverseBackgroundForced(false);
                    build.setCancelable(false);
                    build.setMessage("Would you like to save the bill?");

                    build.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    build.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            float amt;
                            float discntamt;
                            // As in print, the number is taken before the amount checks, so one is
                            // computed even when the bill is rejected.
                            long billno = GenerateBillNo();
                            if (billamount.getText().toString().length() > 0 && amountOf(billamount.getText()) != 0) {


                                if (discount.getText().length() <= 0) {
                                    discount.setText("0");
                                }
                                if (redempoints.getText().length() <= 0) {

                                    redempoints.setText("0");
                                }


                                amt = Float.parseFloat(billamount.getText().toString());
                                discntamt = amountOf(discount.getText());

                                if (amt >= discntamt) {

                                    ContentValues billvalues = new ContentValues();


                                    billvalues.put(DBUtilities.KEY_Bill_id, "" + billno);
                                    billvalues.put(DBUtilities.KEY_Bill_custid, customerId);
                                    billvalues.put(DBUtilities.KEY_Bill_packid, packageId);
                                    billvalues.put(DBUtilities.KEY_Bill_billamount, "" + amt);
                                    billvalues.put(DBUtilities.KEY_Bill_discount, "" + discntamt);
                                    billvalues.put(DBUtilities.KEY_Bill_billdate, Utilities.getSystemTimeStamp());
                                    billvalues.put(DBUtilities.KEY_Bill_syncstatus, "0");

                                    if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, billvalues) > 0) {

                                        DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + billno);
                                        SharedUtilities.setSharedPreferences(mActivity, "last_billid", "" + billno);

                                        saveflag = true;
                                        Float addamts = Float.parseFloat(amount) + amt;

                                        ContentValues custupdate = new ContentValues();
                                        custupdate.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(addamts));
                                        custupdate.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));

                                        dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{customerId});
                                        save.setEnabled(false);
                                        print.setEnabled(false);
                                        new Utilities(mActivity).showNormalToast(mActivity, "BILL SAVED SUCCESSFULLY");
                                        mDialog.dismiss();
                                        searchfield.setText("");
                                        if (Utilities.CheckNet(cnt)) {
                                            Thread billsync = new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        IONFunctions ifunction = new IONFunctions(cnt);
                                                        ifunction.syncBills();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            billsync.start();
                                        }
                                        mDialog.dismiss();
                                        try {
                                            // The SMS composer opens only when the customer's
                                            // status is "1" and config "sms_from_phone" is "1";
                                            // the body is prefilled and the user still sends it. A
                                            // payment of 350 gives "Hi <name> thanks for payment
                                            // of Rs.  350.0. <date> <org>".
                                            String postpaid = status;
                                            String value = DBTransactionFunctions.getConfigvalue("sms_from_phone");
                                            if (postpaid.equalsIgnoreCase("1") && value.equalsIgnoreCase("1")) {
                                                List<String> smssettingfmphone = DBTransactionFunctions.getCustomeraddress(customerId);
                                                String num = smssettingfmphone.get(3);
                                                String orgname = DBTransactionFunctions.getConfigvalue("org_name");
                                                // The text "null" for the organization name is
                                                // replaced by an empty string, leaving only a
                                                // trailing space in the message.
                                                if (orgname.equals("null")) {
                                                    orgname = "";
                                                }

                                                String Msg = "";
                                                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                                                calendar.setTimeInMillis(System.currentTimeMillis());
                                                String dateTime = DateFormat.format("dd-MM-yyyy", calendar).toString();
                                                Msg += "Hi " + smssettingfmphone.get(1) + " thanks for payment of Rs. ";
                                                Msg += " " + amt + ".";
                                                Msg += " " + dateTime;
                                                Msg += " " + orgname;


                                                // An empty or missing number skips the composer; the
                                                // bill is already stored either way.
                                                if (num != null && num.length() > 0) {
                                                    try {
                                                        Uri sms_uri = Uri.parse("smsto:" + num);
                                                        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                                                        sms_intent.putExtra("sms_body", "" + Msg);
                                                        mActivity.startActivity(sms_intent);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }


                                } else {
                                    new Utilities(mActivity).showNormalToast(mActivity, "Bill Amount Less than Discount");
                                }
                            } else {
                                new Utilities(mActivity).showNormalToast(mActivity, "Enter Bill Amount");
                            }
                        }

                    });

                    build.create();
                    build.show();
                }
            });

            // Report opens CustomerReportActivity with the customer id under "cust_id", closes the
            // dialog and finishes the host activity, so returning from the report does not come
            // back to this list.
            btn_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Utilities(mActivity).showNormalToast(mActivity, "BILL REPORT");

                    Intent intent = new Intent(mActivity, CustomerReportActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("cust_id", customerId);

                    intent.putExtras(mBundle);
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
     * Sends text through the com.whatsapp package: if that package is not installed,
     * getPackageInfo throws and a toast is shown. Otherwise a plain-text send intent limited to
     * that package is started, with the number plus its domain in the "jid" extra.
     */
    private static void whatsappbillsend(String sendDatas, String send_no) {
        PackageManager pm = mActivity.getPackageManager();
        DBTransactionFunctions.getConfigvalue("user_mobile");

        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            Intent waIntent = new Intent(Intent.ACTION_MAIN);
            // setAction replaces the ACTION_MAIN given to the constructor, so the intent is a
            // send.
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            waIntent.putExtra(Intent.EXTRA_TEXT, sendDatas);

            waIntent.putExtra("jid", send_no + "@s.whatsapp.net");
            waIntent.setPackage("com.whatsapp");


            mActivity.startActivity(waIntent);

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(mActivity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The next bill number is one more than the larger of config "last_bill_id" and the last id in
     * the database: config 41 and database 45 give 46; config 50 and database 45 give 51.
     * Unreadable config leaves 1; an unreadable database id counts as 1.
     */
    private static long GenerateBillNo() {

        long newbill = 1;

        try {
            int last_bill = Integer.parseInt(DBTransactionFunctions.getConfigvalue("last_bill_id"));
            int last_bill_db;

            try {
                last_bill_db = Integer.parseInt(DBTransactionFunctions.getLastBillid());
            } catch (Exception e) {
                last_bill_db = 1;
            }

            // When the two stores agree, for example both 45, the config branch gives 46.
            if (last_bill < last_bill_db) {
                newbill = 1 + last_bill_db;
            } else {
                newbill = 1 + last_bill;
            }
        } catch (Exception e) {
            // no stored bill number yet, start from 1
        }
        try {
            // The query text is built only from the number computed above.
            String readbill = "SELECT Bill_id FROM Tb_Billing WHERE Bill_id = '" + Long.toString(newbill) + "'";


            DBResponseDataTypes.ReadResponse billcheck = dbTrans.DB_ReadRowusingQuery(readbill);

            // If the chosen number already exists in Tb_Billing, it falls back to one more than
            // the database's last id: if 51 is taken and the database holds 45, the result is 46.
            if (billcheck.count > 0) {
                newbill = 1 + Integer.parseInt(DBTransactionFunctions.getLastBillid());
            }
        } catch (Exception e) {

        }
        return newbill;
    }

    /** The number in a bill field; text that is no number counts as 0, as the pay amount shows it. */
    static float amountOf(CharSequence text) {
        try {
            // "12.5" gives 12.5, while "" or "abc" gives 0; print and save reject a 0 amount as
            // empty.
            return Float.parseFloat(text.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Cuts a string to exactly size characters by keeping size minus 3 and adding "...": a
     * 20-character name with size 18 becomes 15 characters plus "...". Shorter or equal strings
     * are returned unchanged.
     */
    public static String trimeName(String genname, int size) {
        if (genname.length() > size) {
            return genname.substring(0, size - 3) + "...";
        } else {
            return genname;
        }
    }

    /**
     * Stores a bill and adds amt to the customer's ad_amount, which is taken from status parsed as
     * a float. The last bill date is updated and MainActivity is started only when the insert
     * succeeds.
     */
    public static void setbill(Context context, long newbill, String custid, String packid, float amt, float discntamt, String status) {
        ContentValues billvalues = new ContentValues();
        billvalues.put(DBUtilities.KEY_Bill_id, "" + newbill);
        billvalues.put(DBUtilities.KEY_Bill_custid, custid);
        billvalues.put(DBUtilities.KEY_Bill_packid, packid);
        billvalues.put(DBUtilities.KEY_Bill_billamount, "" + amt);
        billvalues.put(DBUtilities.KEY_Bill_discount, "" + discntamt);
        billtime = System.currentTimeMillis();
        billvalues.put(DBUtilities.KEY_Bill_billdate, "" + billtime);
        billvalues.put(DBUtilities.KEY_Bill_syncstatus, "0");

        // On a failed insert the method returns before touching the customer row or starting
        // MainActivity.
        if (dbTrans.DB_InsertRow(DBUtilities.TB_billing, billvalues) > 0) {

            DBTransactionFunctions.updateConfigvalues("last_bill_id", "" + newbill);
            SharedUtilities.setSharedPreferences(context, "last_billid", "" + newbill);

            saveflag = true;
            // The new balance is status parsed as a float plus amt: status "100" with amt 50
            // stores "150.0"; a status that is not a number throws out of this method.
            Float addamts = Float.parseFloat(status) + amt;

            ContentValues custupdate = new ContentValues();
            custupdate.put(DBUtilities.KEY_customer_ad_amount, String.valueOf(addamts));


            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});


        } else {
            return;
        }
        try {
            ContentValues custupdate = new ContentValues();
            custupdate.put(DBUtilities.KEY_customer_last_bill_date, String.valueOf(Utilities.getSystemTimeStamp()));
            dbTrans.DB_UpdateRow(DBUtilities.TB_customer, custupdate, DBUtilities.KEY_customer_id + " = ? ", new String[]{custid});
            // MainActivity receives the customer id under "custid" and the amount as a float under
            // "amt".
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("custid", custid);
            intent.putExtra("amt", amt);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Method To Get Bill Status
    public static int billstatus(String timestamp) {
        // Counts calendar months, not days, between the bill's month and now: a bill in November
        // with now in February of the next year gives 12 × 1 + 1 − 10 = 3. The same month gives 0,
        // a future date gives a negative number, and an unreadable timestamp gives 0 and is
        // logged.
        int bill;
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(Long.parseLong(timestamp));
            Calendar curCal = Calendar.getInstance(Locale.ENGLISH);
            curCal.setTimeInMillis(System.currentTimeMillis());
            int curMonth = curCal.get(Calendar.MONTH);
            int billMonth = calendar.get(Calendar.MONTH);

            bill = 12 * (curCal.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) + curMonth - billMonth;
        } catch (Exception e) {
            bill = 0;
            Utilities.errorLog("CustomerList-billstatus", e.toString());
        }
        return bill;
    }
}
