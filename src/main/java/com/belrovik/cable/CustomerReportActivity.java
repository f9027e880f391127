/*
 * Lists one customer's bills for a chosen date range with their net total, and lets the user
 * change the range, rerun the search or open printing. Nearly all state is static: the views, the
 * DB helper, the range timestamps, the last read response and the total. The nested date-picker
 * fragments and showreport reach that state without an activity reference, so they depend on
 * onCreate having filled it. onCreate sets the range to today, runs showreport once and wires the
 * buttons. showreport queries and sums, then setUpListView and appearanceAnimate bind the rows to
 * the list.
 */
package com.belrovik.cable;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.adapters.ReportAdapter;
import com.belrovik.framework.adapterutils.DummyContent;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.Calendar;
import java.util.Locale;

public class CustomerReportActivity extends AppCompatActivity {
    /**
     * Set from the application object in onCreate and shared by every static method here,
     * including showreport when called from a picker.
     */
    static DBTransactionFunctions dbTrans;
    static TextView txt_fromdate,txt_todate,txt_total,txtsync,txt_srearch,txt_print,txt_report_name,txt_notfound;
    static DynamicListView listview;
    private static Activity mActivity;
    private static Utilities utilitiesObj;
    /**
     * The customer whose bills are listed; read from the launch intent's "cust_id" extra and
     * quoted into the SQL filter.
     */
    private static String custid;
    static DBResponseDataTypes.ReadResponse rresponse;
    /**
     * Inclusive report bounds in epoch milliseconds: start is 00:00:00.000 of the from-date and
     * end is 23:59:59.999 of the to-date, in the device time zone.
     */
    public static long starttimestamp,endtimestamp;
    /**
     * Net sum from the last query; being static, it survives between activity instances until
     * showreport overwrites it.
     */
    private static float total=0;
    public static final String LIST_VIEW_OPTION_4 = "Appearance animation (alpha)";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ap = getSupportActionBar();
        ap.setDisplayHomeAsUpEnabled(true);
        TextView title = new TextView(this);
        title.setLayoutParams(new android.app.ActionBar.LayoutParams(
                android.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.app.ActionBar.LayoutParams.WRAP_CONTENT));
        title.setText("      Reports                       tvnet.example");
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);

        ap.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ap.setCustomView(title);
        setContentView(R.layout.activity_customer_report);
        // The launching intent must carry extras with "cust_id"; getExtras returns null when there
        // are none, and this line runs before the try below.
        custid = getIntent().getExtras().getString("cust_id");
        try {

        mActivity = this;
        txt_fromdate = (TextView)findViewById(R.id.tv_report_from_date);
        txt_todate = (TextView)findViewById(R.id.tv_report_to_date);
        listview = (DynamicListView)findViewById(R.id.lv_report_list);
        txt_total = (TextView)findViewById(R.id.tv_report_total);
        txt_srearch = (TextView)findViewById(R.id.txt_report_search);
        txtsync = (TextView)findViewById(R.id.txt_report_);
        txt_print = (TextView)findViewById(R.id.txt_report_print);
        txt_notfound = (TextView)findViewById(R.id.txt_customerreport_notfound);
        dbTrans = ((AppFrameWork)getApplication()).dbtransactionFunctions;
        utilitiesObj = new Utilities(mActivity);
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTimeInMillis(System.currentTimeMillis());
        // Today from 00:00:00.000 to 23:59:59.999.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),0,0,0);
        c.set(Calendar.MILLISECOND, 0);
        String timeString = DateFormat.format(
                "dd-MMM-yyyy",  c).toString();
        // A screen opened at 14:30 gets a start of 00:00:00.000 that same day.
        starttimestamp =c.getTimeInMillis();
        txt_fromdate.setText(timeString);
        // Reuses the same calendar, moved to the last millisecond of the day, so the initial range
        // covers exactly one day.
        c.set(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH),23,59,59);
        c.set(Calendar.MILLISECOND, 999);
         timeString = DateFormat.format(
                "dd-MMM-yyyy", c).toString();
        txt_todate.setText(timeString);
        endtimestamp =c.getTimeInMillis();
            // Briefly shows whatever total the static field still holds until showreport on the
            // next line replaces it.
            txt_total.setText(""+total);
            showreport();
        txt_srearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showreport();
            }
        });
        txt_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                utilitiesObj.showNormalToast(mActivity, "PRINT REPORT");
                // Printing runs in its own activity, and this intent passes it no report data.
                Intent p = new Intent(CustomerReportActivity.this,ConnectPrinter.class);
                startActivity(p);
            }
        });
        txt_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a from-date only updates starttimestamp and its label; the list
                // refreshes on search or when a to-date is picked.
                DatePickerFragmentfrom dataPicker = new DatePickerFragmentfrom();
                dataPicker.show(getFragmentManager(),"datePicker");
            }
        });
        txt_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragmentto dataPicker = new DatePickerFragmentto();
                dataPicker.show(getFragmentManager(),"datePicker");
            }
        });
    }catch(Exception e){
        // A failure while wiring the screen is only logged, leaving any later listeners unset.
        Log.i("Errorororororororoor",e.toString());
        e.printStackTrace();
    }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same navigation as the action-bar home arrow: it opens the left-menu screen with "Sync"
        // true and closes this one.
        Bundle sendbundle = new Bundle();
        Intent i = new Intent(CustomerReportActivity.this, LeftMenusMediaActivity.class);
        sendbundle.putBoolean("Sync",true);
        i.putExtras(sendbundle);
        startActivity(i);
        finish();
    }

    /**
     * Chooses the end of the range and, unlike the from-date picker, reruns showreport as soon as
     * a date is set.
     */
    public static class DatePickerFragmentto extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Both pickers open on today's date, not on the date currently shown in their label.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this,year, month, day);

        }
        /**
         * month is zero-based in both DatePicker and Calendar.set, so it passes through unchanged,
         * and the end becomes the last millisecond of the picked day.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance(Locale.ENGLISH);
            c.set(year,month,day,23,59,59);
            c.set(Calendar.MILLISECOND, 999);
            String timeString = DateFormat.format(
                    "dd-MMM-yyyy", c).toString();
            endtimestamp =c.getTimeInMillis();
            txt_todate.setText(timeString);
            showreport();
        }
    }
    public static class DatePickerFragmentfrom extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
        /**
         * Sets the start to 00:00:00.000 of the picked day, so bills from earlier that day are
         * included.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance(Locale.ENGLISH);
            c.set(year,month,day,0,0,0);
            c.set(Calendar.MILLISECOND, 0);
            String timeString = DateFormat.format(
                    "dd-MMM-yyyy", c).toString();
            starttimestamp =c.getTimeInMillis();
            txt_fromdate.setText(timeString);

        }
    }
    // Loads the customer's bills in the selected date range and sums their amounts less discounts
    public static void showreport(){
        // Hidden first so a previous "not found" message does not linger while new results are
        // loaded.
        txt_notfound.setVisibility(View.GONE);
        // Joins billing to customer on customer id and keeps bills whose date lies between the two
        // timestamps, passed as quoted literals. It filters on custid with any single quote
        // doubled so the value stays inside the SQL literal; String.valueOf turns a null custid
        // into the text null.
        String query = "Select " + DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_id + ","+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_billamount + ","+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_custid + ","+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_billdate + ","+DBUtilities.TB_customer+"."+DBUtilities.KEY_customer_name + ","+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_discount+" from " + DBUtilities.TB_billing +","+DBUtilities.TB_customer+ " where "+DBUtilities.TB_customer+"."+DBUtilities.KEY_customer_id+"="+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_custid+" AND " + DBUtilities.TB_billing+ "."+DBUtilities.KEY_Bill_billdate + " between '" + starttimestamp + "' AND '" + endtimestamp + "' AND "+DBUtilities.TB_billing+ "."+DBUtilities.KEY_Bill_custid + "='" + String.valueOf(custid).replace("'", "''") + "'";
        rresponse = dbTrans.DB_ReadRowusingQuery(query);
        if (rresponse.count > 0) {
            // Reset before summing so reruns do not add to an earlier search's total.
            total=0;
            for(int i=0;i<rresponse.count;i++) {
                // Each bill adds its amount minus its discount, so bills of 500 less 50 and 300
                // less 0 give 750.0. A value that is not a number makes parseFloat throw
                // NumberFormatException.
                total=total+(Float.parseFloat(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_Bill_billamount)))-(Float.parseFloat(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_Bill_discount)));
            }
            txt_total.setText(String.valueOf(total));
            txt_notfound.setVisibility(TextView.GONE);
            setUpListView(LIST_VIEW_OPTION_4);
        }else{
            total=0;
            txt_total.setText(String.valueOf(total));
            txt_notfound.setVisibility(TextView.VISIBLE);
            // Clearing the adapter removes rows left from an earlier search when nothing matches.
            listview.setAdapter(null);
        }
    }

    private static void setUpListView(final String itemTitle) {
        // Always option 0, which appearanceAnimate maps to the alpha fade-in wrapper.
        int animOption = 0;


        appearanceAnimate(animOption);


    }
    private static void appearanceAnimate(final int animOption) {
        try {
            ReportAdapter mAdapter = null;
            // Rows are converted from the latest rresponse, so this must run after showreport has
            // stored it.
            mAdapter = new ReportAdapter(mActivity, DummyContent.getDummyModelCustomerReportModel(rresponse),false);

            AnimationAdapter animAdapter = null;
            switch (animOption) {
                case 0:
                    animAdapter = new AlphaInAnimationAdapter(mAdapter);
                    break;
            }

            // The animation wrapper is given the list view so it can animate rows as they first
            // appear, before it is set as the adapter.
            animAdapter.setAbsListView(listview);

            listview.setAdapter(animAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow, enabled in onCreate, mirrors onBackPressed by opening the
        // left-menu screen with "Sync" true and finishing.
        if (id == android.R.id.home) {
            Bundle sendbundle = new Bundle();
            Intent i = new Intent(CustomerReportActivity.this, LeftMenusMediaActivity.class);
            sendbundle.putBoolean("Sync",true);
            i.putExtras(sendbundle);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
