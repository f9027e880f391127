/*
 * Binds a shared list of customer records to the rows of a ListView. Each row gets a call action
 * and an options menu whose choices open dialogs to view reminders, add a reminder, file a
 * complaint, print a bill or edit the customer. getView fills a cached ViewHolder for each row,
 * and on every bind it looks up the last bill date and the reminder count through database
 * helpers. Reminders and complaints are first inserted into local tables with sync_status "0",
 * then pushed by a background thread that posts its toast back through runOnUiThread, so the
 * context must be an Activity. The add-reminder dialog and the nested date picker fragment share
 * the static get_date view and remaindertimestamp, so that dialog has to be opened before the
 * picker can report a date.
 */
package com.belrovik.framework.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
 * Adapter for a ListView whose data sits in a static field, so every instance reads the list given
 * to the most recently constructed one.
 */
public class CustomerListAdapter extends BaseAdapter {

    /**
     * Reminders of the customer whose Notifications menu item was chosen last; overwritten on each
     * such choice and handed straight to the dialog's adapter.
     */
    public static ArrayList<DuumyNotificationModel> mReminderList;
    /**
     * Static, so shared by every instance: the constructor replaces it, and getCount, getItem,
     * getItemId, getView and remove all read or change this one list.
     */
    public static ArrayList<DummyCustomerModel> mDummyModelList;
    /**
     * Obtained once in the constructor and reused whenever a new row view has to be inflated.
     */
    private LayoutInflater mInflater;

    Long billdate;
    String date;

    /**
     * Used for inflation, toasts, dialogs and date pickers; the menu actions cast it to Activity
     * to reach runOnUiThread and the fragment manager, so those paths need an Activity here.
     */
    private Context mContext;
    private CalendarView mCalendarView;
    private boolean mShouldShowDragAndDropIcon;
    /**
     * The list is stored by reference, so later changes to the caller's list show up in the
     * adapter once the list view is told to refresh.
     */
    public CustomerListAdapter(Context context, ArrayList<DummyCustomerModel> dummyModelList,
                               boolean showDragAndDropIcon) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDummyModelList = dummyModelList;

