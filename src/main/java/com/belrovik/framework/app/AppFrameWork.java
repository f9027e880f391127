/*
 * Builds the app's shared plumbing once per process: onCreate makes a single Otto bus and hands
 * it, with the application context, to the database and network helpers. Each subscribe wrapper
 * registers itself on that bus, so request objects posted anywhere reach IONFunctions. Other
 * components reach these objects through the public fields of this Application.
 */
package com.belrovik.framework.app;

import android.app.Application;
import android.content.Context;

import com.belrovik.framework.databases.DBSubscribeWrapper;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.ionnetwork.IONFunctions;
import com.belrovik.framework.ionnetwork.IONSubscribeWrapper;
import com.belrovik.framework.ionnetwork.SyncRequirements;
import com.belrovik.framework.utilities.SyncUtility;
import com.squareup.otto.Bus;

public class AppFrameWork extends Application {


    //bus
    public Bus bus;
    public DBTransactionFunctions dbtransactionFunctions;
    public DBSubscribeWrapper dbsubscribeWrapper;
    public IONFunctions ionFunction;
    public IONSubscribeWrapper ionsubscribeWrapper;

    public SyncUtility syncutil;
    public SyncRequirements synreq;

    public  Context context;




    @Override
    public void onCreate() {
        super.onCreate();

        // Otto's no-argument Bus checks that register and post run on the main thread.
        bus = new Bus();

        dbtransactionFunctions = new DBTransactionFunctions(getApplicationContext(),bus);
        // Built after dbtransactionFunctions because it takes that instance, as synreq below does
        // too.
        dbsubscribeWrapper = new DBSubscribeWrapper(bus,dbtransactionFunctions);

        ionFunction = new IONFunctions(getApplicationContext(),bus);
        ionsubscribeWrapper = new IONSubscribeWrapper(bus,ionFunction);

        syncutil =  new SyncUtility(getApplicationContext(),bus);

        synreq = new SyncRequirements(getApplicationContext(),bus,dbtransactionFunctions);

        context = getApplicationContext();



    }
}
