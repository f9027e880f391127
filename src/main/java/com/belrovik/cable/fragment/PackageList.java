/*
 * Lists the stored packages by name and price, filters them by a name prefix, and adds new
 * packages by sending them to the server. onCreateView reads every package sorted by name; if
 * there are rows it fills the animated list, and if there are none it opens the add dialog at
 * once. Each edit of the search box reruns the read with a prefix filter and rebuilds or clears
 * the list. Refresh paths swap in a new instance through a posted fragment transaction. The add
 * dialog checks the network and its fields before a background thread uploads the package and
 * reports back on the UI thread.
 */
package com.belrovik.cable.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.cable.LeftMenusMediaActivity;
import com.belrovik.framework.adapters.PackageListAdapter;
import com.belrovik.framework.adapterutils.DummyContent;
import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

public class PackageList extends Fragment {

	/**
	 * Passed to setUpListView, which ignores its argument and always uses the alpha fade-in.
	 */
	public static final String LIST_VIEW_OPTION_4 = "Appearance animation (alpha)";

	private Fragment fragment;
	/**
	 * Static so that the static Refresh can reach the host. It is set on each onCreateView and
	 * shared by all instances.
	 */
	private static Activity mActivity;
	DynamicListView listview;




	EditText searchfield;
	ImageButton refreshbtn,add_package;

	DBTransactionFunctions dbTrans;
	private Handler mHandler;
	/**
	 * Result of the latest read. appearanceAnimate builds the list from whatever is held here, so
	 * this must be filled before setUpListView is called.
	 */
	DBResponseDataTypes.ReadResponse rresponse;

	TextView x;

	private ProgressDialog pDialog;
	/**
	 * Only the dialog most recently shown through showConnectingProgreesDialog is kept here.
	 */
	private static ProgressDialog conectingDialog;
	public PackageList() {
	}

	public static PackageList newInstance() {
		PackageList fragment = new PackageList();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_packagelist,
				container, false);
		pDialog = new ProgressDialog(getActivity());

		mActivity = getActivity();
		// The database helper comes from the application object, so the host activity's
		// application must be an AppFrameWork.
		dbTrans = ((AppFrameWork) getActivity().getApplication()).dbtransactionFunctions;
		mHandler = new Handler();
		refreshbtn = (ImageButton) v.findViewById(R.id.refresh);


		x = (TextView) v.findViewById(R.id.search_packagelistx);
		searchfield = (EditText) v.findViewById(R.id.search_packagefield);

		add_package = (ImageButton)v.findViewById(R.id.add_package);

		// A config value of "0" hides the add button; any other value keeps it visible and wires
		// it to the add dialog.
		String checkaddpackage =DBTransactionFunctions.getConfigvalue("add_package_customer");

