/*
 * Forwards network requests from the bus to IONFunctions: Otto calls each @Subscribe method when
 * an object of its parameter type is posted, and the method passes it straight to one IONFunctions
 * call. Registration happens in the constructor, so requests posted before AppFrameWork builds
 * this wrapper reach no handler.
 */
package com.belrovik.framework.ionnetwork;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class IONSubscribeWrapper {
    private IONFunctions api;
    private Bus bus;
    private Context context;

    public IONSubscribeWrapper(Bus bus, IONFunctions api) {
        this.bus = bus;
        this.api = api;
        this.bus.register(this);
    }

    @Subscribe
    public void onRegisterCalled(IONRequestDatatypes.RegisterRequest request){
        api.Register(request);
    }

    @Subscribe
    public void onloginCalled(IONRequestDatatypes.LoginRequest request){
        api.Login(request);
    }


    /**
     * Routed by the SettinsRequest type, which has the same fields as LoginRequest; posting a
     * LoginRequest instead would reach onloginCalled.
     */
    @Subscribe
    public void SettinsRequest(IONRequestDatatypes.SettinsRequest request){
        api.Settings(request);
    }



    @Subscribe
    public void onCustemerDetailCalled(IONRequestDatatypes.CustomersDetailRequest request){
        api.costomerDetail(request);
    }
    @Subscribe
    public void onPackageDetailCalled(IONRequestDatatypes.PackageRequest request){
        api.Package(request);
    }
    @Subscribe
    public void onbillsyncCalled(IONRequestDatatypes.BillSyncRequest request){
        api.billSync(request);
    }
    @Subscribe
    public void ontockensyncCalled(IONRequestDatatypes.TockenSyncRequest request){
        api.tockenSync(request);
    }
    @Subscribe
    public void onlogsyncCalled(IONRequestDatatypes.LogSyncRequest request){
        api.LogSync(request);
    }


}
