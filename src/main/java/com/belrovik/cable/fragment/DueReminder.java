/*
 * Due-reminder screen. fillData deletes tb_due_reminder rows with status 0, loads the customer
 * list into a ReminderAdapter, and filters it by name on each change to the search field. The
 * adapter field is reassigned whenever the list's adapter is replaced, and the SMS button reads
 * getMobileNo() from it. When that returns non-empty text, a dialog with a 160-character counter
 * opens, and its send action starts an SMS app addressed to those numbers with the typed text as
 * the body.
 */
package com.belrovik.cable.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.adaptermodels.Dummy_Duereminder;
import com.belrovik.framework.adapters.ReminderAdapter;
import com.belrovik.framework.adapterutils.DummyContent;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.cablelinks.cable.R;

import java.util.ArrayList;

public class DueReminder extends Fragment {
    /**
     * Always the adapter the list is showing, so the SMS actions read numbers from the visible,
     * possibly filtered list.
     */
    ReminderAdapter adapter;
    EditText name;
    ImageButton bttnsms;
    ListView listView;
    /**
     * Its click clears the search field, which in turn restores the full list through the text
     * watcher.
     */
    TextView x;

    public static DueReminder newInstance() {
        DueReminder fragment = new DueReminder();
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_duereminder, container, false);
        listView = (ListView) rootView.findViewById(R.id.reminder_list);
        bttnsms = (ImageButton) rootView.findViewById(R.id.bttnsms);
        name = (EditText) rootView.findViewById(R.id.search_field);
        x = (TextView) rootView.findViewById(R.id.search_x);
        // Must run after the views above are found, because it uses listView, name and x.
        fillData();
        bttnsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // An empty number string shows a toast instead of opening the dialog.
                    if (adapter.getMobileNo().length() > 0) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialognewmsg);
                        final EditText message = (EditText) dialog.findViewById(R.id.message);
                        final TextView reminig_chara = (TextView) dialog.findViewById(R.id.remining_character);
                        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                        ImageView send = (ImageView) dialog.findViewById(R.id.send);
                        message.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // characters left of a single 160-character SMS
                                int a = 160;
                                a = a - message.getText().toString().length();
                                reminig_chara.setText(String.valueOf(a));
                            }
                        });

                        send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The numbers are read again when Send is tapped, and the dialog
                                // is cancelled afterwards in every case.
                                if (adapter != null) {
                                    String mno = adapter.getMobileNo();
                                    if (mno.length() > 0) {
                                        try {
                                            Uri sendTo = Uri.parse("smsto:" + mno);
                                            Intent intent = new Intent(Intent.ACTION_SENDTO, sendTo);
                                            intent.putExtra("sms_body", "" + message.getText().toString());
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Please select cutomers to send sms", Toast.LENGTH_LONG).show();
                                    }
                                }
                                dialog.cancel();
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(getActivity(), "Please select cutomers to send sms", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


        return rootView;
    }

    private void fillData() {
        try {
            // Runs before the list is loaded; a failed delete is only printed and loading
            // continues.
            DBTransactionFunctions.DB_DeleteRow("tb_due_reminder",
                    "status=?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If loading throws, the list stays null and the adapter is built with it.
        ArrayList<Dummy_Duereminder> list = null;
        try {
            list = DummyContent.getDummyCustomerModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new ReminderAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // Clearing the field before the watcher is added keeps this reset from triggering a filter
        // pass.
        name.setText("");
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setText("");
            }
        });
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence c, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reloads the full list on every change instead of filtering what is shown, so
                // deleting characters widens the results again.
                ArrayList<Dummy_Duereminder> list = DummyContent.getDummyCustomerModel();
                String sv = name.getText().toString().trim();
                // A blank or all-space query restores the full list.
                if (!"".equalsIgnoreCase(sv)) {
                    try {
                        ArrayList<Dummy_Duereminder> arrayList_obj = new ArrayList<Dummy_Duereminder>();
                        for (Dummy_Duereminder obj : list) {
                            // Case-insensitive substring match on the name, so "ab" matches "Abc"
                            // and "Cab".
                            if (obj.getname().toLowerCase().contains(sv.toLowerCase())) {
                                arrayList_obj.add(new Dummy_Duereminder(obj.getcustId(), obj.getname(), obj.getphone(), obj.getamount(), obj.getpaymentdate()));
                            }
                        }
                        // The shown adapter becomes the adapter field, which the SMS button reads
                        // the ticked numbers from.
                        ReminderAdapter adapter_obj = new ReminderAdapter(getActivity(), arrayList_obj);
                        listView.setAdapter(adapter_obj);
                        adapter = adapter_obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ReminderAdapter adapter_obj = new ReminderAdapter(getActivity(), list);
                    listView.setAdapter(adapter_obj);
                    adapter = adapter_obj;
                }

            }
        });

    }
}
