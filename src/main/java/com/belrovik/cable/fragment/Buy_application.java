package com.belrovik.cable.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cablelinks.cable.R;

public class Buy_application extends Fragment {

    public static Buy_application newInstance() {
        Buy_application fragment = new Buy_application();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_buy, container, false);
        rootView.findViewById(R.id.btn_buy_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://billing-portal.example/login.php")));
            }
        });
        return rootView;
    }
}
