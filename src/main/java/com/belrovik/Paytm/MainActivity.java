/*
 * Runs one payment per launch: it builds the order from the launching intent, asks the checksum
 * script for a hash over Retrofit, passes the order and hash to PaytmGateway, and ends in
 * showResult on every path. showResult is the single exit, reached from a missing checksum, a
 * failed request or the gateway's reply, and it both records the row and updates the screen. The
 * order id, customer and amount fields are set once in onCreate and read by every later callback.
 */
package com.belrovik.Paytm;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.TextView;

import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.Utilities;
import com.belrovik.stubs.paytm.PaytmGateway;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Collects "amt" from customer "custid": gets a Checksum for a new order from the checksum script
 * (config paytm_link, else Api.BASE_URL), hands the order to the payment gateway, then shows the
 * outcome and keeps it in tb_paytm.
 */
public class MainActivity extends Activity {
    private TextView txt_status;
    private String custid, amount, orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txt_status = new TextView(this);
        txt_status.setPadding(24, 24, 24, 24);
        setContentView(txt_status);
        custid = getIntent().getStringExtra("custid");
        // A missing extra gives 0, so the amount sent is "0.0"; a float of 150 becomes "150.0",
        // the same text used in the request and the stored row.
        amount = String.valueOf(getIntent().getFloatExtra("amt", 0));
        // The id is the launch time in milliseconds, e.g. a launch at millisecond 1000 gives
        // ORDER1000; it is also the id column of the stored row.
        orderId = "ORDER" + System.currentTimeMillis();
        txt_status.setText("Processing payment of Rs. " + amount + "...");

        // An empty config value falls back to the built-in base URL.
        String link = DBTransactionFunctions.getConfigvalue("paytm_link");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(link.isEmpty() ? Api.BASE_URL : link)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        runOnUiThread(r);
                    }
                })
                .build();
        retrofit.create(Api.class).getChecksum(Constants.M_ID, orderId, custid, Constants.CHANNEL_ID, amount,
                Constants.WEBSITE, Constants.CALLBACK_URL, Constants.INDUSTRY_TYPE_ID).enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                Checksum checksum = response.body();
                // A non-2xx reply also lands here, because Retrofit gives a null body for it, so
                // it counts as a failure without reaching the gateway.
                if (checksum == null || checksum.CHECKSUMHASH == null) {
                    showResult(PaytmGateway.TXN_FAILURE, "Checksum not received");
                    return;
                }
                PaytmGateway.startTransaction(orderId, custid, amount, checksum.CHECKSUMHASH, new PaytmGateway.Callback() {
                    @Override
                    public void onTransactionResponse(String order, String status, String message) {
                        showResult(status, message);
                    }
                });
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                // Network errors and replies Gson cannot convert end here, and they also record a
                // failure row.
                showResult(PaytmGateway.TXN_FAILURE, "Checksum request failed");
            }
        });
    }

    /**
     * Every outcome is inserted as a new tb_paytm row keyed by the order id; the message is shown
     * but not stored.
     */
    private void showResult(String status, String message) {
        ContentValues values = new ContentValues();
        values.put("id", orderId);
        values.put("custid", custid);
        values.put("payamount", amount);
        values.put("status", status);
        DBTransactionFunctions.DB_InsertRow("tb_paytm", values);
        txt_status.setText("Payment status: " + status + "\n" + message);
        Utilities.showNormalToast(this, message);
    }
}
