/*
 * Drives syncing by posting request objects on the bus with the user id, tocken and sync time read
 * from DBTransactionFunctions config values. DailySync chains customer sync then package sync;
 * BillSync posts the bills and then spins until the volatile syncstatus is set to 2 or 3.
 */
package com.belrovik.framework.ionnetwork;

import android.content.Context;
import android.util.Log;

import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.Utilities;
import com.google.gson.JsonArray;
import com.squareup.otto.Bus;

import org.json.JSONArray;

public class SyncRequirements {
    Context context;
    Bus bus ;
    DBTransactionFunctions dbtranfns;
    JsonArray jsonArray;
    DBResponseDataTypes.ReadResponse rresponse ;

    /**
     * 1 means in progress; BillSync treats 2 as success and 3 as failure. The field is volatile so
     * that a write from another thread is seen by the BillSync loop.
     */
    volatile int syncstatus = 1;
    public SyncRequirements(Context context, Bus bus, DBTransactionFunctions dbtranfns) {
        this.context = context;
        this.bus = bus;
        this.dbtranfns = dbtranfns;
    }
    /**
     * CustomerSync and PackageSync post and return true at once without waiting for a reply, so
     * this always returns true and only means both requests were posted.
     */
    public   boolean DailySync(){
        Utilities.getSystemTimeStamp();
        syncstatus = 1;

        //Customer
        boolean responce = CustomerSync();
        if (responce)
        { syncstatus = 1;
            responce = PackageSync();
            if (responce)
            { syncstatus = 1;
            }
        }
        return  responce;

    }

    public boolean CustomerSync(){
        bus.post(new
                IONRequestDatatypes.CustomersDetailRequest( "customer",
                dbtranfns.getConfigvalue("user_id"),
                dbtranfns.getConfigvalue("tocken"),
                dbtranfns.getConfigvalue("sync_time")
                ));
        return  true;
    }
    public boolean PackageSync(){
        bus.post(new
                IONRequestDatatypes.PackageRequest( "package",
                dbtranfns.getConfigvalue("user_id"),
                dbtranfns.getConfigvalue("tocken"),
                dbtranfns.getConfigvalue("sync_time")
        ));
        return  true;
    }
    public boolean BillSync(){
        boolean responce = false;
        // Any exception thrown here, including from the logging call or the config reads, is
        // caught and returns false.
        try {
              Log.i("Log for Sync Tribal : ", jsonArray.toString());
                bus.post(new
                        IONRequestDatatypes.BillSyncRequest( "bill",
                        dbtranfns.getConfigvalue("user_id"),
                        dbtranfns.getConfigvalue("tocken"),
                        DBTransactionFunctions.getBillsforSync()
                ));
            // wait until the sync result is reported: 2 = success, 3 = failure
            do {
                // Status 1 keeps the thread polling; 3 ends the loop with false.
                if(syncstatus == 2){
                    responce =  true ;
                    return responce;
                }else if(syncstatus == 3){
                    responce =  false ;

                }

            }while (syncstatus != 3);

        }catch (Exception e){
            return  responce;
        }
        return responce;

    }





}
