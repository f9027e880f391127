/*
 * Binds due-reminder records to list rows that show the name with the customer id, the amount, the
 * phone, the last payment date and the last SMS time, and lets the user tick rows to pick phone
 * numbers. getView restores each row's tick from checkedItems. One shared checkbox listener gets
 * the row position from a view tag and updates both checkedItems and mMobileNoArr. getMobileNo
 * then returns the picked numbers as one comma-joined string. The last SMS time is read from the
 * database for each row every time that row is bound.
 */
package com.belrovik.framework.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belrovik.adaptermodels.Dummy_Duereminder;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.cablelinks.cable.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ReminderAdapter extends BaseAdapter {
    /**
     * The list this adapter shows, held as given.
     */
    public ArrayList<Dummy_Duereminder> mDummyModelList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Phone numbers of the ticked rows, each kept once, in the order they were first ticked; the
     * constructor replaces this list with a new empty one.
     */
    public ArrayList<String> mMobileNoArr = new ArrayList<String>();
    /**
     * One tick flag per position, sized once in the constructor from the list's size at that time;
     * a position at or past that size makes getView fail into its catch.
     */
    boolean[] checkedItems;
    private boolean mShouldShowDragAndDropIcon;
    Long billdate;

    public ReminderAdapter(FragmentActivity activity,
                           ArrayList<Dummy_Duereminder> mDummyModelList) {
        this.mDummyModelList = mDummyModelList;
        this.mContext = activity;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedItems = new boolean[this.mDummyModelList.size()];
        mMobileNoArr = new ArrayList<String>();
    }


    @Override
    public int getCount() {
        return mDummyModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDummyModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it changes whenever the list's order or contents
        // change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        try {
            ViewHolder holder;
            // A new row is inflated and its views are looked up once into a holder kept as the
            // row's tag; a recycled row reuses that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.adapter_duereminder, viewGroup, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.txt_cust_name);
                holder.amount = (TextView) convertView.findViewById(R.id.txt_cust_Due);
                holder.date = (TextView) convertView.findViewById(R.id.txt_cust_lbiil_date);
                holder.chckbox = (CheckBox) convertView.findViewById(R.id.reminder_check);
                holder.phone = (TextView) convertView.findViewById(R.id.txt_cust_phone);
                holder.smsdate = (TextView) convertView.findViewById(R.id.txt_cust_sms_date);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is detached before the saved state is restored, on new and recycled
            // rows alike. Otherwise setChecked would fire it with the old row's position tag and
            // change that row's selection.
            holder.chckbox.setOnCheckedChangeListener(null);
            holder.chckbox.setChecked(checkedItems[i]);
            // Odd positions get a light gray background and even ones white; this is set on every
            // bind because a recycled row keeps the last color it was given.
            if (i % 2 == 1) {
                convertView.setBackgroundColor(Color.LTGRAY);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            // Shown as the name followed by the customer id in brackets, e.g. id 12 gives
            // "Name(12)".
            holder.name.setText(mDummyModelList.get(i).getname()+ "("+mDummyModelList.get(i).getcustId()+")");
            holder.amount.setText(mDummyModelList.get(i).getamount());
            holder.phone.setText(mDummyModelList.get(i).getphone());
            String datenew =mDummyModelList.get(i).getpaymentdate();
            // Read from the database on each bind; the string "0" means no SMS is recorded and
            // blanks the field, and any other value is parsed as epoch milliseconds.
            String lastSmsDate = DBTransactionFunctions.getLastSmsDate(mDummyModelList.get(i).getcustId());
            if("0".equalsIgnoreCase(lastSmsDate)) {
                holder.smsdate.setText("");
            }else{
                Calendar smsCreateDate = Calendar.getInstance(Locale.ENGLISH);
                smsCreateDate.setTimeInMillis(Long.parseLong(lastSmsDate));
                // This three-argument set changes only the year, month and day, and to their own
                // values, so the time of day is kept and the hh:mm part shows it on a 12-hour
                // clock.
                smsCreateDate.set(smsCreateDate.get(Calendar.YEAR),
                        smsCreateDate.get(Calendar.MONTH), smsCreateDate.get(Calendar.DAY_OF_MONTH));
                String smsDate = DateFormat.format("dd-MMM-yy hh:mm", smsCreateDate).toString();
                holder.smsdate.setText(smsDate);}


                // An empty payment date blanks the field; any other value must be epoch
                // milliseconds, or parseLong throws and the catch leaves the later fields unset
                // and the checkbox without its listener for this bind.
                if("".equalsIgnoreCase(datenew))
            {
                holder.date.setText("");
            }
            else{

                Calendar createdDate = Calendar.getInstance(Locale.ENGLISH);
                createdDate.setTimeInMillis(Long.parseLong(datenew));
                createdDate.set(createdDate.get(Calendar.YEAR),
                        createdDate.get(Calendar.MONTH), createdDate.get(Calendar.DAY_OF_MONTH));
                String ndate = DateFormat.format("dd-MMM-yy", createdDate)
                        .toString();
                holder.date.setText(ndate);
            }
            // The listener is put back only after setChecked above, and the tag is refreshed so
            // the listener reads this row's position.
            holder.chckbox.setOnCheckedChangeListener(onCheckedListener);
            holder.chckbox.setTag(R.id.reminder_check, i);


        } catch (Exception e) {

            // Any failure is printed and the row is returned as far as it was bound.
            e.printStackTrace();
        }
        return convertView;
    }



    private static class ViewHolder {
        TextView name;
        TextView amount;
        TextView date;
        CheckBox chckbox;
        TextView phone;
        TextView smsdate;
    }

    CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The position comes from the tag set in getView, and the phone number is read from
            // that entry of the list.
            int getPosition = (Integer) buttonView.getTag(R.id.reminder_check);
            String mobileno = mDummyModelList.get(getPosition).getphone();
            if (isChecked) {
                checkedItems[getPosition] = true;
                // The contains check keeps the list free of duplicates, so two rows with the same
                // number add it once.
                if (!mMobileNoArr.contains(mobileno))
                    mMobileNoArr.add(mobileno);
            } else {
                checkedItems[getPosition] = false;
                if (mMobileNoArr.contains(mobileno))
                    mMobileNoArr.remove(mobileno);
            }
            System.out.println("selected mobile no are..." + mMobileNoArr);
        }
    };
    public String getMobileNo() {
        String strMobileNo = "";
        // No ticked rows give an empty string; numbers A and B give "A,B".
        if (mMobileNoArr.size() > 0) {
            strMobileNo = TextUtils.join(",", mMobileNoArr);
        }
        System.out.println("sending mobile no are:" + strMobileNo);
        return strMobileNo;
    }

}
