/*
 * Supplies package rows that each show a name and a rate, with a background that alternates by
 * model id. It implements ListViewAnimations' Swappable and OnDismissCallback. Drag-swaps and
 * swipe-dismisses change the held list directly, and ids taken from the models stay stable across
 * those moves.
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

import com.belrovik.adaptermodels.DummyPackageModel;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.util.Swappable;

import java.util.ArrayList;
import java.util.Collections;

public class PackageListAdapter extends BaseAdapter implements Swappable,
		OnDismissCallback {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<DummyPackageModel> mDummyModelList;
	private boolean mShouldShowDragAndDropIcon;

	public PackageListAdapter(Context context,
			ArrayList<DummyPackageModel> delegateList,
			boolean shouldShowDragAndDropIcon) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is held, not copied, so a swap or dismissal here also changes it.
		mDummyModelList = delegateList;
		mShouldShowDragAndDropIcon = shouldShowDragAndDropIcon;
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
		// Because hasStableIds() returns true, each row is identified by its model's id rather
		// than its position.
		return mDummyModelList.get(position).getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void swapItems(int positionOne, int positionTwo) {
		// For example, [A, B, C] with swap(0, 1) becomes [B, A, C].
		Collections.swap(mDummyModelList, positionOne, positionTwo);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_package,
						parent, false);

					holder.amount = (TextView) convertView
							.findViewById(R.id.txt_package_amount);
					holder.packagename = (TextView) convertView
							.findViewById(R.id.txt_package_pakagename);


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DummyPackageModel model = mDummyModelList.get(position);
			// Alternate row colours by id parity.
			if(model.getId()%2 == 1) {
				convertView.setBackgroundColor(Color.parseColor("#c8ddee"));
			}else{
				convertView.setBackgroundColor(Color.WHITE);
			}
			holder.packagename.setText(model.getpackagename());
			holder.amount.setText(model.getpackagerate());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	@Override
	public void onDismiss(@NonNull final ViewGroup listView,
			@NonNull final int[] reverseSortedPositions) {
		// The positions come highest first, so each removal leaves the lower indexes unchanged.
		// For example, [A, B, C] with {2, 0} becomes [A, B] and then [B].
		for (int position : reverseSortedPositions) {
			remove(position);
		}
		// One refresh follows all the removals.
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mDummyModelList.remove(position);
	}

	/**
	 * This caches the two text views of one inflated row.
	 */
	private static class ViewHolder {
		TextView packagename;
		TextView amount;

	}

}
