/*
 * Backs the drawer ListView with the menu list that DummyContent gives once, in the constructor;
 * item ids are the row positions. getView reuses rows through a holder stored in each view's tag.
 */
package com.belrovik.framework.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrovik.adaptermodels.DummyMenu;
import com.belrovik.framework.adapterutils.DummyContent;
import com.cablelinks.cable.R;

import java.util.ArrayList;

/**
 * Drawer rows: icon glyph, label and, on Sync, the pending badge.
 */
public class DrawerMediaAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<DummyMenu> mDummyModelList;

	public DrawerMediaAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDummyModelList = DummyContent.getDrawerMediaDummyList(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewAdapterHolder.viewHolder holder;
		// A fresh row is inflated and its two text views are kept in the holder; recycled rows
		// reach them again through the tag.
		if (convertView == null) {
			holder = new ViewAdapterHolder.viewHolder();
			convertView = mInflater.inflate(R.layout.drawer_media_row, parent, false);
			holder.tv1 = (TextView) convertView.findViewById(R.id.txt_drawer_icon);
			holder.tv2 = (TextView) convertView.findViewById(R.id.txt_drawer_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewAdapterHolder.viewHolder) convertView.getTag();
		}
		DummyMenu menu = mDummyModelList.get(position);
		holder.tv1.setText(menu.getIconRes());
		holder.tv2.setText(menu.getText());
		// Only Sync carries a badge; null, "" and "0" mean nothing pending.
		TextView badge = (TextView) convertView.findViewById(R.id.txt_drawer_badge);
		// The badge is looked up on every bind rather than kept in the holder. Both its text and
		// its visibility are set each time, because a recycled row may have shown another row's
		// count; e.g. "3" shows the badge, while "0" hides it.
		String count = menu.getsyncbalance();
		boolean show = count != null && count.length() > 0 && !count.equals("0");
		badge.setText(show ? count : "");
		badge.setVisibility(show ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
