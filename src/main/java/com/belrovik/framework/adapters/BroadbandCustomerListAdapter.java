/*
 * Binds a list of broadband customer records to RecyclerView rows and gives each row a call action
 * and a popup menu to edit the customer, print a bill, file a complaint, set a reminder or view
 * reminders. The row data comes from the list passed to the constructor, and each bind adds the
 * last bill date from DBTransactionFunctions and a reminder count from DummyContent. Edits,
 * complaints and reminders are sent with IONFunctions on new background threads, and the results
 * come back as toasts posted to the UI thread through the context cast to Activity. The reminder
 * dialog and DatePickerFragmentfrom share the chosen date through static fields, so the picker is
 * only useful after a reminder dialog has been opened.
 */
package com.belrovik.framework.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.adaptermodels.DummyCustomerModel;
import com.belrovik.adaptermodels.DuumyNotificationModel;
import com.belrovik.adaptermodels.Edit_Customer_Model;
import com.belrovik.cable.fragment.Broadband_CustomerList;
import com.belrovik.cable.fragment.CustomerList;
import com.belrovik.framework.adapterutils.DummyContent;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.utilities.CallUtility;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The context is cast to Activity to post results to the UI thread and to reach the fragment
 * manager, so it must be an Activity, not an application context.
 */
public class BroadbandCustomerListAdapter extends RecyclerView.Adapter<BroadbandCustomerListAdapter.MyViewHolder> {


