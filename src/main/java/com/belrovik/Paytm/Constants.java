/*
 * Holds the fixed merchant, channel, industry type, website and callback values for the checksum
 * request fields declared in Api.
 */
package com.belrovik.Paytm;

public class Constants {

    public static final String M_ID = "YOUR_PAYTM_MERCHANT_ID";
    public static final String CHANNEL_ID = "WAP";
    public static final String INDUSTRY_TYPE_ID = "Retail";
    public static final String WEBSITE = "APPSTAGING";

    public static final String CALLBACK_URL = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp";

}
