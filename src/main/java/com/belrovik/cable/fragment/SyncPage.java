/*
 * Shows when bills, packages, customers and settings were last synced, and starts those syncs in
 * the background. Each time label is filled by toDateTime from a config key holding a timestamp.
 * Sync all hides every trigger, sets syncall, posts a settings request on the Otto bus and starts
 * four AsyncTasks. SyncBills then chains Syncpackage, which chains SyncCustomer, only while
 * syncall is true, and SyncCustomer clears it. The chained tasks set config sync_status to "1"
 * when they start and back to "0" when a chain ends. Tapping one label runs just that task, so its
 * onPostExecute ends the chain at once.
 */
package com.belrovik.cable.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.ionnetwork.IONRequestDatatypes;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.squareup.otto.Bus;

import java.util.Calendar;
import java.util.Locale;

public class SyncPage extends Fragment {

        Button btn_sycall;
    /**
     * Context captured in onCreateView and passed to Utilities.CheckNet by every click handler.
     */
    Context cnt;
    String deviceid;
    /**
     * Set only by the sync-all click and cleared only by SyncCustomer; SyncBills and Syncpackage
     * read it in onPostExecute to decide whether to start the next task or end the run.
     */
    boolean syncall=false;
    Bus bus;
    TextView billtime,custime,packtime,syncsettingtime;
    public static SyncPage newInstance() {
        SyncPage fragment = new SyncPage();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    TextView txt_billsync,txtsettingssync,txt_customersync,txt_packagesync;
    DBTransactionFunctions dbtranfns;
    DBResponseDataTypes.ReadResponse rresponse;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_syncpage,container,false);
        cnt=getContext();
        txt_billsync=(TextView)v.findViewById(R.id.txt_sync_bill);
        txtsettingssync=(TextView)v.findViewById(R.id.txt_sync_settings);
        txt_customersync=(TextView)v.findViewById(R.id.txt_sync_customers);
        txt_packagesync=(TextView)v.findViewById(R.id.txt_sync_packages);
        btn_sycall=(Button)v.findViewById(R.id.btn_syncAll);
        bus=((AppFrameWork)getActivity().getApplication()).bus;
        billtime=(TextView)v.findViewById(R.id.txt_sync_bill_sync_time);
        custime=(TextView)v.findViewById(R.id.txt_sync_cus_sync_time);
        packtime=(TextView)v.findViewById(R.id.txt_sync_pack_sync_time);
        syncsettingtime=(TextView)v.findViewById(R.id.txt_sync_settings_sync_time);
        String sttime,stcus;
        sttime=DBTransactionFunctions.getConfigvalue("sync_time");
        stcus=DBTransactionFunctions.getConfigvalue("sync_time_cus");
        billtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time")));
        packtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_pak")));
        custime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_cus")));
        syncsettingtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_setting")));
        try{
            // Registration is wrapped so a failure is only printed and the view is still returned.
            bus=((AppFrameWork)getActivity().getApplication()).bus;
            bus.register(this);
        }catch (Exception e){
                e.printStackTrace();
        }
        dbtranfns=((AppFrameWork)getActivity().getApplication()).dbtransactionFunctions;

