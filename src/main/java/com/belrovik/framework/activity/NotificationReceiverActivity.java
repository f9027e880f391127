/*
 * Displays the result layout when created; the activity has no other behavior.
 */
package com.belrovik.framework.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cablelinks.cable.R;

public class NotificationReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
    }
}
