/*
 * Reuses Help's page and button, swapping in the purchase layout and the portal login address that
 * its button opens.
 */
package com.belrovik.cable.fragment;

import com.cablelinks.cable.R;

public class Buy_application extends Help {

    public Buy_application() {
        layout = R.layout.fragment_buy;
        url = "https://billing-portal.example/login.php";
    }

    public static Buy_application newInstance() {
        Buy_application fragment = new Buy_application();
        return fragment;
    }
}
