/*
 * Shows a layout with one button, btn_open, that opens url in whatever app handles a view intent.
 * Subclasses change the page by assigning layout and url in their constructor, before onCreateView
 * reads them.
 */
package com.belrovik.cable.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cablelinks.cable.R;

public class Help extends Fragment {
    // The page shown and the address its button opens; Buy_application shows its own.
    int layout = R.layout.fragment_help;
    String url = "http://help.example/hpw.html";

    public static Help newInstance() {
        Help fragment = new Help();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any layout assigned to this field must contain btn_open, or findViewById returns null.
        View rootView = inflater.inflate(layout, container, false);
        rootView.findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return rootView;
    }
}