        btn_sycall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // When CheckNet reports no connection, a toast is shown and nothing is hidden
                    // or started.
                    if (Utilities.CheckNet(cnt)) {
                        // All four labels and the button are hidden so no second sync can start
                        // during the run; this class shows only btn_sycall again later.
                        txt_billsync.setVisibility(View.INVISIBLE);
                        txt_customersync.setVisibility(View.INVISIBLE);
                        txt_packagesync.setVisibility(View.INVISIBLE);
                        btn_sycall.setVisibility(View.INVISIBLE);
                        txtsettingssync.setVisibility(View.INVISIBLE);
                        Utilities.showNormalToast(getActivity(), "Syncing...");
                        syncall=true;
                        deviceid = Utilities.getDeviceId(getActivity());
                        String username = DBTransactionFunctions.getConfigvalue("user_name");
                        String password = DBTransactionFunctions.getConfigvalue("user_password");
                        // The settings request is posted first and not awaited, so the tasks below
                        // start right after it.
                        bus.post(new IONRequestDatatypes.SettinsRequest("login", username, password, deviceid, "0"));
                        // Four tasks are started, but only SyncBills continues the chain; the
                        // other three have no follow-up work.
                        new SyncBills().execute("");
                        new SyncdeletedBill().execute("");
                        new SyncComplaints().execute("");
                        new SyncRemainders().execute("");

                    }else{
                        Utilities.showNormalToast(getActivity(), "No internet connection!");
                    }
                }catch (Exception e){


                    try{
                        e.printStackTrace();
                    }catch (Exception er){
                        er.printStackTrace();
                    }
                }

            }
        });

       txt_billsync.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               try{
                   if (Utilities.CheckNet(cnt)){
                       Utilities.showNormalToast(getActivity(), "Sync Bills...");
                       // syncall stays false here, so SyncBills re-shows the button and resets
                       // sync_status when it finishes.
                       new SyncBills().execute("");
                   }else{
                       Utilities.showNormalToast(getActivity(), "No internet connection!");
                   }
               }catch(Exception e){
                   e.printStackTrace();
               }
           }
       });

       txt_customersync.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               // Unlike the other labels, this handler shows no toast when there is no connection.
               if (Utilities.CheckNet(cnt)){
                   Utilities.showNormalToast(getActivity(),"Sync Customer Data");
                   new SyncCustomer().execute("");
               }
           }
       });
        txt_packagesync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.CheckNet(cnt)){
                    Utilities.showNormalToast(getActivity(),"Sync Packages...");
                    new Syncpackage().execute("");
                }else{
                    Utilities.showNormalToast(getActivity(), "No internet connection!");
               }
            }
        });
        txtsettingssync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.CheckNet(cnt)){
                    Utilities.showNormalToast(getActivity(),"Sync Settings...");
                    deviceid = Utilities.getDeviceId(getActivity());
                    String username = DBTransactionFunctions.getConfigvalue("user_name");
                    String password = DBTransactionFunctions.getConfigvalue("user_password");
                    bus.post(new IONRequestDatatypes.SettinsRequest("login", username, password, deviceid, "0"));
                    // Reads the stored settings time right after the post, so it shows whatever
                    // value is saved at that moment.
                    syncsettingtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_setting")));
                }else {
                    Utilities.showNormalToast(getActivity(), "No internet connection!");
                }
            }
        });
        return v;

    }
    /**
     * Returns "_" for null, empty or "0". Otherwise it parses the text as epoch time, for example
     * "1500000000" becomes "1500000000000" milliseconds, and formats it in the device time zone.
     * Text that is not a number makes Long.parseLong throw NumberFormatException out of this
     * method.
     */
    public  String toDateTime(String date){
        String ret="_";
    if(date!=null&&!"".equalsIgnoreCase(date)&&!("0").equalsIgnoreCase(date)){
        long l=0;
        // a 10-digit value is in seconds; pad it to milliseconds
        if(date.length()==10){
            date=date+"000";
        }
        l = Long.parseLong(date);
        Calendar calendar= Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(l);
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // "hh" gives the 12-hour clock, and the pattern has no am/pm marker.
        CharSequence dt=DateFormat.format("dd-MMM-yyyy hh:mm",calendar);
        ret=dt.toString();
        return ret;

    }
        return ret;
    }

    /**
     * First link of the sync-all chain. onPreExecute and onPostExecute run on the main thread and
     * touch the views, while doInBackground only calls the network sync.
     */
    class  SyncBills extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            // Marked as running before the background work starts; a later onPostExecute in the
            // chain resets it to "0".
            DBTransactionFunctions.updateConfigvalues("sync_status","1");
            btn_sycall.setVisibility(View.INVISIBLE);
            syncsettingtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_setting")));
        }

        @Override
        protected String doInBackground(String... strings) {
            IONFunctions iobjnet=new IONFunctions(getContext());
            iobjnet.syncBills();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
             // Refreshed from sync_time after the sync, so the label shows the value the sync
             // stored.
             billtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time")));
            if(syncall){
                Syncpackage packagetask=new Syncpackage();
                packagetask.execute("");
            }else{
                btn_sycall.setVisibility(View.VISIBLE);
                DBTransactionFunctions.updateConfigvalues("sync_status","0");
            }
        }
    }

    /**
     * Runs IONFunctions.syncDeletedBills in the background; it does nothing before or after and
     * does not continue the chain.
     */
    private  class SyncdeletedBill extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            new IONFunctions(getContext());
            IONFunctions.syncDeletedBills();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Runs syncCustomerComplaints in the background; it neither touches views nor continues the
     * chain.
     */
    private  class SyncComplaints extends  AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            IONFunctions iobjnet=new IONFunctions(getContext());
            iobjnet.syncCustomerComplaints();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
/**
 * Runs syncGetRemainder in the background; it neither touches views nor continues the chain.
 */
private  class SyncRemainders extends  AsyncTask<String,String,String>{
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        IONFunctions iobjnet=new IONFunctions(getContext());
        iobjnet.syncGetRemainder();
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}

    /**
     * Middle link of the chain: started by SyncBills during sync all, or by the package label on
     * its own.
     */
    private class Syncpackage extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            btn_sycall.setVisibility(View.INVISIBLE);
            // The package label is hidden for the run, and this class never shows it again.
            txt_packagesync.setVisibility(View.INVISIBLE);
            DBTransactionFunctions.updateConfigvalues("sync_status","1");
        }

        @Override
        protected String doInBackground(String... strings) {
            IONFunctions iobjnet=new IONFunctions(getContext());
            iobjnet.syncPackage();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            packtime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_pak")));
            // During sync all the customer step follows; otherwise the run ends here and the
            // button returns.
            if(syncall){
                SyncCustomer cus=new SyncCustomer();
                cus.execute("");
            }else{
                btn_sycall.setVisibility(View.VISIBLE);
                DBTransactionFunctions.updateConfigvalues("sync_status","0");
            }
        }
    }

    /**
     * Last link of the chain, so its onPostExecute always ends the run, whether or not syncall was
     * set.
     */
    private class SyncCustomer extends  AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
        btn_sycall.setVisibility(View.INVISIBLE);
            DBTransactionFunctions.updateConfigvalues("sync_status","1");
        }

        @Override
        protected String doInBackground(String... strings) {
            IONFunctions iobjnet=new IONFunctions(getContext());
            // Both calls run in order on the same background thread, so syncUpdateCustomer starts
            // only after syncCustomer returns.
            iobjnet.syncCustomer();
            iobjnet.syncUpdateCustomer();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            custime.setText(toDateTime(DBTransactionFunctions.getConfigvalue("sync_time_cus")));
            if(syncall){
                // Cleared here so later single-label taps run only their own task instead of
                // chaining.
                syncall=false;
            }

            // Reset in both cases, because no task follows this one.
            DBTransactionFunctions.updateConfigvalues("sync_status","0");
            btn_sycall.setVisibility(View.VISIBLE);
            // The customer label is hidden after each run, while the button is shown again.
            txt_customersync.setVisibility(View.INVISIBLE);


        }
    }
}
