/*
 * Support screen. onCreateView inflates the layout, renders the phone number, email and company
 * text as link-styled HTML, and wires each text view to an intent. The targets are a phone call
 * through CallUtility, a chat in a messaging app (or its store page when the app is absent), an
 * SMS, an email chooser and three browser links. Both the call view and the number view dial
 * whatever text the number view shows, while the chat and SMS targets are fixed strings in the
 * code. whatsappInstalledOrNot asks the package manager before the chat intent is built.
 */
package com.belrovik.cable.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovik.framework.utilities.CallUtility;
import com.belrovik.framework.utilities.Utilities;
import com.cablelinks.cable.R;

public class CustomerSupport extends Fragment {

    public static CustomerSupport newInstance() {
        CustomerSupport fragment = new CustomerSupport();
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_customersupport, container, false);
         TextView txtWhatsappChat=(TextView)rootView.findViewById(R.id.txt_watsappchat);
         TextView txtCompanyDetail=(TextView)rootView.findViewById(R.id.text_companydetail);
         TextView tvwhatsappno=(TextView)rootView.findViewById(R.id.txt_whatsappno);
         TextView txtEmail=(TextView)rootView.findViewById(R.id.txt_emailaddress);
         TextView txtUrlAddressHelp=(TextView)rootView.findViewById(R.id.txt_urladdresshelp);
         TextView txtCall=(TextView)rootView.findViewById(R.id.txt_call);
         TextView txtSms=(TextView)rootView.findViewById(R.id.txt_sms);
         TextView txtUrlAddress=(TextView)rootView.findViewById(R.id.txt_urladdress);
        // The anchor markup only styles the text; taps are handled by the click listeners set
        // below, not by the href.
        tvwhatsappno.setText(Html.fromHtml("<a href='email'>"+tvwhatsappno.getText().toString()+"</a>"));
        txtEmail.setText(Html.fromHtml("<a href='email'>support@examplesoft.example</a>"));
        txtCompanyDetail.setText(Html.fromHtml("<p><b>Examplesoft</b> is a technology firm delivering quality solutions to customers across " +
                "various industry domains.<br></p>" +
                "<p>We empower our customers to stay ahead of the competition and technology " +
                "trends by combining our industry experience with cutting-edge technologies.</p><br>" +
                " <a href='examplesoft.example'>www.examplesoft.example</a>"));
        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number view's text at tap time, so it dials what the layout displays.
                CallUtility.callingfuction(getActivity(), tvwhatsappno.getText().toString());
            }
        });
        tvwhatsappno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallUtility.callingfuction(getActivity(), tvwhatsappno.getText().toString());
            }
        });
        txtWhatsappChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // When the package is found, the app's conversation screen is opened directly
                    // by component name, with the jid extra built from the number and a domain
                    // suffix. Otherwise a toast is shown and a market: URI opens the store
                    // listing.
                    boolean installed = whatsappInstalledOrNot("com.whatsapp");
                    if (installed) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                        intent.putExtra("jid", PhoneNumberUtils.stripSeparators("910000000000") + "@s.whatsapp.net");//phone number without "+" prefix

                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "WhatsApp not Installed",

                                Toast.LENGTH_SHORT).show();

                        Uri uri = Uri.parse("market://details?id=com.whatsapp");

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        getActivity().startActivity(goToMarket);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        txtSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI opens an SMS app addressed to the fixed number,
                // with no message body.
                Uri sendTo=Uri.parse("smsto:+910000000000");
                Intent intent=new Intent(Intent.ACTION_SENDTO,sendTo);
                startActivity(intent);
            }
        });
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recipient, a subject joined from two Utilities constants, and a body are
                // attached; createChooser asks the user to pick the app on every tap.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/email");
                String recipient[] = {"support@examplesoft.example"};
                intent.putExtra(Intent.EXTRA_EMAIL, recipient);
                String subject = Utilities.EMAIL_SUBJUCT + Utilities.EMAIL_COMPANY_NAME;
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String body = Utilities.EMAIL_BODY;
                intent.putExtra(Intent.EXTRA_TEXT, body);
                getActivity().startActivity(Intent.createChooser(intent, "Pick an Email provider"));
            }
        });
        txtCompanyDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplesoft.example/"));
                startActivity(a);
            }
        });
        txtUrlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.cableoperator.example/"));
                startActivity(a);
            }
        });
        txtUrlAddressHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cableoperator.example/hpw.html"));
                startActivity(a);
            }
        });
        return rootView;
    }
    /**
     * Returns true when getPackageInfo finds the package and false on NameNotFoundException. The
     * fetched package info itself is ignored.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }
}
