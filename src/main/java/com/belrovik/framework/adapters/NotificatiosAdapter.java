/*
 * Shows notification rows, each with a date and a note, from a list of DuumyNotificationModel
 * entries. Each model stores its date as a string of epoch milliseconds, and the row converts it
 * to a short day-month-year text. The model list is held in a static field, so it is shared by
 * every instance of this adapter.
 */
package com.belrovik.framework.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovik.adaptermodels.DuumyNotificationModel;
import com.cablelinks.cable.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NotificatiosAdapter extends BaseAdapter {
	Long billdate;
	private LayoutInflater mInflater;
	boolean[] checkedItems;
	private Context mContext;
	/**
	 * This field is static, so constructing a new adapter replaces the list that every existing
	 * instance reads.
	 */
	public static ArrayList<DuumyNotificationModel> mDummyModelList;
	private boolean mShouldShowDragAndDropIcon;

	public NotificatiosAdapter(Context context,
			ArrayList<DuumyNotificationModel> delegateList) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDummyModelList = delegateList;

	}

	@Override
	public int getCount() {
		return mDummyModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDummyModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_noti_display,
						parent, false);

				holder.date_display = (TextView) convertView
						.findViewById(R.id.tv_date_display);
				holder.notification_data = (TextView) convertView
						.findViewById(R.id.notification_data_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DuumyNotificationModel model = mDummyModelList.get(position);
			// Long.parseLong throws on an empty or non-numeric string. The catch then leaves this
			// row's date and note as they were, which for a recycled row means the earlier item's
			// text.
			String date_ = model.getDatee();
			Calendar cal = Calendar.getInstance(Locale.ENGLISH);
			cal.setTimeInMillis(Long.parseLong(date_));
			// This sets year, month and day to the values they already hold, so the time of day is
			// untouched. The "dd-MMM-yy" pattern leaves the time out anyway, giving a two-digit
			// day, a short month name and a two-digit year.
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			String date = DateFormat.format("dd-MMM-yy", cal).toString();
			holder.date_display.setText(date);
			holder.notification_data.setText(model.getnotinote());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	private static class ViewHolder {
		TextView date_display;
		TextView notification_data;
	}

}
