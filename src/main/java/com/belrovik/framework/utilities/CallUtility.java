/*
 * Opens the phone dialer prefilled with a number through an ACTION_DIAL intent with a tel: URI,
 * and shows a short toast on any exception instead.
 */
package com.belrovik.framework.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CallUtility {

    public static void callingfuction(Context context, String numberToCall) {
        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberToCall)));
        } catch (Exception e) {
            Toast.makeText(context, "Not a valid Number", Toast.LENGTH_SHORT).show();
        }
    }

}
