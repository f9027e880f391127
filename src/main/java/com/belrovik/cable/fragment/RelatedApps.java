package com.belrovik.cable.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cablelinks.cable.R;

public class RelatedApps extends Fragment {

	public RelatedApps() {
	}

	public static RelatedApps newInstance() {
		RelatedApps fragment = new RelatedApps();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Requests a visible soft keyboard and a resizing window while this page is shown.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Starts as null so that a failure anywhere in the try block below still leaves a value to
		// return.
		View view = null;

		try {

		view = inflater.inflate(R.layout.related_apps,
				container, false);

		LinearLayout sellowaLayout = (LinearLayout) view.findViewById(R.id.sellowa);
		LinearLayout beakpayLayout = (LinearLayout) view.findViewById(R.id.beakpay);
		LinearLayout cableLayout = (LinearLayout) view.findViewById(R.id.cable);
		LinearLayout livetvLayout = (LinearLayout) view.findViewById(R.id.livetv);

		sellowaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market scheme is handled by the store app. If none is installed,
				// startActivity throws ActivityNotFoundException and the toast is shown.
				Uri uri = Uri.parse("market://details?id=" + "com.example.shopapp");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK together with CLEAR_TASK starts the store page in its own task,
				// clearing any task it already had, instead of stacking it on this app's back
				// stack.
				goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				try {
					startActivity(goToMarket);
					getActivity();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Same pattern as the first tile, with its own package id.
		beakpayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + "com.example.shopapp_new");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				try {
					startActivity(goToMarket);
					getActivity();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});




		cableLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + "com.example.payapp");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				try {
					startActivity(goToMarket);
					getActivity();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}
			}
		});

		livetvLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=" + "com.example.newsapp");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				try {
					startActivity(goToMarket);
					getActivity();
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
				}

			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}


}
