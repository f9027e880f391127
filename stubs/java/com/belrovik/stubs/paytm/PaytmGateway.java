package com.belrovik.stubs.paytm;

/**
 * Stand-in for the Paytm payment gateway, which is a billing service and not rebuilt here: it
 * takes the order and always answers that the transaction failed, so nothing is ever paid.
 */
public class PaytmGateway {
    public static final String TXN_FAILURE = "TXN_FAILURE";

    public interface Callback {
        void onTransactionResponse(String orderId, String status, String message);
    }

    public static void startTransaction(String orderId, String custId, String amount, String checksumHash, Callback callback) {
        callback.onTransactionResponse(orderId, TXN_FAILURE, "Transaction not completed");
    }
}
