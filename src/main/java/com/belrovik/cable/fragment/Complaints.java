/*
 * Shows the complaint list. onCreateView inflates the layout and loads the complaints from
 * DummyContent. When there is at least one complaint, it hides the no-data text and binds an
 * Adapter_complaints to the list view. With an empty list, the no-data text stays visible and the
 * list gets no adapter.
 */
package com.belrovik.cable.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.adaptermodels.Dummy_Complaints;
import com.belrovik.framework.adapters.Adapter_complaints;
import com.belrovik.framework.adapterutils.DummyContent;
import com.cablelinks.cable.R;

import java.util.ArrayList;

public class Complaints extends Fragment {
    public static Complaints newInstance() {
        Complaints fragment = new Complaints();
        return fragment;

    }

    /**
     * Reassigned with a fresh load each time the view is created.
     */
    public ArrayList<Dummy_Complaints> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_complaint_list, container, false);
        ListView listVw = (ListView) rootView.findViewById(R.id.reminder_list);
        TextView nodat=(TextView)rootView.findViewById(R.id.nodata) ;
        list = DummyContent.getComplaints();
        if(list.size()>0) {
            nodat.setVisibility(View.GONE);
            Adapter_complaints checkList_adapter = new Adapter_complaints(getActivity(), list);
            listVw.setAdapter(checkList_adapter);
        }
        return rootView;

    }
}
