package com.belrovik.Paytm;

/**
 * Reply of the checksum script, filled by Gson from its JSON fields of the same names.
 */
public class Checksum {
    public String CHECKSUMHASH;
    public String ORDER_ID;
    public String payt_STATUS;
}