        mShouldShowDragAndDropIcon = showDragAndDropIcon;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw, since nothing else assigns the
        // field in this class.
        return mDummyModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDummyModelList.get(position);
    }

    /**
     * Ids come from the model rather than the position, which is what hasStableIds promises the
     * list view.
     */
    @Override
    public long getItemId(final int position) {
        return mDummyModelList.get(position).getId();
    }

    /**
     * Binds one row: reuses or inflates the view, fills every text field from the model plus two
     * database lookups, colors the row, amount, bill date and status marker, and attaches fresh
     * click listeners for calling and for the options menu.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        final DummyCustomerModel dm;
        // All binding runs in one try; if any step throws, the error is printed and the row is
        // returned with whatever had been bound before the failure.
        try {
        // A row view is inflated only when the list view has none to recycle; the lookups are done
        // once and kept in a ViewHolder stored as the view's tag, and a recycled view hands the
        // same holder back in the else branch.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.adapter_customerlist, parent, false);
            mHolder = new ViewHolder();

            mHolder.name = (TextView) convertView
                    .findViewById(R.id.txt_cust_name);

            mHolder.phone = (TextView) convertView
                    .findViewById(R.id.txt_cust_phone);
            mHolder.amount = (TextView) convertView
                    .findViewById(R.id.txt_cust_amount);

            mHolder.packagename = (TextView) convertView
                    .findViewById(R.id.txt_cust_pakage);
            mHolder.bill = (TextView) convertView
                    .findViewById(R.id.txt_viewbill);
            mHolder.call = (TextView) convertView
                    .findViewById(R.id.txt_viewcall);
            mHolder.packagerent = (TextView) convertView
                    .findViewById(R.id.txt_cust_pakage_rent);
            mHolder.txt_cust_amounttype=(TextView) convertView
                    .findViewById(R.id.txt_cust_amounttype);
            mHolder.billdate = (TextView) convertView
                    .findViewById(R.id.txt_cust_lbiil_date);
            mHolder.address=(TextView)convertView.findViewById(R.id.address);
            mHolder.count=(TextView)convertView.findViewById(R.id.notifi_count);
            mHolder.active=(ImageView)convertView.findViewById(R.id.list_item_drag_and_drop_shop_image);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The model is read fresh on every bind, so a recycled view shows the item at its current
        // position.
        dm = mDummyModelList.get(position);

        // Rows are shaded by model id, not by position: id 7 gives 7 % 2 = 1 and the fixed color,
        // id 8 gives 0 and white, and a negative odd id such as -3 gives -1 in Java, so it is
        // white too.
        if (dm.getId() % 2 == 1) {
            convertView.setBackgroundColor(Color.parseColor("#84849c"));

        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        // Shows the customer name with the customer id appended in parentheses.
        mHolder.name.setText(dm.getname()+"("+dm.getcustId()+")");
        mHolder.phone.setText(dm.getphone());

            // Concatenating with an empty string turns a null address into the text "null", so a
            // null address and the literal word null both take the first branch and pass an empty
            // string to CustomerList.trimeName; in both branches 28 is the second argument.
            String add=""+dm.getcustomer_address();
            if(add.equals("null")) {
                String shortAdress=CustomerList.trimeName("",28);
                mHolder.address.setText(shortAdress);
            }
            else {
                String shortAdress = CustomerList.trimeName(add, 28);
                mHolder.address.setText(shortAdress);
            }
            // The amount must parse as a float. Otherwise the exception is printed, the amount
            // shows blank and the rest of the row is still bound.
            try {
                float am=Float.parseFloat(dm.getamount());
                // Zero and positive amounts are labelled Pre:, with zero in red and anything above
                // zero in green; for example "120.5" shows Pre: 120.5 in green and "0" shows Pre:
                // 0.0 in red.
                if(am>=0.0f) {
                    mHolder.txt_cust_amounttype.setText("Pre:");
                    mHolder.amount.setText("" + am);
                    if(am==0.0f)
                    {
                        mHolder.amount.setTextColor(Color.RED);
                    }
                    else
                    {
                        mHolder.amount.setTextColor(Color.parseColor("#006400"));
                    }

                }
                else {
                    // Negative amounts are labelled Post: and shown as their absolute value in
                    // red: "-250" parses to -250.0 and displays 250.0.
                    mHolder.txt_cust_amounttype.setText("Post:");
                    mHolder.amount.setTextColor(Color.RED);
                    mHolder.amount.setText(""+am*-1);
                }
            }catch(Exception e)
            {
                e.printStackTrace();
                mHolder.txt_cust_amounttype.setText("");
                mHolder.amount.setText("");
            }

        mHolder.packagename.setText(dm.getpackagename());
        // These finals are captured by the menu listener below, so Print later uses the values
        // read at bind time rather than ones reloaded when the item is tapped.
        final String custid=dm.getcustId();
        final String packid=dm.getpackid();
        final String reedem=dm.getamount();
            final String c_status=dm.getStatus();

        // Queried from the database on every bind, scrolling included; the result is treated as
        // epoch milliseconds in text form, and an empty string means no date is shown.
        String date=DBTransactionFunctions.getLastBillDate(dm.getcustId());
            if("".equalsIgnoreCase(date)){

                mHolder.billdate.setText("");

            }else{
                // A value that is not a whole number makes Long.parseLong throw; the inner catch
                // then blanks only the date instead of letting the outer handler stop the rest of
                // the row.
                try {
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis(Long.parseLong(date));
                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Shown as a two-digit day, a three-letter month and a two-digit year,
                    // separated by hyphens.
                    CharSequence date_time = DateFormat.format("dd-MMM-yy", calendar);
                    String billdate = date_time.toString();
                    // The month names are compared with their years, so a bill from the same month
                    // of an earlier year is red.
                    String monthString = new SimpleDateFormat("MMM yyyy").format(calendar.getTime());
                    // The current month is formatted with the same pattern and default locale as
                    // the bill month, so the two strings are directly comparable.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("MMM yyyy");
                    String formattedDate = df.format(c.getTime());
                    // Bills from the current month are shown in green, older ones in red
                    if (monthString.contains(formattedDate)) {

                        mHolder.billdate.setText(billdate);
                        mHolder.billdate.setTextColor(Color.parseColor("#006400"));

                    } else {

                        mHolder.billdate.setText(billdate);
                        mHolder.billdate.setTextColor(Color.RED);
                    }
                }catch(Exception e)
                    {
                         e.printStackTrace();
                         mHolder.billdate.setText("");
                    }
            }
        // The package rate text is shown as is and also kept for the Print action.
        mHolder.packagerent.setText(dm.getpackagerate());
        final String packamount=dm.getpackagerate();


        // A second lookup on each bind: the number of stored reminders for this customer drives
        // the badge, which is set to GONE at zero so it takes no space in the row.
        int count=DummyContent.getnotificationmodel(dm.getcustId()).size();

        if(count>0){
            mHolder.count.setVisibility(View.VISIBLE);
            mHolder.count.setText(""+count);
        }
        else{
            mHolder.count.setVisibility(View.GONE);
        }
            // Only the exact status "1" gets the execution_text_wh color; any other value,
            // including an empty string, gets cpb_red. A null status throws here and the outer
            // catch ends the bind.
            if(dm.getStatus().equals("1"))
            {
                mHolder.active.setBackgroundResource(R.color.execution_text_wh);
            }
            else
            {
                mHolder.active.setBackgroundResource(R.color.cpb_red);
            }

        // A new listener replaces the previous one on each bind, so a recycled view dials the
        // phone of the customer it now shows.
        mHolder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities u=new Utilities(mContext);
                u.showNormalToast(mContext,"CALLING");
                String phno=dm.getphone();
                CallUtility.callingfuction(mContext,phno);
            }
        });

        // The options menu is built fresh on each tap; every choice is handled in this listener
        // and reads the customer through the captured model.
        mHolder.bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popup = new PopupMenu(mContext,view);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.customer_list_options_menu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.show();
                // Attaching the listener after show is enough, because menu clicks are delivered
                // later on the UI thread.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each handled case ends with break and the method then returns true to
                        // mark the click consumed; an id not listed here skips the switch and also
                        // returns true.
                        switch (item.getItemId()) {


                            case R.id.Notifications:
                              // Fetched again at tap time, so reminders added since the row was
                              // bound are included; an empty result shows a toast instead of the
                              // dialog.
                              mReminderList=  DummyContent.getnotificationmodel(dm.getcustId());
                              if(mReminderList.size()>0) {


                                  final Dialog vDialog = new Dialog(mContext,R.style.CustomDialogTheme);
                                  vDialog.setContentView(R.layout.activity_notifications_display);
                                  vDialog.setCancelable(true);
                                  vDialog.show();
                                  final TextView cancel_response = (TextView) vDialog.findViewById(R.id.cancel_display);
                                  final TextView ok_res = (TextView) vDialog.findViewById(R.id.ok_display);
                                  ListView lv = (ListView) vDialog.findViewById(R.id.listview_display);
                                  NotificatiosAdapter adapter=new NotificatiosAdapter(mContext,mReminderList);
                                  lv.setAdapter(adapter);
                                  // Both buttons of this dialog only close it; nothing is stored
                                  // or changed.
                                  cancel_response.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                          vDialog.cancel();
                                      }
                                  });

                                  ok_res.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {

                                          vDialog.cancel();
                                      }
                                  });

                              }
                              else
                                  Toast.makeText(mContext,"No Remainders",Toast.LENGTH_LONG).show();

                                break;


                            case R.id.setNotifications:
                                // Add-reminder dialog; the date label and timestamp it uses are
                                // static fields that the date picker fragment later overwrites.
                                final Dialog mmDialog = new Dialog(mContext,R.style.CustomDialogTheme);
                                mmDialog.setContentView(R.layout.activity_notification);
                                mmDialog.setCancelable(true);
                                mmDialog.show();

                                // Has to be assigned before the picker fragment can run, because
                                // its onDateSet writes straight into this static view.
                                get_date = (TextView) mmDialog.findViewById(R.id.date_tv);
                                Calendar calendar;

                                calendar = Calendar.getInstance(Locale.ENGLISH);
                                calendar.setTimeInMillis(System.currentTimeMillis());
                                // The default reminder date is today at 00:00:00.000.
                                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                CharSequence dateText = DateFormat.format("dd-MMM-yyyy", calendar);
                                // Seeds the timestamp so that saving without opening the picker
                                // stores today at midnight in the default time zone.
                                remaindertimestamp=calendar.getTimeInMillis();
                                get_date.setText(dateText.toString());
                                get_date.setOnClickListener( new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The fragment is shown through the Activity's framework
                                        // fragment manager, which is why mContext is cast to
                                        // Activity here.
                                        DialogFragment newFragment = new DatePickerFragmentfrom();
                                        newFragment.show(((Activity)mContext).getFragmentManager(), "datePicker");

                                    }
                                });




                                final EditText note_et = (EditText) mmDialog.findViewById(R.id.notificationdata);


                                final TextView cancel = (TextView) mmDialog.findViewById(R.id.tv_cancel);

                        final TextView reminder = (TextView) mmDialog.findViewById(R.id.tv_remainder);




                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        mmDialog.cancel();
                                    }
                                });

                                reminder.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // Only an empty field is rejected; a note made only of
                                        // spaces passes this check and is saved as an empty string
                                        // after trim.
                                        if (note_et.getText().toString().equals("")) {
                                            Toast.makeText(mContext, "Enter a note ",
                                                    Toast.LENGTH_LONG).show();
                                        } else {


                        // The row is inserted locally with sync_status "0" and the dialog closes
                        // before any sync is tried, so the reminder stays stored whichever way the
                        // sync turns out.
                        String notes = note_et.getText().toString().trim();
                        ContentValues values=new ContentValues();
                        values.put("custid",dm.getcustId());
                        values.put("name",dm.getname());
                        values.put("phone", dm.getphone());
                        values.put("notes",notes);
                        values.put("remainderdate",remaindertimestamp);
                        values.put("created_timestamp", System.currentTimeMillis());
                        values.put("sync_status", "0");
                        DBTransactionFunctions.DB_InsertRow("tb_new_remainders",values);
                        mmDialog.cancel();

                        // The sync runs on its own thread so it does not block the UI; its toast
                        // and CustomerList.newInstance are posted back through runOnUiThread, and
                        // both outcomes call newInstance.
                        new Thread(new Runnable(){
                            public void run(){

                                if(IONFunctions.syncRemainders())
                                { ((Activity)mContext).runOnUiThread(new Runnable(){
                                    public void run() {

                                        Toast.makeText(mContext,"Remainder Saved",Toast.LENGTH_LONG).show();
                                        CustomerList.newInstance();
                                     }   });
                                }
                                else
                                { ((Activity)mContext).runOnUiThread(new Runnable(){
                                    public void run(){
                                        Toast.makeText(mContext,"Remainder is not Saved",Toast.LENGTH_LONG).show();
                                        CustomerList.newInstance();

                                    }   });
                                }
                            } }).start();

                                        }


                                    }
                                });
                                break;




                            case R.id.Complaints:
                                // Complaint dialog; unlike a reminder, a complaint is stored only
                                // when the connection check passes.
                                final Dialog mDialog = new Dialog(mContext,R.style.CustomDialogTheme);
                                mDialog.setContentView(R.layout.activity_complaint);
                                mDialog.setCancelable(true);
                                mDialog.show();

                                final EditText msg_et = (EditText) mDialog.findViewById(R.id.complainttext);


                                final TextView Ccancel = (TextView) mDialog.findViewById(R.id.txtcomplaintcancel);

                                final TextView Csubmit = (TextView) mDialog.findViewById(R.id.txtcomplaintsubmit);




                                Ccancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        mDialog.cancel();
                                    }
                                });

                                Csubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // Checks run in order, empty text first and then
                                        // Utilities.CheckNet; with no connection nothing is
                                        // inserted and the dialog stays open behind a toast.
                                        if (msg_et.getText().toString().equals("")) {
                                            Toast.makeText(mContext, "Enter Complaint ",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        else if(Utilities.CheckNet(mContext))
                                        {

                                            // Stored in tb_new_complaints with sync_status "0" and
                                            // the dialog is closed before the background sync, so
                                            // a failed sync still leaves the local row.
                                            String msg = msg_et.getText().toString().trim();
                                        ContentValues values=new ContentValues();
                                        values.put("custid",dm.getcustId());
                                        values.put("name",dm.getname());
                                        values.put("phone", dm.getphone());
                                        values.put("complaint",msg);
                                        values.put("created_timestamp", System.currentTimeMillis());
                                        values.put("sync_status", "0");
                                        DBTransactionFunctions.DB_InsertRow("tb_new_complaints",values);
                                        mDialog.cancel();


                                        // syncComplaints runs off the UI thread, and only its
                                        // toast is posted back; nothing else is refreshed
                                        // afterwards.
                                        new Thread(new Runnable(){
                                            public void run(){

                                                if(IONFunctions.syncComplaints())
                                                { ((Activity)mContext).runOnUiThread(new Runnable(){
                                                    public void run() {

                                                        Toast.makeText(mContext,"Complaint Registered",Toast.LENGTH_LONG).show();

                                                    }   });
                                                }
                                                else
                                                { ((Activity)mContext).runOnUiThread(new Runnable(){
                                                    public void run(){
                                                        Toast.makeText(mContext,"Complaint Registration Failed",Toast.LENGTH_LONG).show();


                                                    }   });
                                                }
                                            } }).start();

                                        }


                                        else
                                        Toast.makeText(mContext,"No Internet Connection",Toast.LENGTH_LONG).show();


                                    }
                                });
                                break;



                            case R.id.Print:
                                // Hands over the values captured when the row was bound: customer
                                // id, package id, the raw amount text, the package rate and the
                                // status.
                                CustomerList.customerBilling(custid,packid,reedem,packamount,c_status);
                                break;
                            case R.id.edit_customer:


                                // Edit dialog without a title bar; its fields are prefilled from
                                // the row model and from DummyContent.getEditCustomerDetails.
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
                                // One calendar backs both date pickers, so the date set in one
                                // becomes the starting date of the other; both fields are written
                                // as dd/MM/yy in the US locale, a two-digit day, month and year
                                // separated by slashes.
                                final Calendar myCalendar = Calendar.getInstance();
                                // Joined date picker
                                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.YEAR, year);

                                        String myFormat = "dd/MM/yy";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                                        EditText cus_date = (EditText) dialog.findViewById(R.id.edt_add_new_customer_date);
                                        cus_date.setText(sdf.format(myCalendar.getTime()));
                                    }
                                };

                                // Payment date picker
                                DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        myCalendar.set(Calendar.MONTH, monthOfYear);
                                        myCalendar.set(Calendar.YEAR, year);

                                        String myFormat = "dd/MM/yy";
                                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                                        EditText cus_pay = (EditText) dialog.findViewById(R.id.edt_add_new_customer_pay);
                                        cus_pay.setText(sdf.format(myCalendar.getTime()));
                                    }
                                };


                                // Each date field opens its picker seeded from the shared
                                // calendar, which starts at the current date and time.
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
                                // Expects at least one record for the customer, since the address,
                                // area, street and advance are read from the first entry.
                                ArrayList<Edit_Customer_Model> list=DummyContent.getEditCustomerDetails(dm.getcustId());
                                cus_code.setText(dm.getcustId());
                                cus_name.setText(dm.getname());
                                cus_address.setText(list.get(0).getCustomer_address());
                                cus_mobile.setText(dm.getphone());
                                cus_area.setText(list.get(0).getArea());
                                cus_street.setText(list.get(0).getStreet());
                                // Set-top, joined date and payment date start empty, and the save
                                // checks require all three, so they have to be entered again on
                                // every edit.
                                cus_settop.setText("");
                                cus_date.setText("");
                                cus_pay.setText("");

                                cus_adv.setText(list.get(0).getAdvance());


                                cus_paytype.getSelectedItem();
                                cus_package.getSelectedItem();
                                // The first entry is a placeholder that the save check rejects;
                                // Advance and Due are the real choices.
                                List<String> list1 = new ArrayList<String>();
                                list1.add("--SELECT--");
                                list1.add("Advance");
                                list1.add("Due");
                                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                                        android.R.layout.simple_spinner_item, list1);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                                cus_paytype.setAdapter(dataAdapter);

                                // Package names come from the local database; the save check
                                // compares the selection with the same placeholder text, ignoring
                                // case.
                                List<String> list2 = DBTransactionFunctions.getPackage();
                                ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(mContext,
                                        android.R.layout.simple_spinner_item, list2);
                                dataAdapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                                cus_package.setAdapter(dataAdapter1);
                                cus_code.getText().toString();
                                cus_name.getText().toString();



                                final TextView cancel_edit = (TextView) dialog.findViewById(R.id.dialog_media_cancel);

                                final TextView save_edit = (TextView) dialog.findViewById(R.id.dialog_media_save);



                                cancel_edit.setOnClickListener(new View.OnClickListener() {

                                    @Override

                                    public void onClick(View v) {
                                        dialog.cancel();


                                    }

                                });
                                // Save checks the connection first, then reads every field, then
                                // validates in a fixed order, stopping at the first failure with a
                                // toast and leaving the dialog open.
                                save_edit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {

                                            // Without a connection a toast is shown and the dialog
                                            // is dismissed, which discards the edits.
                                            if(Utilities.CheckNet(mContext)) {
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
                                                // An empty spinner returns null here and toString
                                                // throws; the catch at the end of this listener
                                                // prints it and the dialog stays open.
                                                final String payType = cus_paytype.getSelectedItem().toString();
                                                final String packageName = cus_package.getSelectedItem().toString();
                                                if (cus_code.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter customer code!");
                                                    return;
                                                }


                                                else if (cus_name.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter customer name!");
                                                    return;
                                                } else if (cus_address.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter customer address!");
                                                    return;
                                                } else if (cus_mobile.getText().toString().length() == 0 || cus_mobile.getText().toString().length() > 14 || cus_mobile.getText().toString().length() < 4)
                                                {
                                                    // Reached when the mobile text is empty or its
                                                    // length falls outside 4 to 14 characters: 123 is
                                                    // rejected, a 10-digit number passes and a
                                                    // 15-character entry is rejected. Only the length is
                                                    // checked, not the characters.
                                                    Utilities.showNormalToast(mContext, "Enter valid customer mobile!");
                                                    return;
                                                }
                                                else if (cus_settop.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter customer settop!");
                                                    return;
                                                }
                                                else if ("--SELECT--".equalsIgnoreCase(packageName))
                                                {
                                                    Utilities.showNormalToast(mContext, "Select package!");
                                                    return;
                                                }


                                                else if (cus_date.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter joined date!");
                                                    return;
                                                }
                                                else if (cus_pay.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter payment date!");
                                                    return;
                                                }
                                                else if ("--SELECT--".equalsIgnoreCase(payType))
                                                {
                                                    Utilities.showNormalToast(mContext, "Select paytype!");
                                                    return;
                                                }
                                                else if (cus_adv.getText().toString().length() == 0)
                                                {
                                                    Utilities.showNormalToast(mContext, "Enter advance/due amount!");
                                                    return;
                                                } else {

                                                    // All values were copied into final strings before
                                                    // validation, so the thread sends exactly the text
                                                    // that passed the checks.
                                                    Runnable runnable = new Runnable() {
                                                        public void run() {
                                                            try {
                                                                IONFunctions n = new IONFunctions(mContext);
                                                                // Runs on the new thread; the boolean result is
                                                                // carried into the UI-thread runnable, which decides
                                                                // whether the dialog closes.
                                                                final boolean status = n.syncEditedCustomertoserver(customer_code, customer_name, customer_address, customer_mobile,
                                                                        customer_area, customer_street, customer_settop, customer_date, customer_pay, customer_adv, payType, packageName);
                                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                                    public void run() {
                                                                        // Only success dismisses the dialog; on failure it
                                                                        // stays open with the entered values so the save can
                                                                        // be tried again.
                                                                        if (status) {
                                                                            Toast.makeText(mContext, "Customer added successfully ", Toast.LENGTH_SHORT).show();
                                                                            dialog.dismiss();


                                                                        } else {
                                                                            Toast.makeText(mContext, "Could not add customer. Please check code/internet connection.", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }

                                                                });

                                                            } catch (Exception ex) {
                                                                // An exception from the sync is only printed; no
                                                                // toast is shown and the dialog stays open.
                                                                ex.printStackTrace();
                                                            }


                                                        }
                                                    };
                                                    new Thread(runnable).start();
                                                }

                                            }
                                            else {

                                                Utilities.showNormalToast(mContext, "No internet connection");
                                                dialog.dismiss();

                                            }

                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();

                                        }

                                    }
                                });
                                // Shown only after all listeners and spinner adapters are set up.
                                dialog.show();


                                break;

                        }

                        return true;

                    }

                });

            }
        });
        }
        catch(Exception ex) {
            ex.printStackTrace();

        }
        return convertView;

    }

    /**
     * Removes from the shared static list by position without notifying the list view, so the
     * caller has to call notifyDataSetChanged for the row to disappear.
     */
    public void remove(int position) {
        mDummyModelList.remove(position);
    }


    /**
     * Tells the list view that getItemId identifies an item across data changes, which holds only
     * while model ids are unique and fixed.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches a row's child views so each bind skips the findViewById lookups; one instance lives
     * as the tag of each inflated row.
     */
    private static class ViewHolder {
        TextView name,phone,packagename,packagerent,txt_cust_amounttype;
        TextView amount,billdate,bill,call, address;
        ImageView active;

        TextView count;
    }

    /**
     * Static so that the nested fragment, which holds no reference to the adapter, can reach them;
     * whichever add-reminder dialog was opened last owns them.
     */
    static TextView get_date;
    private static long remaindertimestamp;

    /**
     * Date picker for the add-reminder dialog; it opens on today's date rather than the date
     * already chosen, and it is a public static class so the framework can recreate it with its
     * default constructor.
     */
    public static class DatePickerFragmentfrom extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);

            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the chosen day as the reminder date and show it
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            // The chosen day at 00:00:00.000, as in the default set when the dialog opens.
            calendar.set(year, month, day, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            CharSequence date1 = DateFormat.format("dd-MMM-yyyy", calendar);

            // Overwrites the timestamp the dialog seeded; the save button reads whatever value is
            // current when it is tapped.
            remaindertimestamp=calendar.getTimeInMillis();

            // Throws if the add-reminder dialog was never opened, because get_date would still be
            // null.
            get_date.setText(date1.toString());


        }
    }
}
