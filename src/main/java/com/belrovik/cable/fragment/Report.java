package com.belrovik.cable.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.adaptermodels.DummyReportModel;
import com.belrovik.framework.BTprinter.ConnectPrinter;
import com.belrovik.framework.adapters.ReportAdapter;
import com.belrovik.framework.adapterutils.DummyContent;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment that reports bills whose bill date falls between two millisecond timestamps, read from
 * the local billing table joined to customers, with a net total, a bill count, an animated list, a
 * printable receipt and a server sync. Most state is static so the static helper methods and the
 * static nested date picker dialogs can read and update the same views, range and query result.
 */
public class Report extends Fragment {
    /**
     * Passed to setUpListView, which ignores its argument and always uses the alpha appearance
     * animation.
     */
    public static final String LIST_VIEW_OPTION_4 = "Appearance animation (alpha)";
    /**
     * Views are static so showreport and the nested dialog classes can update them; they are
     * assigned in onCreateView and stay null until it runs.
     */
    static TextView txt_fromdate, txt_todate, txt_total, txt_srearch, txt_print, txt_notfound;
    /**
     * Kept so static methods can build the list adapter, start the print activity and post back to
     * the UI thread from sync threads.
     */
    private static Activity mActivity;
    static DynamicListView listview;
    /**
     * Inclusive start of the report range in epoch milliseconds; read by the billing query and by
     * every sync call.
     */
    public static long starttimestamp;
    /**
     * Inclusive end of the report range in epoch milliseconds, normally the last millisecond of
     * the chosen day.
     */
    public static long endtimestamp;
    /**
     * End date as shown on screen in dd-MMM-yyyy form; printed on the receipt as "Date To".
     */
    static String date2;
    /**
     * Start date as shown on screen in dd-MMM-yyyy form; printed on the receipt as "Date From".
     */
    static String date1;
    static DBTransactionFunctions dbTrans;
    /**
     * Result of the most recent billing query; the list adapter and printreport both build their
     * rows from it, so printing reflects whatever showreport or showGraph last loaded.
     */
    static DBResponseDataTypes.ReadResponse rresponse;
    /**
     * Net collection of the loaded bills: the sum of bill amount minus discount over every row.
     */
    private static float total;
    static LinearLayout txt_sync;
    /**
     * Number of rows in the last billing query, shown next to the total.
     */
    static int count_bill;
    static TextView tv_report_billcount;
    /**
     * Filled only by showGraph with one bar per calendar month.
     */
    HorizontalBarChart barChart;
    ArrayList<String> list;
    /**
     * Creates the fragment with no arguments; all setup happens in onCreateView.
     */
    public static   Report newInstance() {
        Report fragment = new Report();
        return fragment;
    }
    TextView txt_report_name;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Spinner report_name  ;
    String report_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.activity_report, container, false);
        try {
            // Captured before any listener is set, because the sync threads and printreport reach
            // the activity only through this field.
            mActivity = getActivity();
            txt_fromdate = (TextView) view.findViewById(R.id.tv_report_from_date);
            txt_todate = (TextView) view.findViewById(R.id.tv_report_to_date);
            listview = (DynamicListView) view.findViewById(R.id.lv_report_list);
            txt_total = (TextView) view.findViewById(R.id.tv_report_total);
            txt_srearch = (TextView) view.findViewById(R.id.txt_report_search);
            txt_sync = (LinearLayout) view.findViewById(R.id.txt_report_sync);
            txt_print = (TextView) view.findViewById(R.id.txt_report_print);
            txt_notfound = (TextView) view.findViewById(R.id.txt_reports_notfound);
            tv_report_billcount = (TextView) view.findViewById(R.id.tv_report_billcount);
            barChart = (HorizontalBarChart)view. findViewById(R.id.barchart);
            report_name = (Spinner) view.findViewById(R.id.reporttype);

            // The shared database helper comes from the application object and must be assigned
            // before showreport, which runs its query through it.
            dbTrans = ((AppFrameWork) getActivity().getApplication()).dbtransactionFunctions;
            showreport();
            // The calendar starts at the current instant in the device's default time zone;
            // Locale.ENGLISH keeps the month abbreviations in the formatted dates in English.
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Today from 00:00:00.000 to 23:59:59.999.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The pattern gives a two-digit day, an abbreviated month name and a four-digit year.
            String selectedDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
            date1 = DateFormat.format("dd-MMM-yyyy", calendar).toString();
            // Midnight of today in local time becomes the lower bound of the range.
            starttimestamp = calendar.getTimeInMillis();
            txt_fromdate.setText(selectedDate);
            // Same calendar day, moved to 23:59:59.999, so a BETWEEN comparison covers the whole
            // day.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            date2 = DateFormat.format("dd-MMM-yyyy", calendar).toString();
            selectedDate = date2;
            txt_todate.setText(selectedDate);
            endtimestamp = calendar.getTimeInMillis();
            // Shows whatever the static total currently holds; the showreport call that follows
            // replaces it with today's figure.
            txt_total.setText(String.format("%.2f", total));
            showreport();
            // Sync replaces the local bills for the current range with the server's copy, then
            // reloads the report.
            txt_sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Toast.makeText(getActivity(), "Sync in progress...", Toast.LENGTH_LONG).show();
                        new Thread(new Runnable() {
                            public void run() {
                                // The billing table is emptied before the download, so afterwards
                                // it holds only what syncBill stores for this range; this runs off
                                // the UI thread because syncBill does network work.
                                dbTrans.DB_ClearTable(DBUtilities.TB_billing);
                                boolean billres = IONFunctions.syncBill(starttimestamp, endtimestamp);
                                // Both outcomes reload the report, so after a failed sync the
                                // screen shows whatever syncBill left in the emptied table.
                                if (billres) {
                                    // showreport changes views, so it must run on the UI thread
                                    // rather than on this worker thread.
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showreport();
                                        }
                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showreport();
                                        }
                                    });
                                }
                            }
                        }).start();
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                }
            });
            // Prints rows from the last query, so the printout matches the list currently on
            // screen.
            txt_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printreport();
                }
            });

            // Picking a start date updates the range and starts a sync; the dialog is an
            // android.app.DialogFragment, so it needs the activity's framework FragmentManager
            // rather than the support one.
            txt_fromdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogFragment newFragment = new DatePickerFragmentfrom();
                    newFragment.show(getActivity().getFragmentManager(), "datePicker");
                }
            });

            // Picking an end date updates the range and starts a sync in the same way.
            txt_todate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogFragment newFragment = new DatePickerFragmentto();
                    newFragment.show(getActivity().getFragmentManager(), "datePicker");
                }
            });

        } catch (Exception ex) {
           // Any setup failure is logged and the partly wired view is still returned.
           ex.printStackTrace();
            Utilities.errorLog("Report", ex.toString());
        }
        return view;
    }

    /**
     * Sums the net collection from the first day of the current month up to now and plots it as
     * that month's bar, with every other month at zero.
     */
    private void showGraph()
    {
        Calendar presentmonth= Calendar.getInstance();
        // Setting GMT makes the month read below come from GMT, which can differ from the local
        // month near midnight on a month boundary.
        presentmonth.setTimeZone(TimeZone.getTimeZone("GMT"));
        System.out.println("current date: " + presentmonth.getTime());
        // A local that shadows the static field, so drawing the graph leaves the report's own
        // range untouched.
        long endtimestamp=presentmonth.getTimeInMillis();
        Calendar cal2= Calendar.getInstance();
        // Steps back (day of month minus 1) days to reach the first of the month at the current
        // time of day; on the 17th it subtracts 16 days.
        cal2.add(Calendar.DAY_OF_MONTH, -(cal2.get(Calendar.DAY_OF_MONTH) - 1));
        System.out.println("date before 30 days : " + cal2.getTime());
        long starttimestamp=cal2.getTimeInMillis();
        // Joins each bill to its customer and keeps bills whose date lies between the two
        // timestamps, which are written into the SQL as quoted text.
        String query = "Select " + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_id + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_billamount + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_custid + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_billdate + "," + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_discount + " from " + DBUtilities.TB_billing + "," + DBUtilities.TB_customer + " where " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id + "=" + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_custid+" AND "+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_billdate+" between '"+starttimestamp+"' AND '"+endtimestamp+"'";
        // Overwrites the shared query result, so a later print would use these month-to-date rows.
        rresponse = dbTrans.DB_ReadRowusingQuery(query);

       float monthlycollection=0;
        if (rresponse.count > 0) {
           for (int k = 0; k < rresponse.count; k++) {
               // Each bill contributes amount minus discount; a row whose amount or discount is
               // missing or non-numeric makes parseFloat throw.
               monthlycollection += Float.parseFloat(rresponse.responsedata.get(k).data.get(DBUtilities.KEY_Bill_billamount)) - Float.parseFloat(rresponse.responsedata.get(k).data.get(DBUtilities.KEY_Bill_discount));
           }
       }


        // Labels in calendar order, so list index 0 is January and index 11 is December, matching
        // the x indexes below.
        ArrayList<String> list = new ArrayList<String>();
        list.add("JAN");
        list.add("FEB");
        list.add("MAR");
        list.add("APR");
        list.add("MAY");
        list.add("JUN");
        list.add("JUL");
        list.add("AUG");
        list.add("SEPT");
        list.add("OCT");
        list.add("NOV");
        list.add("DEC");


        // Twelve zero-valued entries, one per x index from 0 to 11, so every month gets a label
        // and a bar.
        ArrayList<BarEntry> yvalues = new ArrayList<BarEntry>();
        yvalues.add(new BarEntry(0, 0));
        yvalues.add(new BarEntry(0, 1));
        yvalues.add(new BarEntry(0, 2));
        yvalues.add(new BarEntry(0, 3));
        yvalues.add(new BarEntry(0, 4));
        yvalues.add(new BarEntry(0, 5));
        yvalues.add(new BarEntry(0, 6));
        yvalues.add(new BarEntry(0, 7));
        yvalues.add(new BarEntry(0, 8));
        yvalues.add(new BarEntry(0, 9));
        yvalues.add(new BarEntry(0, 10));
        yvalues.add(new BarEntry(0, 11));


        // Calendar months run 0 to 11, so adding 1 gives 1 to 12; the matching zero entry is
        // removed and an entry with the collection is appended with the same x index, e.g. month 3
        // removes index 2 and appends BarEntry(collection, 2).
        if(presentmonth.get(Calendar.MONTH)+1==1)
        {
            yvalues.remove(0);//Removing Jan
            yvalues.add(new BarEntry(monthlycollection, 0));//Add Jan latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==2)
        {
            yvalues.remove(1);//Removing Feb
            yvalues.add(new BarEntry(monthlycollection, 1));//Add Feb latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==3)
        {
            yvalues.remove(2);//Removing Mar
            yvalues.add(new BarEntry(monthlycollection, 2));//Add Mar latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==4)
        {
            yvalues.remove(3);//Removing Apr
            yvalues.add(new BarEntry(monthlycollection, 3));//Add April latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==5)
        {
            yvalues.remove(4);//Removing May
            yvalues.add(new BarEntry(monthlycollection, 4));//Add May latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==6)
        {

            yvalues.remove(5);//Removing June
            yvalues.add(new BarEntry(monthlycollection, 5));//Add Jun latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==7)
        {
            yvalues.remove(6);//Removing July
            yvalues.add(new BarEntry(monthlycollection, 6));//Add Jul latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==8)
        {
            yvalues.remove(7);//Removing AUg
            yvalues.add(new BarEntry(monthlycollection, 7));//Add Aug latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==9)
        {
            yvalues.remove(8);//Removing Sept
            yvalues.add(new BarEntry(monthlycollection, 8));//Add Sept latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==10)
        {
            yvalues.remove(9);//Removing Oct
            yvalues.add(new BarEntry(monthlycollection, 9));//Add Oct latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==11)
        {
            yvalues.remove(10);//Removing nov
            yvalues.add(new BarEntry(monthlycollection, 10));//Add nov latest month  value
        }
        else if(presentmonth.get(Calendar.MONTH)+1==12)
        {
            yvalues.remove(11);//Removing dec
            yvalues.add(new BarEntry(monthlycollection, 11));//Add dec latest month  value

        }

        BarDataSet barDataSet = new BarDataSet(yvalues, "Collection");
        barDataSet.setValueTextSize(18f);
        barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        // The chart matches each entry to a label by its x index, not by its position in the entry
        // list.
        BarData data = new BarData(list, barDataSet);
        barChart.setData(data);
        // Bars grow vertically over 3000 milliseconds when the data is shown.
        barChart.animateY(3000);
        barChart.setDescription("Monthly Collection Report");
        barChart.setDescriptionTextSize(14f);
        XAxis xAxis = barChart.getXAxis();
        // Same axis object as xAxis, so both settings apply to the one x axis.
        XAxis bottomAxis= barChart.getXAxis();
        bottomAxis.setTextSize(13f);
        xAxis.setLabelRotationAngle(-45f); // Setting the angle in which labels should be rotated.
        // Scrolling, double-tap zoom, pinch zoom and scaling are all turned off, so the twelve
        // bars stay fixed.
        barChart.setHorizontalScrollBarEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getDrawingCache(false);
        barChart.getAxisLeft().setDrawTopYLabelEntry(false);
        barChart.getAxisLeft().setDrawTopYLabelEntry(false);

        // Left axis keeps only its zero line; its axis line, grid lines and top label are hidden.
        barChart.getAxisLeft().setDrawLimitLinesBehindData(true);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawZeroLine(true);
        barChart.getAxisLeft().setDrawGridLines(false);

        // Right axis gets the same treatment as the left so only the zero lines remain visible.
        barChart.getAxisRight().setDrawZeroLine(true);
        barChart.getAxisRight().setDrawLimitLinesBehindData(true);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart. getAxisRight().setDrawTopYLabelEntry(false);
        // Values are drawn inside the bars instead of above them.
        barChart.setDrawValueAboveBar(false);

    }

    /**
     * Builds a 32-character-wide receipt from the last query result, one string per printed line,
     * and passes the lines to the ConnectPrinter activity in the "data" extra.
     */
    public static void printreport() {
        ArrayList<String> data = new ArrayList<>();
        try {
            data.add(Utilities.addspace(""));
            data.add(Utilities.addspace("Bill Report"));
            data.add(Utilities.addspace(""));
            String orgname = DBTransactionFunctions.getConfigvalue("org_name");
            // The stored configuration holds the text "null" when no organisation name is set; in
            // that case an empty padded line is written so the header keeps its height.
            if (!orgname.equals("null"))
                data.add(Utilities.addspace(trimeName(orgname, 32)));
            else
                data.add(Utilities.addspace(trimeName("", 32)));
            data.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billheader"), 32)));
            data.add(Utilities.addspace(""));
            data.add(Utilities.addspaceRight(32, "Date From:" + date1));
            data.add(Utilities.addspaceRight(32, "Date To:" + date2));
            data.add(Utilities.addlFullLine());
            // Column widths 16, 8 and 8 add up to the full 32-character line.
            data.add(Utilities.addspaceRight(16, "Customer ") + Utilities.addspaceRight(8, "Discount") + Utilities.addspaceRight(8, " Amount"));
            data.add("================================");
            ArrayList<DummyReportModel> dReportModels = new ArrayList<>();
            // Turns the raw query rows into report models, one per bill.
            dReportModels = DummyContent.getDummyModelReportModel(rresponse);
            // A local sum kept apart from the static total shown on screen.
            float total = 0;
            String name = "";

            for (int i = 0; i < dReportModels.size(); i++) {
                name = dReportModels.get(i).getcustname();
                String custid = "(" + dReportModels.get(i).getcustId() + ")";
                // When name plus "(id)" exceeds 16 characters, the name keeps 16 - (id length + 3)
                // characters plus "...", so the column is exactly 16 wide; a 15-letter name with
                // "(123)" keeps 8 letters: 8 + 3 + 5 = 16.
                if (name.length() + custid.length() > 16)
                    name = name.substring(0, (16 - (custid.length() + 3))) + "...";

                name = name + custid;
                // Net amount per bill is amount minus discount; the discount column shows the
                // stored discount text unchanged.
                float netAmount = Float.parseFloat(dReportModels.get(i).getbillamount()) - Float.parseFloat(dReportModels.get(i).getdiscount());
                data.add(Utilities.addspaceRight(16, name) + Utilities.addspaceRight(8, dReportModels.get(i).getdiscount()) + Utilities.addspaceleft(8, String.valueOf(netAmount)));
                total += Float.parseFloat(dReportModels.get(i).getbillamount()) - Float.parseFloat(dReportModels.get(i).getdiscount());
            }

            data.add(Utilities.addlFullLine());
            // The total is written with Float's default formatting, not rounded to two decimals as
            // on screen.
            data.add(Utilities.addspaceRight(16, "Net Total:") + Utilities.addspaceleft(16, "" + total));
            data.add("________________________________");
            // "Agent:" takes 6 characters and the padded name 26, filling the 32-character line.
            data.add("Agent:" + Utilities.addspaceRight(26, trimeName(DBTransactionFunctions.getConfigvalue("user_name"), 26)));
            data.add("--------------------------------");
            String bfooter = DBTransactionFunctions.getConfigvalue("billfooter");
            // The footer and its separator are printed only when a footer is configured and
            // non-empty.
            if (!bfooter.equals("null") && bfooter.length() > 0) {
                data.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billfooter"), 32)));
                data.add("--------------------------------");
            }
            data.add(Utilities.addspace(""));
            data.add(Utilities.addspace("powered by examplesoft"));
            data.add("--------------------------------");
            data.add(Utilities.addspace(""));
            data.add(Utilities.addspace(""));
            data.add(Utilities.addspace(""));
        } catch (Exception ex) {


            // On an exception the lines built so far are still sent, because the print intent is
            // started after the catch.
            ex.printStackTrace();
        }
        Intent intent = new Intent(mActivity, ConnectPrinter.class);
        intent.putStringArrayListExtra("data", data);
        mActivity.startActivity(intent);
    }


    /**
     * Loads bills in the current range, recomputes total and count, and either fills the list or
     * shows the not-found message; every sync path and the initial setup reach the screen through
     * here.
     */
    public static void showreport() {
        // The not-found message is hidden first and shown again only when no rows come back.
        txt_notfound.setVisibility(View.GONE);
        // DISTINCT removes exact duplicate rows produced by the bill-to-customer join.
        String query = "Select DISTINCT " + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_id + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_billamount + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_custid + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_billdate + "," + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name + "," + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_discount + " from " + DBUtilities.TB_billing + "," + DBUtilities.TB_customer + " where " + DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id + "=" + DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_custid+" AND "+DBUtilities.TB_billing+"."+DBUtilities.KEY_Bill_billdate+" between '"+starttimestamp+"' AND '"+endtimestamp+"'";
        rresponse = dbTrans.DB_ReadRowusingQuery(query);

        if (rresponse.count > 0) {
            // Reset before summing so repeated refreshes do not add onto the previous total.
            total = 0;
            count_bill = rresponse.count;
            for (int k = 0; k < rresponse.count; k++) {

                total += Float.parseFloat(rresponse.responsedata.get(k).data.get(DBUtilities.KEY_Bill_billamount)) - Float.parseFloat(rresponse.responsedata.get(k).data.get(DBUtilities.KEY_Bill_discount));
            }
            // Two decimals: bills of 150 and 200 with discounts 10 and 0 show 340.00.
            txt_total.setText(String.format("%.2f", total));
            tv_report_billcount.setText(String.valueOf(count_bill));
            txt_notfound.setVisibility(View.GONE);
            setUpListView(LIST_VIEW_OPTION_4);
        } else {
            // An empty result zeroes both figures and clears the list, so rows from an earlier
            // range do not stay visible.
            total = 0;
            count_bill = 0;
            txt_total.setText(String.format("%.2f", total));
            tv_report_billcount.setText(String.valueOf(count_bill));
            txt_notfound.setVisibility(View.VISIBLE);
            listview.setAdapter(null);
        }
    }

    /**
     * The option string is not read; every call shows the list with no delay.
     */
    private static void setUpListView(String arrayListViewOption) {

            appearanceAnimate(0);

    }

    /**
     * Shortens a name to at most size characters by keeping size - 3 characters and appending
     * "..."; "ABCDEFGHIJ" with size 8 gives "ABCDE...". Names within the limit come back
     * unchanged.
     */
    public static String trimeName(String name, int size) {
        String custname = "";
        if (name.length() > size) {
            custname = name.substring(0, size - 3) + "...";
        } else
            custname = name;
        return custname;
    }

    /**
     * The delay parameter is not read; the list is rebuilt from the shared query result each time.
     */
    private static void appearanceAnimate(int delay) {

        try {

            ReportAdapter mAdpater = new ReportAdapter(mActivity, DummyContent.getDummyModelReportModel(rresponse), false);
            AnimationAdapter animAdapter = new AlphaInAnimationAdapter(mAdpater);
            // The animation adapter is told which list it animates before it is attached to that
            // list.
            animAdapter.setAbsListView(listview);
            listview.setAdapter(animAdapter);
        } catch (Exception ex) {

            ex.printStackTrace();
            // Adapter failures are logged, leaving the list with its previous adapter.
            Utilities.errorLog("Report", ex.toString());
        }

    }
    /**
     * Dialog that sets the end of the report range; being a static nested class, it works only
     * through the fragment's static fields.
     */
    public static class DatePickerFragmentto extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The month argument is zero-based, matching Calendar, so it is passed to set unchanged.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // End of the report range: the chosen day at 23:59:59.999
            Calendar toDt = Calendar.getInstance(Locale.ENGLISH);
            // The end time is fixed at 23:59:59.999 so bills anywhere on the chosen day fall
            // inside the range.
            toDt.set(year, month, day, 23, 59, 59);
            toDt.set(Calendar.MILLISECOND, 999);
            String selectedDate = DateFormat.format("dd-MMM-yyyy", toDt).toString();
            date2 = selectedDate;
            endtimestamp = toDt.getTimeInMillis();
            txt_todate.setText(selectedDate);
            try {
                Toast.makeText(getActivity(), "Sync in progress...", Toast.LENGTH_LONG).show();
                new Thread(new Runnable() {
                    public void run() {
                        // Local bills are cleared and synced for the new range off the UI thread.
                        dbTrans.DB_ClearTable(DBUtilities.TB_billing);
                        boolean billres = IONFunctions.syncBill(starttimestamp, endtimestamp);
                        // The report reloads only when sync succeeds; on failure the list keeps
                        // showing the previous rows although the table was emptied.
                        if (billres) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showreport();
                                }
                            });
                        }

                    }
                }).start();

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Holds the dialog that ProgressManager opens with "on" so a later "off" can close it.
     */
    ProgressDialog progressDialog;

    /**
     * Calling "off" before any "on", or passing a null per, throws inside the try and is only
     * printed.
     */
    public void ProgressManager(Context c, String per, String text) {
        try {
            switch (per.toString()) {
                // "on" shows a message dialog that the back button cannot close, and "off" closes
                // it. Any other value does nothing.
                case "on":
                    progressDialog = new ProgressDialog(c);
                    // Null number and percent formats hide the progress count and percentage,
                    // leaving only the message.
                    progressDialog.setProgressNumberFormat(null);
                    progressDialog.setMessage(text + "....");
                    progressDialog.setProgressPercentFormat(null);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false); //don't allow user to cancel progressbar by pressing back
                    progressDialog.show();
                    break;
                case "off":
                    progressDialog.dismiss();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dialog that sets the start of the report range, mirroring the end-date dialog.
     */
    public static class DatePickerFragmentfrom extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Start of the report range: the chosen day at 00:00:00.000
            Calendar fromDt = Calendar.getInstance(Locale.ENGLISH);
            // The start time is fixed at midnight of the chosen day, the first millisecond that
            // the range includes.
            fromDt.set(year, month, day, 0, 0, 0);
            fromDt.set(Calendar.MILLISECOND, 0);
            String selectedDate = DateFormat.format("dd-MMM-yyyy", fromDt).toString();
            date1 = selectedDate;
            starttimestamp = fromDt.getTimeInMillis();
            txt_fromdate.setText(selectedDate);
            try {
                Toast.makeText(getActivity(), "Sync in progress...", Toast.LENGTH_LONG).show();
                new Thread(new Runnable() {
                    public void run() {
                        // Same clear-and-sync sequence as the end-date dialog, using the new start
                        // and the current end.
                        dbTrans.DB_ClearTable(DBUtilities.TB_billing);
                        boolean billres = IONFunctions.syncBill(starttimestamp, endtimestamp);
                        // The screen refreshes only after a successful sync.
                        if (billres) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showreport();
                                }
                            });
                        }

                    }
                }).start();

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }

}
