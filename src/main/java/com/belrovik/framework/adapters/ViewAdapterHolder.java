/*
 * Holds a nested row holder type with two public text view fields.
 */
package com.belrovik.framework.adapters;

import android.widget.TextView;

public class ViewAdapterHolder {

	public static class viewHolder {
		public TextView tv1;
		public TextView tv2;
	}
}
