/*
 * Supplies list rows for complaints, where each row shows a customer name, a phone number and the
 * complaint text from a Dummy_Complaints entry. Views are inflated once and then reused, with a
 * static ViewHolder kept in each row's tag so that recycled rows skip the findViewById lookups.
 * Item ids are plain positions.
 */
package com.belrovik.framework.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovik.adaptermodels.Dummy_Complaints;
import com.cablelinks.cable.R;

import java.util.ArrayList;

public class Adapter_complaints extends BaseAdapter {
    Long billdate;
    private LayoutInflater mInflater;
    boolean[] checkedItems;
    private Context mContext;
    /**
     * Each adapter keeps the list it was built with. The caller's list is held, not copied.
     */
    public ArrayList<Dummy_Complaints> mDummyModelList;
    private boolean mShouldShowDragAndDropIcon;

    /**
     * checkedItems is sized to the list's length at construction, and it does not change if the
     * list later grows or shrinks.
     */
    public Adapter_complaints(FragmentActivity context,
                              ArrayList<Dummy_Complaints> delegateList) {
        mDummyModelList = delegateList;
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedItems = new boolean[mDummyModelList
                .size()];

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
        // The id is just the position, so a row's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            // A null convertView means there is no row to recycle. Only then is the layout
            // inflated and the holder built and stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.adapter_complaints, parent, false);
                holder.name = (TextView) convertView
                        .findViewById(R.id.txt_cust_name);

                holder.phone = (TextView) convertView
                        .findViewById(R.id.txt_cust_phone);
                holder.complaint = (TextView) convertView
                        .findViewById(R.id.txtComplaints);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // All three text views are rewritten on every call, so a recycled row shows none of
            // its earlier item's text.
            holder.complaint.setText(mDummyModelList.get(position).getComplaint_text());
            holder.name.setText(mDummyModelList.get(position).getCust_name());

            holder.phone.setText(mDummyModelList.get(position).getCust_phone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * This caches the three text views of one inflated row.
     */
    private static class ViewHolder {
        TextView name;
        TextView phone;
        TextView complaint;
    }

}
