/*
 * Shows a contact screen and turns its text views into actions: dial, SMS, open a chat app, email
 * and open web pages. onCreate looks up each view and restyles three of them as links with
 * Html.fromHtml. It then attaches one click listener per action, and each listener builds an
 * Intent and hands it to startActivity. whatsappInstalledOrNot picks between opening the chat app
 * and its store page, and callingfuction serves both the call button and the number text.
 */
package com.belrovik.cable;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

public class Contactus extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customersupport);
        TextView txt_watsappchat = (TextView)findViewById(R.id.txt_watsappchat);
        TextView text_detail = (TextView)findViewById(R.id.text_companydetail);
        TextView tvwhatsappno = (TextView)findViewById(R.id.txt_whatsappno);
        TextView txt_emailaddress = (TextView)findViewById(R.id.txt_emailaddress);
        TextView txt_urladdresshelp = (TextView)findViewById(R.id.txt_urladdresshelp);
        TextView txt_clickcall = (TextView)findViewById(R.id.txt_call);
        TextView txt_clicksms = (TextView)findViewById(R.id.txt_sms);
        // The number's layout text is wrapped in an anchor only so it renders as a link; taps on
        // it go to the click listener set below.
        tvwhatsappno.setText(Html.fromHtml("<a href='email'>"+tvwhatsappno.getText().toString()+"</a>"));
        txt_emailaddress.setText(Html.fromHtml("<a href='email'>support@examplesoft.example</a>"));
        text_detail.setText(Html.fromHtml("<p><b>Examplesoft</b> is a technology firm delivering quality solutions to customers across various industry domains.<br></p><p>We empower our customers to stay ahead of the competition and technology trends by combining our industry experience with cutting-edge technologies.</p><br> <a href='examplesoft.example'>www.examplesoft.example</a>"));
        txt_clickcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the call button and the number text dial whatever the number view currently
                // shows, so editing that layout text changes the dialled number.
                callingfuction(tvwhatsappno.getText().toString());
            }
        });
        tvwhatsappno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callingfuction(tvwhatsappno.getText().toString());
            }
        });
        txt_watsappchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the package lookup succeeds, the app's conversation screen is opened by
                    // component name with the contact passed in the "jid" extra. Otherwise a toast
                    // is shown and the package's store page is opened through a market: URI.
                    if (whatsappInstalledOrNot("com.whatsapp")) {
                        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                        sendIntent.setComponent(new ComponentName("com.whatsapp",
                                "com.whatsapp.Conversation"));
                        sendIntent
                                .putExtra(
                                        "jid",
                                        PhoneNumberUtils
                                                .stripSeparators("910000000001")
                                                + "@s.whatsapp.net");//phone number without "+" prefix
                        startActivity(sendIntent);


                    } else {
                        Toast.makeText(getApplicationContext(),
                                "WhatsApp not Installed", Toast.LENGTH_SHORT)
                                .show();
                        Uri uri = Uri
                                .parse("market://details?id=com.whatsapp");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    }
                } catch (Exception e) {
                    // A failure here, for example no activity able to handle either intent, is
                    // only printed, so the tap then does nothing visible.
                    e.printStackTrace();
                }
            }
        });
        txt_clicksms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient filled
                // in; nothing is sent until the user sends it.
                Uri uri = Uri.parse("smsto:"+"+910000000001");
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(i);

            }
        });
        txt_emailaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("*/email");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@examplesoft.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Utilities.EMAIL_SUBJUCT+Utilities.EMAIL_COMPANY_NAME);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Utilities.EMAIL_BODY);
                // createChooser makes the app picker appear on every tap rather than a remembered
                // default; the subject is two Utilities constants joined together.
                startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
            }
        });
        text_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the company description opens the company site in a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplesoft.example/"));
                startActivity(intent);
            }
        });
        txt_urladdresshelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tvnet.example/hpw.html"));
                startActivity(intent);
            }
        });
    }
    /**
     * Returns true when PackageManager knows the package; getPackageInfo throws
     * NameNotFoundException for an absent package, which becomes false.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * ACTION_DIAL only pre-fills the dialer, so the user still confirms the call. num is appended
     * to "tel:" unchanged, so "12345" becomes tel:12345. If building or starting the intent
     * throws, for instance when no dialer exists, a short toast appears instead of a crash.
     */
    public void callingfuction(String num) {
        try {
            String uri = "tel:" + num;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse(uri));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Not a valid Number",Toast.LENGTH_SHORT).show();
        }

    }
}
