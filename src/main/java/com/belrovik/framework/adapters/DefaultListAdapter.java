/*
 * Backs a list whose rows show two text values from each DummyModel, using a layout chosen by the
 * caller. It implements the ListViewAnimations interfaces for drag-to-swap and swipe-to-dismiss.
 * Both gestures change the held list directly, and stable model ids let the list follow each item
 * as it moves. Undo views are passed through rather than built.
 */
package com.belrovik.framework.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovik.adaptermodels.DummyModel;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.undo.UndoAdapter;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.Collections;

public class DefaultListAdapter extends BaseAdapter implements Swappable,
		UndoAdapter, OnDismissCallback {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<DummyModel> mDummyModelList;
	private boolean mShouldShowDragAndDropIcon;
	int inflatelayout;

	/**
	 * The list is held rather than copied, so swaps and removals also change the caller's list.
	 * inflatelayout is the resource id used for every new row.
	 */
	public DefaultListAdapter(Context context,
			ArrayList<DummyModel> delegateList,
			boolean shouldShowDragAndDropIcon, int layout) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDummyModelList = delegateList;
		mShouldShowDragAndDropIcon = shouldShowDragAndDropIcon;
		this.inflatelayout = layout;
	}

	@Override
	public int getCount() {
		return mDummyModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDummyModelList.get(position);
	}

	/**
	 * hasStableIds() returns true, so the id is the model's own id, which stays with its item
	 * across swaps and removals.
	 */
	@Override
	public long getItemId(int position) {
		return mDummyModelList.get(position).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void swapItems(int positionOne, int positionTwo) {
		// For example, [A, B, C] with swap(0, 2) becomes [C, B, A].
		Collections.swap(mDummyModelList, positionOne, positionTwo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewAdapterHolder.viewHolder holder;
		try {
			// A new row is inflated from the layout given to the constructor, which must hold
			// text_test1 and text_test2. Recycled rows get their holder back from the tag, and
			// every row is filled again on each call.
			if (convertView == null) {
				holder = new ViewAdapterHolder.viewHolder();
				convertView = mInflater.inflate(inflatelayout, parent,
						false);

				holder.tv1 = (TextView) convertView
						.findViewById(R.id.text_test1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.text_test2);
				convertView.setTag(holder);
			} else {
				holder = (ViewAdapterHolder.viewHolder) convertView.getTag();
			}

			DummyModel model = mDummyModelList.get(position);
			// A row shows the values stored under the model's first two keys, getkey(0) and
			// getkey(1).
			holder.tv1.setText(model.getdata(model.getkey(0)));
			holder.tv2.setText(model.getdata(model.getkey(1)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onDismiss(@NonNull final ViewGroup listView,
			@NonNull final int[] reverseSortedPositions) {
		// The positions arrive highest first, so each removal leaves the lower positions still
		// valid. For example, [A, B, C, D] with {3, 1} becomes [A, B, C] and then [A, C]. Removing
		// 1 first would shift D down to index 2, and removing 3 would then throw.
		for (int position : reverseSortedPositions) {
			remove(position);
		}
		// The view is told to refresh once, after all removals are done.
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mDummyModelList.remove(position);
	}

	@Override
	@NonNull
	public View getUndoView(int position, View convertView,
			@NonNull ViewGroup parent) {
		// This returns the recycled view unchanged, which may be null.
		return convertView;
	}

	@Override
	public View getUndoClickView(@NonNull View view) {
		// There is no clickable undo element, so null is returned.
		return null;
	}

}
