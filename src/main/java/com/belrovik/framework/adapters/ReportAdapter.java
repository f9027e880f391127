/*
 * Binds bill report records to list rows that show the customer name, the discount and the net
 * amount, and supports drag-to-swap and swipe-to-dismiss from the listviewanimations library.
 * Swaps and dismissals change the backing list in place. Ids come from each record's own id and
 * hasStableIds is true, so the list view can follow a record as it moves. Row shading follows the
 * record id rather than the position.
 */
package com.belrovik.framework.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovik.adaptermodels.DummyReportModel;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.Collections;

public class ReportAdapter extends BaseAdapter implements Swappable,OnDismissCallback{

    /**
     * The caller's list, used directly, so swaps and removals here change that list too.
     */
    private ArrayList<DummyReportModel> mDummyModelList;

    private LayoutInflater mInflater;
    private Context mContext;
    private boolean mShouldShowDragAndDropIcon;


    public ReportAdapter(Context lContext, final ArrayList<DummyReportModel> lDummyModelList , boolean shouldShowDragAndDrop) {

        this.mContext = lContext;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDummyModelList = lDummyModelList;
        mShouldShowDragAndDropIcon = shouldShowDragAndDrop;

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
    public long getItemId(final int i) {

        // Returns the record's id, not its position, which fits hasStableIds because the id stays
        // with a record across swaps.
        return mDummyModelList.get(i).getId();
    }

    @Override
    public void swapItems(int i, int i1) {
        // Exchanges the two records in place; no change notification is sent here.
        Collections.swap(mDummyModelList,i,i1);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.adapter_bill_report, viewGroup, false);
                holder = new ViewHolder();

                holder.billamount = (TextView) view.findViewById(R.id.txt_report_listadapter_amount);
                holder.custname = (TextView) view.findViewById(R.id.txt_report_listadapter_customer);
                holder.discount = (TextView) view.findViewById(R.id.txt_report_listadapter_discount);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DummyReportModel billModel = mDummyModelList.get(i);
            // The shade follows the record id, e.g. id 3 is tinted and id 4 is white, so a swapped
            // row keeps its color.
            if ((billModel.getId() % 2) == 1) {

                view.setBackgroundColor(Color.parseColor("#c8ddee"));

            } else {
                view.setBackgroundColor(Color.WHITE);
            }
            // The amount shown is the bill minus the discount, e.g. 500 and 50 give "450.00". The
            // name is set and both amounts are blanked first, so if a value does not parse as a
            // float the exception is printed and the row shows this bill's name with no amounts.
            holder.custname.setText(billModel.getcustname());
            holder.discount.setText("");
            holder.billamount.setText("");
            float totalbill=(Float.parseFloat(billModel.getbillamount()))-(Float.parseFloat(billModel.getdiscount()));
            holder.discount.setText(String.format("%.2f",Float.parseFloat(billModel.getdiscount())));
            holder.billamount.setText(String.format("%.2f",totalbill));

        } catch (Exception e) {

            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDismiss(@NonNull ViewGroup viewGroup, @NonNull int[] ints) {
        // Each dismissed position is removed from the backing list in the order it arrives, then
        // the list view is told once.
        for (int position : ints) {
            // Each removal shifts later records down one place, so each position applies to the
            // list as left by the removals before it.
            remove(position);
        }
        notifyDataSetChanged();
    }

    public void remove(int i) {
        // Removes by index; an index out of range throws IndexOutOfBoundsException.
        mDummyModelList.remove(i);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class ViewHolder {

        TextView billamount;
        TextView custname;
        TextView discount;
    }

}