		if(checkaddpackage.equals("0")){
			add_package.setVisibility(View.GONE);
		} else {
			add_package.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_package.setVisibility(View.VISIBLE);
					addPackage(v);
				}
			});
		}


		listview = (DynamicListView) v.findViewById(R.id.dynamic_packagelistview);

		try {
			// Reads all packages, names and prices only, ordered by name. If none are stored, the
			// add dialog opens right away. Any exception here is only logged and leaves the list
			// without an adapter.
			rresponse = dbTrans.DB_ReadRow(false, DBUtilities.TB_package,
					new String[]{DBUtilities.TB_package + "." + DBUtilities.KEY_package_name,
							DBUtilities.TB_package + "." + DBUtilities.KEY_package_price},
					null, null, null, null,DBUtilities.TB_package + "." + DBUtilities.KEY_package_name, null);
			if (rresponse.count > 0) {
				setUpListView(LIST_VIEW_OPTION_4);
			}else{
				addPackage(v);
			}


		} catch (Exception e) {
			Utilities.errorLog("pakageList-main", e.toString());
		}

		x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Clearing the text fires afterTextChanged. With an empty prefix the filter
				// matches every non-null name, which restores the full list.
				searchfield.setText("");

			}
		});

		refreshbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh instance rereads the table; the replace is posted instead of run inline.
				fragment = PackageList.newInstance();
				commitFragment(fragment);
			}
		});

		searchfield.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				try{

					// Quotes are doubled so the search text stays inside the SQL literal
					String where = DBUtilities.TB_package + "." + DBUtilities.KEY_package_name
							+ " like '"+ searchfield.getText().toString().replace("'", "''")+"%'";


					// Typing Gold runs a filter of name like 'Gold%', and O'Neil becomes
					// 'O''Neil%'. The match is by prefix only, and a read runs on every change to
					// the text.
					rresponse = dbTrans.DB_ReadRow(false, DBUtilities.TB_package,
							new String[]{DBUtilities.TB_package + "." + DBUtilities.KEY_package_name,
									DBUtilities.TB_package + "." + DBUtilities.KEY_package_price},
							where, null, null,
							null,DBUtilities.TB_package + "." + DBUtilities.KEY_package_name, null);


					if (rresponse.count > 0) {
						setUpListView(LIST_VIEW_OPTION_4);

					}
					else{
						// When nothing matches, the adapter is removed so the list shows nothing
						// instead of the previous results.
						listview.setAdapter(null);


					}
				} catch (Exception e) {
					e.printStackTrace();
					Utilities.errorLog("pakageList-search_change", e.toString());
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});



		return v;
	}



	/**
	 * Posting defers the transaction to the handler's thread, which is the UI thread that created
	 * the handler in onCreateView. It runs after the current callback returns.
	 */
	public void commitFragment(Fragment fragment) {
		mHandler.post(new CommitFragmentRunnable(fragment));
	}

	/**
	 * Uses the activity saved by the last onCreateView. That activity must be a
	 * LeftMenusMediaActivity, and before any view has been made mActivity is null.
	 */
	public static void Refresh() {

		((LeftMenusMediaActivity) mActivity).commitFragment(newInstance());
	}

	/**
	 * Opens the add-package dialog. Save first checks the network, then that each field is filled,
	 * then that the tax parses as an integer no greater than 100. Only after that does it show the
	 * progress dialog and upload on a new thread. The dialog stays open after a failed upload so
	 * the user can correct the code and retry; it closes on success or when there is no network.
	 */
	public void addPackage(View v) {

		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_add_package);

		TextView btndialogcancel = (TextView)dialog.findViewById(R.id.dialog_media_cancel);
		TextView btndialogsave = (TextView) dialog.findViewById(R.id.dialog_media_save);

		btndialogcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btndialogsave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					try {

						if (Utilities.CheckNet(CustomerList.cnt)) {

							final EditText edt_package_code = (EditText)dialog.findViewById(R.id.edt_add_new_package_code);
							final EditText edt_package_name = (EditText)dialog.findViewById(R.id.edt_add_new_package_name);
							final EditText edt_package_tax = (EditText)dialog.findViewById(R.id.edt_add_new_package_tax);
							final EditText edt_package_price = (EditText)dialog.findViewById(R.id.edt_add_new_package_price);
							final EditText edt_package_period = (EditText)dialog.findViewById(R.id.edt_add_new_package_periods);

							final String package_code = edt_package_code.getText().toString();
							final String package_name = edt_package_name.getText().toString();
							final String package_tax = edt_package_tax.getText().toString();
							final String package_price = edt_package_price.getText().toString();
							final String package_period = edt_package_period.getText().toString();

							// Each missing field shows a toast and returns with the dialog left
							// open.
							if (edt_package_code.getText().toString().length() == 0) {
								Utilities.showNormalToast(getActivity(), "Enter package code!");
								return;
							} else if (edt_package_name.getText().toString().length() == 0) {
								Utilities.showNormalToast(getActivity(), "Enter package name!");
								return;
							} else if (edt_package_tax.getText().toString().length() == 0) {
								// An empty tax fails the parse below and ends up in the catch
								Utilities.showNormalToast(getActivity(), "Enter package tax!");
							} else if (edt_package_price.getText().toString().length() == 0) {
								Utilities.showNormalToast(getActivity(), "Enter package price!");
								return;
							} else if (edt_package_period.getText().toString().length() == 0) {
								Utilities.showNormalToast(getActivity(), "Enter period!");
								return;
							}

							// Parses the tax as an integer: 18 and 100 pass, 150 is refused with a
							// toast. Text such as 12.5 throws and is caught by the outer catch,
							// which only prints a stack trace.
							int tax = Integer.valueOf(Integer.parseInt(package_tax));
							if(tax > 100){
								Utilities.showNormalToast(getActivity(), "Package tax should be less than 100");

							} else {

								pDialog.setMessage("Adding new package, please wait.");
								pDialog.show();

								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// The upload runs off the UI thread. If the fragment
											// has been detached by the time getActivity() is
											// called, it returns null and the exception lands in
											// the catch below.
											IONFunctions ionFunctions = new IONFunctions(getActivity());
											final boolean status = ionFunctions.syncPackagetoserver(package_code,
													package_name,package_tax, package_price,package_period);
											if (pDialog.isShowing()) {
												pDialog.cancel();
											}

											// Toasts and the dialog must be touched on the UI
											// thread, so the outcome is posted there.
											getActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (status) {
														Toast.makeText(getActivity(), "Package added successfully ", Toast.LENGTH_SHORT).show();
														dialog.cancel();

													} else {
														Toast.makeText(getActivity(), "Could not add package. Please check  code/internet connection.", Toast.LENGTH_SHORT).show();
													}

												}
											});

										} catch (Exception e) {
											e.printStackTrace();
											if (pDialog.isShowing()) {
												pDialog.cancel();
											}
										}
									}
								});

								thread.start();
							}
						} else {
							// Without a network the dialog is closed and nothing is uploaded.
							if (pDialog.isShowing()) {
								pDialog.cancel();
							}
							Utilities.showNormalToast(CustomerList.cnt, "No internet connection");
							dialog.cancel();
						}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Shows or hides a progress dialog that the user cannot cancel. With show true it makes a new
	 * dialog and keeps it in the static field, replacing any earlier reference; with false it
	 * cancels the one kept. Calling with false before any show finds no dialog, and the resulting
	 * exception is printed and swallowed.
	 */
	public static void showConnectingProgreesDialog(Context context,
													Boolean show, String message) {
		try {
			if (show) {
				conectingDialog = new ProgressDialog(context);
				conectingDialog.setMessage(message);
				conectingDialog.show();
				conectingDialog.setCancelable(false);
				System.out.println("Shown dialog");
			} else {
				conectingDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Holds the fragment to swap in until the handler runs it.
	 */
	private class CommitFragmentRunnable implements Runnable {

		private Fragment fragment;

		public CommitFragmentRunnable(Fragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			try {
				// Replaces whatever is in content_frame; any exception from the transaction is
				// only printed.
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Ignores the animation name and always builds the fade-in adapter from the current rresponse.
	 */
	private void setUpListView(String animation) {
		appearanceAnimate(0);
	}

	private void appearanceAnimate(int duration) {

		try {
			PackageListAdapter adapter = new PackageListAdapter(mActivity,
					DummyContent.getDummyModelPackageModel(rresponse),false);
			// The alpha adapter wraps the package adapter and is given the list view before being
			// attached as that view's adapter.
			AnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);

			animAdapter.setAbsListView(listview);
			listview.setAdapter(animAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			Utilities.errorLog("pakageList-appearanceAnimate", e.toString());
		}

	}

}