    String date;
    Long billdate;
    private Context mContext;
    /**
     * custid, packid, reedem, c_status and packamount are overwritten on every bind, so they hold
     * the values of the row bound most recently, not of any chosen row. The row actions below read
     * dm directly instead.
     */
    public String custid;
    public String packid;
    public String packamount;
    public String reedem;
    public String c_status;
    private LayoutInflater mInflater;
    private CalendarView mCalendarView;
    /**
     * The list this adapter binds. getItemCount and onBindViewHolder both read this field.
     */
    public ArrayList<DummyCustomerModel> mDummyModelList;
    /**
     * Static, and replaced each time the Notifications menu item is picked, so it holds the
     * reminders of the last customer viewed.
     */
    public static ArrayList<DuumyNotificationModel> mReminderList;
    private boolean mShouldShowDragAndDropIcon;
    /**
     * Static because DatePickerFragmentfrom is a static class with no reference to the adapter; it
     * points at the date label of the most recently opened reminder dialog.
     */
    static TextView get_date;
    /**
     * The list is stored by reference, so later changes to it appear on the next bind.
     */
    public BroadbandCustomerListAdapter(Context context, ArrayList<DummyCustomerModel> items) {


        this.mContext = context;
        // Kept on the instance, while onCreateViewHolder inflates through the parent's context.
        this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDummyModelList = items;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches row views itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_broadband_customerlist, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // dm is final so the listeners created below capture this row's customer. A later bind of
        // the same holder installs new listeners for the new customer.
        final DummyCustomerModel dm = mDummyModelList.get(position);
        holder.name.setText(dm.getname() + "(" + dm.getcustId() + ")");
        holder.phone.setText(dm.getphone());

        // Concatenating with "" turns a null address into the text "null", so both a null field
        // and a stored "null" string take the blank branch below.
        String address = "" + dm.getcustomer_address();
        if (address.equals("null")) {
            // Both branches go through CustomerList.trimeName with 28, the null case with an empty
            // string.
            String add = CustomerList.trimeName("", 28);
            holder.address.setText(add);
        } else {
            String add = CustomerList.trimeName(address, 28);
            holder.address.setText(add);
        }

        // Non-negative balances display as advance, and zero counts as advance. Negative balances
        // display as due with the sign dropped, so "-150" shows "Due:" and "150.0". A non-numeric
        // amount is printed and shows blank, and the rest of the row is still bound.
        try {
            // A null amount makes parseFloat throw NullPointerException, and text such as "abc"
            // throws NumberFormatException. Both fall into the catch below.
            float amount = Float.parseFloat(dm.getamount());
            if (amount >= 0) {

                holder.txt_cust_amounttype.setText("Adv:");
                holder.amount.setText("" + amount);
                holder.amount.setTextColor(Color.parseColor("#006400"));
            } else {
                holder.txt_cust_amounttype.setText("Due:");
                holder.amount.setTextColor(Color.RED);
                amount = -1 * amount;
                holder.amount.setText("" + amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.txt_cust_amounttype.setText("");
            holder.amount.setText("");
        }
        holder.packagename.setText(dm.getpackagename());

        // These assignments repeat on every bind and overwrite the previous row's values.
        custid = dm.getcustId();
        packid = dm.getpackid();

        reedem = dm.getamount();
        c_status = dm.getStatus();

        // An empty result means no bill is recorded and the label is cleared. Any other value must
        // parse as epoch milliseconds, or the catch below clears the label.
        String lastbilldata = DBTransactionFunctions.getLastBillDate(dm.getcustId());
        if ("".equalsIgnoreCase(lastbilldata)) {
            holder.billdate.setText("");
        } else {
            try {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(Long.parseLong(lastbilldata));
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Shown as a two-digit day, the short month name and a two-digit year, separated
                // by hyphens.
                String fDate = DateFormat.format("dd-MMM-yy", calendar).toString();
                // Both strings have the same "MMM yyyy" form, so the contains test below holds
                // only when the month and year are equal.
                String strlastMonth = new SimpleDateFormat("MMM yyyy").format(calendar.getTime());
                Calendar todaycalendar = Calendar.getInstance();
                String strtodayday = new SimpleDateFormat("MMM yyyy").format(todaycalendar.getTime());
                // The month abbreviation is compared with its year, so a bill from the same month
                // of an earlier year shows red. Both strings use the default locale, so the
                // abbreviations match.
                if (strlastMonth.contains(strtodayday)) {
                    holder.billdate.setText(fDate);
                    holder.billdate.setTextColor(Color.parseColor("#006400"));
                } else {
                    holder.billdate.setText(fDate);
                    holder.billdate.setTextColor(Color.RED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.billdate.setText("");
            }
        }

        // The rent string is shown as stored and is not parsed, unlike the amount.
        holder.packagerent.setText(dm.getpackagerate());

        packamount = dm.getpackagerate();
        // The reminders are queried again on every bind, and the badge is hidden rather than
        // showing zero. For example, two reminders show a visible "2", and none hides the badge.
        int size = DummyContent.getnotificationmodel(dm.getcustId()).size();
        if (size > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("" + size);

        } else {
            holder.count.setVisibility(View.GONE);
        }

        // Only the exact status "1" gets the first colour; every other value, including "0" or
        // "2", gets the red resource.
        if (dm.getStatus().equals("1")) {

            holder.active.setBackgroundResource(R.color.execution_text_wh);

        } else {
            holder.active.setBackgroundResource(R.color.cpb_red);
        }

        // Dials the phone captured in dm, so the number is the row's own even after the shared
        // fields have moved on.
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities utils = new Utilities(mContext);
                utils.showNormalToast(mContext, "CALLING");
                CallUtility.callingfuction(mContext, dm.getphone());
            }
        });


        holder.bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown before its listener is attached; this works because item
                // clicks arrive later on the same UI thread.
                PopupMenu popup = new PopupMenu(mContext, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.customer_list_options_menu, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_customer: {

                                // The edit dialog is built anew on each choice, prefilled from dm
                                // and the stored customer details, and sent to the server only
                                // when every check in the save handler passes.
                                final Dialog dialog = new Dialog(mContext);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_ad_new_customer);

                                final EditText cus_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
                                final EditText cus_pay = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);
                                final EditText cus_code = (EditText) dialog.findViewById(R.id.edt_add_new_customer_code);
                                final EditText cus_name = (EditText) dialog.findViewById(R.id.edt_add_new_customer_name);
                                final EditText cus_address = (EditText) dialog.findViewById(R.id.edt_add_new_customer_address);
                                final EditText cus_mobile = (EditText) dialog.findViewById(R.id.edt_add_new_customer_contact);
                                final EditText cus_area = (EditText) dialog.findViewById(R.id.edt_add_new_customer_area);
                                final EditText cus_street = (EditText) dialog.findViewById(R.id.edt_add_new_customer_street);
                                final EditText cus_settop = (EditText) dialog.findViewById(R.id.edt_add_new_customer_settop);
                                final Spinner cus_package = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_package);
                                final Spinner cus_paytype = (Spinner) dialog.findViewById(R.id.edt_add_new_customer_paytype);
                                final EditText cus_adv = (EditText) dialog.findViewById(R.id.edt_add_new_customer_adv);


                                // One calendar serves both date pickers, so choosing a joined date
                                // also moves the starting date of the payment picker, and the
                                // other way round.
                                final Calendar myCalendar = Calendar.getInstance();

                                // Writes the chosen day into the shared calendar and shows it as
                                // "dd/MM/yy" in US locale in the joined-date field, looked up
                                // again from the dialog.
                                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.YEAR, year);
                                        String myFormat = "dd/MM/yy";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                                        EditText data = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);

                                        data.setText(sdf.format(myCalendar.getTime()));


                                    }

                                };
                                // Same as the joined-date listener, but fills the payment-date
                                // field.
                                final DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.YEAR, year);
                                        String myFormat = "dd/MM/yy";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                                        EditText data = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);

                                        data.setText(sdf.format(myCalendar.getTime()));


                                    }

                                };


                                // The joined-date field opens a picker instead of being typed
                                // into; the picker starts from the shared calendar's current day.
                                cus_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new DatePickerDialog(mContext, date, myCalendar
                                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                                    }
                                });


                                cus_pay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new DatePickerDialog(mContext, date1, myCalendar
                                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                                    }
                                });


                                // Only the first returned row is read, so at least one row must
                                // exist for this customer before the dialog can be filled.
                                ArrayList<Edit_Customer_Model> mList = DummyContent.getEditCustomerDetails(dm.getcustId());

                                cus_code.setText(dm.getcustId());
                                cus_name.setText(dm.getname());
                                cus_address.setText(mList.get(0).getCustomer_address());
                                cus_mobile.setText(dm.getphone());
                                cus_area.setText(mList.get(0).getArea());
                                cus_street.setText(mList.get(0).getStreet());
                                // Set-top, joined date and payment date start empty, so the user
                                // must fill all three again before the save checks pass.
                                cus_settop.setText("");
                                cus_date.setText("");
                                cus_pay.setText("");
                                cus_adv.setText(mList.get(0).getAdvance());


                                cus_paytype.getSelectedItem();
                                cus_package.getSelectedItem();


                                // "--SELECT--" is the first entry and the default selection; the
                                // save checks reject it until "Advance" or "Due" is chosen.
                                List<String> spinnerArray = new ArrayList<String>();
                                spinnerArray.add("--SELECT--");
                                spinnerArray.add("Advance");
                                spinnerArray.add("Due");

                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                                adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                                cus_paytype.setAdapter(adapter);


                                // The package list comes straight from the database; the save
                                // check against "--SELECT--" applies to this spinner only if that
                                // list holds such an entry.
                                List<String> packagearray = DBTransactionFunctions.getPackage();

                                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, packagearray);
                                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                                cus_package.setAdapter(adapter1);


                                final String tcode = cus_code.getText().toString();
                                final String tname = cus_name.getText().toString();

                                TextView cancel = (TextView) dialog.findViewById(R.id.dialog_media_cancel);
                                TextView save = (TextView) dialog.findViewById(R.id.dialog_media_save);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });

                                // The save handler tests the connection first, reads every field,
                                // then checks them in order. The first failed check shows a toast
                                // and returns, leaving the dialog open with the input intact.
                                save.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (Utilities.CheckNet(mContext)) {
                                                final String customer_code = cus_code.getText().toString();
                                                final String customer_name = cus_name.getText().toString();
                                                final String customer_address = cus_address.getText().toString();
                                                final String customer_mobile = cus_mobile.getText().toString();
                                                final String customer_area = cus_area.getText().toString();
                                                final String customer_street = cus_street.getText().toString();
                                                final String customer_settop = cus_settop.getText().toString();
                                                final String customer_date = cus_date.getText().toString();
                                                final String customer_pay = cus_pay.getText().toString();
                                                final String customer_adv = cus_adv.getText().toString();
                                                final String payType = cus_paytype.getSelectedItem().toString();
                                                final String packageName = cus_package.getSelectedItem().toString();

                                                // Validate the entered fields

                                                if (cus_code.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter customer code!");
                                                    return;
                                                }
                                                if (cus_name.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter customer name!");
                                                    return;
                                                }
                                                if (cus_address.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter customer address!");
                                                    return;
                                                }
                                                // The mobile number must be 4 to 14 characters long,
                                                // inclusive. For example, 10 digits pass, while 3 or
                                                // 15 are rejected. Length is the only test, so
                                                // letters are accepted.
                                                if (cus_mobile.getText().toString().length() == 0 || cus_mobile.getText().toString().length() > 14 || cus_mobile.getText().toString().length() < 4) {
                                                    Utilities.showNormalToast(mContext, "Enter valid customer mobile!");
                                                    return;
                                                }
                                                if (cus_settop.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter customer settop!");
                                                    return;
                                                }
                                                if ("--SELECT--".equalsIgnoreCase(packageName)) {
                                                    Utilities.showNormalToast(mContext, "Select package!");
                                                    return;
                                                }
                                                if (cus_date.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter joined date!");
                                                    return;
                                                }
                                                if (cus_pay.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter payment date!");
                                                    return;
                                                }
                                                if ("--SELECT--".equalsIgnoreCase(payType)) {
                                                    Utilities.showNormalToast(mContext, "Select paytype!");
                                                    return;
                                                }
                                                if (cus_adv.getText().toString().length() == 0) {
                                                    Utilities.showNormalToast(mContext, "Enter advance/due amount!");
                                                    return;
                                                }


                                                // The server call runs on a new thread so the UI
                                                // thread is not blocked. Its result is posted back
                                                // with runOnUiThread, because toasts and the dismiss
                                                // must run on the UI thread.
                                                Runnable myRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {

                                                            IONFunctions ionFunctions = new IONFunctions(mContext);
                                                            final boolean status = ionFunctions.syncEditedCustomertoserver(customer_code, customer_name,
                                                                    customer_address,
                                                                    customer_mobile,
                                                                    customer_area,
                                                                    customer_street,
                                                                    customer_settop,
                                                                    customer_date,
                                                                    customer_pay,
                                                                    customer_adv,
                                                                    payType,
                                                                    packageName
                                                            );

                                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The dialog closes only on success; on failure it
                                                                    // stays open so the user can correct the input and
                                                                    // save again.
                                                                    if (status) {
                                                                        Toast.makeText(mContext, "Customer added successfully ", Toast.LENGTH_SHORT).show();
                                                                        dialog.dismiss();
                                                                    } else {
                                                                        Toast.makeText(mContext, "Could not add customer. Please check code/internet connection.", Toast.LENGTH_SHORT).show();
                                                                    }


                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                };
                                                new Thread(myRunnable).start();

                                            } else {
                                                // Without a connection the dialog is dismissed, and
                                                // anything typed into it is discarded.
                                                Utilities.showNormalToast(mContext, "No internet connection");
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                dialog.show();
                            }



                            // The edit case ends with this break after the dialog is shown; the
                            // braces above only scope its local names.
                            break;

                            case R.id.Print:

                                // Billing is passed the row's own values from dm, not the shared
                                // fields that the last bind overwrote.
                                Broadband_CustomerList.customerBilling(dm.getcustId(), dm.getpackid(), dm.getamount(), dm.getpackagerate());

                                break;

                            case R.id.Complaints: {
                                // The dialog is shown before its views are looked up; findViewById
                                // works once setContentView has run.
                                final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);
                                mDialog.setContentView(R.layout.activity_complaint);
                                mDialog.setCancelable(true);
                                mDialog.show();
                                final EditText msg = (EditText) mDialog.findViewById(R.id.complainttext);
                                TextView cancel = (TextView) mDialog.findViewById(R.id.txtcomplaintcancel);
                                final TextView submit = (TextView) mDialog.findViewById(R.id.txtcomplaintsubmit);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.cancel();
                                    }
                                });

                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only a truly empty field is rejected. Text made only of
                                        // spaces passes this check and is stored as an empty
                                        // string after trim.
                                        if (msg.getText().toString().equals("")) {
                                            Toast.makeText(mContext, "Enter Complaint ", Toast.LENGTH_LONG).show();
                                        } else {
                                            // Without a connection nothing is stored and the
                                            // complaint text stays in the open dialog.
                                            if (Utilities.CheckNet(mContext)) {
                                                String complaint = msg.getText().toString().trim();
                                                // The complaint is first stored locally with
                                                // sync_status "0", and the dialog closes before any
                                                // network call. A failed sync leaves the row in the
                                                // table.
                                                ContentValues values = new ContentValues();
                                                values.put("custid", dm.getcustId());
                                                values.put("name", dm.getname());
                                                values.put("phone", dm.getphone());
                                                values.put("complaint", complaint);
                                                values.put("created_timestamp", System.currentTimeMillis());
                                                values.put("sync_status", "0");

                                                DBTransactionFunctions.DB_InsertRow("tb_new_complaints", values);

                                                mDialog.cancel();

                                                Runnable myRunnable = new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // syncComplaints is passed nothing about this
                                                        // complaint; the row inserted above is what holds
                                                        // it.
                                                        final boolean status = IONFunctions.syncComplaints();


                                                        if (status) {
                                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(mContext, "Complaint Registered", Toast.LENGTH_LONG).show();
                                                                }
                                                            });

                                                        } else {
                                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(mContext, "Complaint Registration Failed", Toast.LENGTH_LONG).show();
                                                                }
                                                            });
                                                        }

                                                    }
                                                };
                                                new Thread(myRunnable).start();
                                            } else {
                                                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });

                                break;
                            }

                            case R.id.setNotifications:
                                // Unlike complaints, a reminder is stored locally and synced with
                                // no connection test first.
                                final Dialog mmDialog = new Dialog(mContext, R.style.CustomDialogTheme);
                                mmDialog.setContentView(R.layout.activity_notification);
                                mmDialog.setCancelable(true);
                                mmDialog.show();
                                // The label is kept in the static field so that
                                // DatePickerFragmentfrom can update it after a date is picked.
                                get_date = (TextView) mmDialog.findViewById(R.id.date_tv);


                                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                // The default reminder time is today at 00:00:00.000.
                                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                calendar.set(Calendar.MILLISECOND, 0);

                                String fDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();

                                // Opening the dialog resets the shared timestamp to the start of
                                // today, so a reminder saved without picking a date is due today.
                                remaindertimestamp=calendar.getTimeInMillis();

                                get_date.setText(fDate);
                                get_date.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The fragment's picker opens on the current date, not on
                                        // the date shown in the label.
                                        DialogFragment newFragment = new DatePickerFragmentfrom();
                                        newFragment.show(((Activity) mContext).getFragmentManager(), "datePicker");
                                    }
                                });

                                final EditText remainderNote = (EditText) mmDialog.findViewById(R.id.notificationdata);
                                TextView tv_cancel = (TextView) mmDialog.findViewById(R.id.tv_cancel);
                                final TextView tv_remainder = (TextView) mmDialog.findViewById(R.id.tv_remainder);
                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mmDialog.cancel();
                                    }
                                });

                                tv_remainder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only a truly empty note is rejected; a note of only
                                        // spaces is saved as empty after trim.
                                        if (remainderNote.getText().toString().equals("")) {
                                            Toast.makeText(mContext, "Enter a note ", Toast.LENGTH_LONG).show();
                                        } else {
                                            String notes = remainderNote.getText().toString().trim();
                                            ContentValues values = new ContentValues();
                                            values.put("custid", dm.getcustId());
                                            values.put("name", dm.getname());
                                            values.put("phone", dm.getphone());
                                            values.put("notes", notes);
                                            // Stored as epoch milliseconds from the shared static
                                            // field: the start of today, or the start of the day
                                            // last picked.
                                            values.put("remainderdate", remaindertimestamp);
                                            values.put("created_timestamp", System.currentTimeMillis());
                                            values.put("sync_status", "0");

                                            DBTransactionFunctions.DB_InsertRow("tb_new_remainders", values);

                                            mmDialog.cancel();

                                            // Runs syncRemainders on a new thread after the local
                                            // insert. Both outcomes post a toast and then call
                                            // CustomerList.newInstance on the UI thread.
                                            Runnable myRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    final boolean status = IONFunctions.syncRemainders();


                                                    if (status) {
                                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(mContext, "Remainder Saved", Toast.LENGTH_LONG).show();
                                                                CustomerList.newInstance();
                                                            }
                                                        });

                                                    } else {
                                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(mContext, "Remainder is not Saved", Toast.LENGTH_LONG).show();
                                                                CustomerList.newInstance();
                                                            }
                                                        });
                                                    }

                                                }
                                            };
                                            new Thread(myRunnable).start();
                                        }
                                    }
                                });


                                break;

                            case R.id.Notifications:
                                // Loads this customer's reminders into the static list and shows
                                // them through NotificatiosAdapter. The ok and cancel buttons both
                                // only close the dialog.
                                mReminderList = DummyContent.getnotificationmodel(dm.getcustId());
                                if (mReminderList.size() > 0) {
                                    final Dialog vDialog = new Dialog(mContext, R.style.CustomDialogTheme);
                                    vDialog.setContentView(R.layout.activity_notifications_display);
                                    vDialog.setCancelable(true);
                                    vDialog.show();

                                    TextView cancel=(TextView)vDialog.findViewById(R.id.cancel_display);
                                    TextView ok=(TextView)vDialog.findViewById(R.id.ok_display);

                                    ListView listView = (ListView) vDialog.findViewById(R.id.listview_display);

                                    NotificatiosAdapter adapter = new NotificatiosAdapter(mContext, mReminderList);

                                    listView.setAdapter(adapter);

                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            vDialog.cancel();
                                        }
                                    });
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            vDialog.cancel();
                                        }
                                    });
                                } else {
                                    // With no reminders no dialog opens, only the toast.
                                    Toast.makeText(mContext, "No Remainders", Toast.LENGTH_LONG).show();
                                }


                                break;
                        }
                        // Returns true for every item, including ids no case handles, so each
                        // click counts as consumed.
                        return true;
                    }
                });
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the list this adapter binds.
        return mDummyModelList.size();
    }


    /**
     * Looks up each row's views once, when the row is inflated, so binds only set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, phone, amount, packagename, packagerent, bill, call, txt_cust_amounttype, billdate, address, count;
        ImageView active;

        /**
         * Every id must exist in the adapter_broadband_customerlist layout, or the field stays
         * null and the first bind that uses it fails.
         */
        public MyViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.txt_cust_name);
            phone = (TextView) v.findViewById(R.id.txt_cust_phone);
            amount = (TextView) v.findViewById(R.id.txt_cust_amount);
            packagename = (TextView) v.findViewById(R.id.txt_cust_pakage);
            bill = (TextView) v.findViewById(R.id.txt_viewbill);
            call = (TextView) v.findViewById(R.id.txt_viewcall);
            packagerent = (TextView) v.findViewById(R.id.txt_cust_pakage_rent);
            txt_cust_amounttype = (TextView) v.findViewById(R.id.txt_cust_amounttype);
            billdate = (TextView) v.findViewById(R.id.txt_cust_lbiil_date);
            address = (TextView) v.findViewById(R.id.address);
            count=(TextView) v.findViewById(R.id.notifi_count);
            active = (ImageView) v.findViewById(R.id.list_item_drag_and_drop_shop_image);
        }
    }

    /**
     * A public static nested class, because the framework recreates dialog fragments through a
     * no-argument constructor and a non-static inner class could not be recreated. It reaches the
     * reminder dialog only through the static fields.
     */
    public static class DatePickerFragmentfrom extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value passes
            // through unchanged.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the chosen date as the reminder timestamp and show it
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            // As in the dialog default, the stored timestamp is the start of the chosen day.
            calendar.set(year, month, day, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            String fDate = DateFormat.format("dd-MMM-yyyy", calendar).toString();
            // Overwrites the timestamp that the reminder dialog set on opening; a later save of
            // that dialog stores this picked day.
            remaindertimestamp=calendar.getTimeInMillis();
            // Updates the label of the most recently opened reminder dialog, since get_date holds
            // only one view.
            get_date.setText(fDate);

        }


    }
     /**
      * Shared by every row and every reminder dialog; it is 0 until a reminder dialog is first
      * opened and then holds the last date set by either writer.
      */
     private static long remaindertimestamp;
}
