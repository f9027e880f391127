/*
 * Registers itself on the bus at construction and keeps the database functions; it declares no
 * subscriber methods.
 */
package com.belrovik.framework.databases;

import com.squareup.otto.Bus;

public class DBSubscribeWrapper {

    private DBTransactionFunctions dbFunctions;
    private Bus bus;


    public DBSubscribeWrapper(Bus bus ,DBTransactionFunctions dbFunctions) {
        this.bus = bus;
        this.dbFunctions = dbFunctions;
        this.bus.register(this);
    }


}
