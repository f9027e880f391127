/*
 * Builds a twelve-month horizontal bar chart where every bar is zero except the current month's,
 * which holds this month's collected income. onCreateView fixes a range from the first of the
 * month to now, reads the bills in that range joined to their customers, sums each bill's amount
 * less its discount, and puts the total on the current month's bar before styling the chart. The
 * range bounds and the last query result live in static fields, so each new view overwrites what
 * the previous one left.
 */
package com.belrovik.cable.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.cablelinks.cable.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class GraphicalReports extends Fragment {

	static Context mContext;
    /**
     * Rows of the latest query; static, so it is shared by every instance and replaced on each
     * onCreateView.
     */
    static DBResponseDataTypes.ReadResponse rresponse;
    static DBTransactionFunctions dbTrans;

	static BaseAdapter adapter;
	static AnimationAdapter animAdapter;

	private static List<String> list = new ArrayList<String>();

	public GraphicalReports() {
	}

	public static GraphicalReports newInstance() {
		GraphicalReports fragment = new GraphicalReports();
		return fragment;
	}

	/**
	 * Upper bound of the bill-date range: the moment the view was built, in epoch milliseconds. It
	 * is public and static, so it changes whenever a new view is created.
	 */
	public static long endtimestamp;

	/**
	 * Lower bound of the same range: midnight in the device zone on the first of the current
	 * month. It is set before the query string is built.
	 */
	public static long starttimestamp;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Asks for the soft keyboard to be shown and for the window to resize around it while this
		// screen is up.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		View view = inflater.inflate(R.layout.barchart,
				container, false);

		mContext = getActivity();


		Calendar cal = Calendar.getInstance();
		// The month that picks the bar below is read from this GMT calendar, while the range start
		// is computed in the device zone, so near a month boundary the two can name different
		// months.
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		System.out.println("current date: "+cal.getTime());

		// Epoch milliseconds do not depend on the zone, so this is simply the current instant.
		endtimestamp = cal.getTimeInMillis();

		// Step back to the first day of the current month
		Calendar time = Calendar.getInstance();
		// The 1st at 00:00:00.000 in the device zone, so all of the month's bills count.
		time.set(time.get(Calendar.YEAR), time.get(Calendar.MONTH), 1, 0, 0, 0);
		time.set(Calendar.MILLISECOND, 0);
		System.out.println("date before 30 days : "+time.getTime());

		starttimestamp = time.getTimeInMillis();


		// Inner join on customer id, so a bill with no matching customer row is left out. The
		// bounds are pasted in as quoted millisecond numbers, and BETWEEN includes both ends, so a
		// bill stamped exactly now still counts.
		String query = "Select "+ DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_id +","


				+ DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_billamount

				+","+ DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_custid +","


				+ DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_billdate +","

				+ DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_name +","

				+ DBUtilities.TB_billing + "." + DBUtilities.KEY_Bill_discount

				+ " from "+ DBUtilities.TB_billing + "," +DBUtilities.TB_customer

				+" where "+ DBUtilities.TB_customer + "." + DBUtilities.KEY_customer_id


				+"=" +

				DBUtilities.TB_billing+ "." +DBUtilities.KEY_Bill_custid


				+ " AND "

				+ DBUtilities.TB_billing+ "." + DBUtilities.KEY_Bill_billdate+ " between '"+starttimestamp+"' AND '"+endtimestamp+"'";

		// dbTrans is not assigned in this class, so it has to be set before this view is created.
		rresponse = dbTrans.DB_ReadRowusingQuery(query);

		// Net income of the month: a bill of 500 with a discount of 50 adds 450. An empty result
		// leaves 0, and the bar is drawn at zero. A value parseFloat can't read throws here, and
		// nothing in this method catches it.
		float sumincome =0;
		if(rresponse.count>0){
			for(int i=0;i<rresponse.count;i++){
				float amt = Float.parseFloat(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_Bill_billamount));
				float disct = Float.parseFloat(rresponse.responsedata.get(i).data.get(DBUtilities.KEY_Bill_discount));
				float pureamt = amt - disct;

				sumincome +=  pureamt;
			}
		}

		HorizontalBarChart BarChart1=(HorizontalBarChart)view.findViewById(R.id.barchart);




			// One label per month; label position n matches x index n of the entries below.
			ArrayList<String> labels = new ArrayList<String>();
			labels.add("JAN");
			labels.add("FEB");
			labels.add("MAR");
			labels.add("APR");
			labels.add("MAY");
			labels.add("JUN");

			labels.add("JUL");
			labels.add("AUG");
			labels.add("SEPT");
			labels.add("OCT");
			labels.add("NOV");
			labels.add("DEC");

			ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

			// Every month starts at zero; only the current month is filled in below.
			entries.add(new BarEntry(0f, 0));
			entries.add(new BarEntry(0f, 1));
			entries.add(new BarEntry(0f, 2));
			entries.add(new BarEntry(0f, 3));
			entries.add(new BarEntry(0f, 4));
			entries.add(new BarEntry(0f, 5));

			entries.add(new BarEntry(0f, 6));
			entries.add(new BarEntry(0f, 7));
			entries.add(new BarEntry(0f, 8));
			entries.add(new BarEntry(0f, 9));
			entries.add(new BarEntry(0f, 10));
			entries.add(new BarEntry(0f, 11));

		// Replace the current month's empty bar with this month's collection
		if((cal.get(Calendar.MONTH))+1 == 1){
			entries.remove(0);
			entries.add(new BarEntry(sumincome, 0));
		}
		else if((cal.get(Calendar.MONTH))+1 == 2){
			entries.remove(1);
			entries.add(new BarEntry(sumincome, 1));
		}
		else if((cal.get(Calendar.MONTH))+1 == 3){
			entries.remove(2);
			entries.add(new BarEntry(sumincome, 2));
		}
		else if((cal.get(Calendar.MONTH))+1 == 4){
			entries.remove(3);
			entries.add(new BarEntry(sumincome, 3));
		}
		else if((cal.get(Calendar.MONTH))+1 == 5){
			entries.remove(4);
			entries.add(new BarEntry(sumincome, 4));
		}
		else if((cal.get(Calendar.MONTH))+1 == 6){
			entries.remove(5);
			entries.add(new BarEntry(sumincome, 5));
		}
		else if((cal.get(Calendar.MONTH))+1 == 7){
			entries.remove(6);
			entries.add(new BarEntry(sumincome, 6));
		}
		else if((cal.get(Calendar.MONTH))+1 == 8){
			entries.remove(7);
			entries.add(new BarEntry(sumincome, 7));
		}
		else if((cal.get(Calendar.MONTH))+1 == 9){
			entries.remove(8);
			entries.add(new BarEntry(sumincome, 8));
		}
		else if((cal.get(Calendar.MONTH))+1 == 10){
			entries.remove(9);
			entries.add(new BarEntry(sumincome, 9));
		}
		else if((cal.get(Calendar.MONTH))+1 == 11){
			entries.remove(10);
			entries.add(new BarEntry(sumincome, 10));
		}
		else if((cal.get(Calendar.MONTH))+1 == 12){
			entries.remove(11);
			entries.add(new BarEntry(sumincome, 11));
		}



			// Colors are cycled from the library's COLORFUL_COLORS template, and value text is
			// drawn at size 18.
			BarDataSet bardataset = new BarDataSet(entries, "Collection");
		bardataset.setValueTextSize(18f);

		bardataset.setColors(ColorTemplate.COLORFUL_COLORS);




			BarChart1.setData(new BarData(labels, bardataset));
			// Bars grow along the value axis over 3000 ms.
			BarChart1.animateY(3000);

		BarChart1.setDescription("Monthly Collection Report");
		BarChart1.setDescriptionTextSize(14);
		XAxis bottomAxis = BarChart1.getXAxis();

			BarChart1.getXAxis().setTextSize(13);

		// Tilts the month labels by -45 degrees.
		bottomAxis.setLabelRotationAngle(-45f);

		BarChart1.setHorizontalScrollBarEnabled(false);
		BarChart1.getXAxis().setDrawGridLines(false);
		BarChart1.getXAxis().setDrawAxisLine(false);
		BarChart1.getDrawingCache(false);

		BarChart1.getAxisLeft().setDrawTopYLabelEntry(false);
		BarChart1.getAxisLeft().setDrawTopYLabelEntry(false);
		BarChart1.getAxisLeft().setDrawLimitLinesBehindData(true);


			BarChart1.getAxisLeft().setDrawAxisLine(false);
			BarChart1.getAxisLeft().setDrawZeroLine(true);

			BarChart1.getAxisLeft().setDrawGridLines(false);


		BarChart1.getAxisRight().setDrawZeroLine(true);
		BarChart1.getAxisRight().setDrawLimitLinesBehindData(true);
		BarChart1.getAxisRight().setDrawAxisLine(false);
		BarChart1.getAxisRight().setDrawGridLines(false);
		BarChart1.getAxisRight().setDrawTopYLabelEntry(false);
		// Values are drawn inside the bars instead of above them.
		BarChart1.setDrawValueAboveBar(false);


		return view;
	}

}
