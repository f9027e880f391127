/*
 * Shows the stored app configuration and lets the user change one setting and start a settings
 * sync. When the view is built, the organisation name, bill header and footer are read from the
 * config store into the edit fields. The customer-view switch is set from the config store and
 * writes "1" or "0" back on every toggle. The print and SMS-from-phone states are shown by making
 * one label of an on/off pair visible. The sync button posts a login-type settings request on the
 * application's Otto bus, using the stored user name, password and the device id.
 */
package com.belrovik.cable.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.belrovik.framework.app.AppFrameWork;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONRequestDatatypes;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;
import com.squareup.otto.Bus;

public class Setting extends Fragment {

    /**
     * Shared Otto bus taken from AppFrameWork in onCreateView; the sync button's request is posted
     * here, and this fragment registers itself on it.
     */
    Bus bus;
    /**
     * Filled from Utilities.getDeviceId on each sync click, so it holds the id most recently sent.
     */
    String deviceid;

    public static Setting newInstance(){
        Setting fragment=new Setting();
        return fragment;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle state) {
        View view = inflater.inflate(R.layout.activity_setting, vg, false);
        final TextView ptstatusY = (TextView)view.findViewById(R.id.txt_setting_print_status_on);
        final TextView ptstatusN= (TextView)view.findViewById(R.id.txt_setting_print_status_off);
        final TextView nofstatusY = (TextView)view.findViewById(R.id.txt_setting_notification_status_on);
        final TextView nofstatusN = (TextView)view.findViewById(R.id.txt_setting_notification_status_off);
        final EditText btheader = (EditText)view.findViewById(R.id.et_setting_header);
        final EditText orgname = (EditText)view.findViewById(R.id.et_setting_orgname);
        final EditText etfooter = (EditText)view.findViewById(R.id.et_setting_footer);


        final Button btn_setting_sync = (Button)view.findViewById(R.id.btn_syncdata);

        final Switch custview= (Switch)view.findViewById(R.id.switch1);


        bus=((AppFrameWork)getActivity().getApplication()).bus;
        bus.register(this);
        try{

            // All reads and widget setup sit in one try: if any getConfigvalue result is null, the
            // equals call throws and the catch skips every later step, leaving those widgets at
            // their layout defaults.
            String bh=DBTransactionFunctions.getConfigvalue("billheader");
            String footer=DBTransactionFunctions.getConfigvalue("billfooter");
            String orgnam=DBTransactionFunctions.getConfigvalue("org_name");
            // unset config values are stored as the text "null"
            if(orgnam.equals("null")){
                orgname.setText("");
            }else{
                orgname.setText(orgnam);
            }
            if(bh.equals("null")){
                btheader.setText("");
            }else{
                btheader.setText(bh);
            }

            if(footer.equals("null")){
                etfooter.setText("");
            }else{
                etfooter.setText(footer);
            }
            // Only the exact text "1" checks the switch; "0", "null" or any other value leaves it
            // off.
            if(DBTransactionFunctions.getConfigvalue("cust_view").equals("1")){
                custview.setChecked(true);
            }else {
                custview.setChecked(false);
            }
            // The listener is attached after setChecked above, so the initial state is not written
            // back; from here on each toggle stores "1" for on and "0" for off under cust_view.
            custview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        DBTransactionFunctions.updateConfigvalues("cust_view","1");
                    }else{
                        DBTransactionFunctions.updateConfigvalues("cust_view","0");

                    }
                }
            });
            // Compared without case, so "1" shows the on label and hides the off label; any other
            // value does the reverse, and exactly one label of the pair is visible.
            if(DBTransactionFunctions.getConfigvalue("no_print").equalsIgnoreCase("1")){
                ptstatusN.setVisibility(View.GONE);
                ptstatusY.setVisibility(View.VISIBLE);
            }else{
                ptstatusN.setVisibility(View.VISIBLE);
                ptstatusY.setVisibility(View.GONE);
            }
            String data=DBTransactionFunctions.getConfigvalue("sms_from_phone");
            // Same on/off label swap as for printing, driven by sync_from_phone's stored value.
            if(DBTransactionFunctions.getConfigvalue("sms_from_phone").equalsIgnoreCase("1")){
                nofstatusN.setVisibility(View.GONE);
                nofstatusY.setVisibility(View.VISIBLE);
            }else{
                nofstatusN.setVisibility(View.VISIBLE);
                nofstatusY.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Set up outside the try above, so the button still works when a config read failed.
        btn_setting_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast shows before the request is posted, and the click does not wait for
                // any reply.
                Utilities.showNormalToast(getActivity(),"Sync Settings...");
                deviceid = Utilities.getDeviceId(getActivity());
                String username = DBTransactionFunctions.getConfigvalue("user_name");
                String password = DBTransactionFunctions.getConfigvalue("user_password");
                // Credentials come from the config store at click time, so a changed user name or
                // password is used on the next click.
                bus.post(new IONRequestDatatypes.SettinsRequest("login", username, password, deviceid, "0"));
            }
        });

        return view;
    }
}
