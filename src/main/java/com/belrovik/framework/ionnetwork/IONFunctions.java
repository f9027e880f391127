/*
 * Exchanges the app's customer, package, bill, complaint, reminder, notification and login data
 * with a remote server. The base address is the app_link config value, and each call appends an
 * endpoint name such as sync_in, sync_out, sync_in_new, api_login or api. There are two styles of
 * call. The instance methods that take a request object send it through Ion and hand the parsed
 * reply to an Otto bus from the callback. The other methods block on an Apache HttpClient POST and
 * write the result straight into local tables and config values through DBTransactionFunctions.
 * Several pull methods send a stored last-sync time and store a new one on success, and pushes
 * chain into pulls, such as syncCustomertoserver into syncCustomer into syncUpdateCustomer.
 */
package com.belrovik.framework.ionnetwork;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ProgressBar;

import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.DBUtilities;
import com.belrovik.framework.utilities.SharedUtilities;
import com.belrovik.framework.utilities.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Bus;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * An instance carries the Context used by Ion and toasts and, optionally, the bus that the
 * callback-based methods post to. The static methods need neither; they take everything they send
 * from config values.
 */
public class IONFunctions {
    private Context context;
    /**
     * Shared by every instance and by the static methods. Each method that uses it replaces it
     * with a new object before filling it, so it only ever holds the body of the request built
     * last.
     */
    static JsonObject jsonobj = new JsonObject();
    /**
     * Set only by the two-argument constructor; the Ion callbacks post their response objects
     * here.
     */
    Bus bus;
    JsonArray jsonarray = new JsonArray();
    /**
     * Scratch result of the existence lookups in syncCustomer and syncPackage; its count decides
     * whether a row is inserted or updated.
     */
    DBResponseDataTypes.ReadResponse rresponse;

    /**
     * Samples reachability once, at construction, and stores "1" or "0" under SH_NET_STATUS, so
     * the flag reflects the moment the instance was made. This form leaves bus unset, while the
     * callback-based methods post to bus, so those methods are meant for instances built with the
     * other constructor.
     */
    public IONFunctions(Context context) {
        this.context = context;

        if (Utilities.CheckNet(context)) {
            SharedUtilities.setSharedPreferences(context,
                    SharedUtilities.SH_NET_STATUS, "1");
        } else {
            SharedUtilities.setSharedPreferences(context,
                    SharedUtilities.SH_NET_STATUS, "0");
        }
    }

    public IONFunctions(Context context, Bus bus) {
        this.context = context;
        this.bus = bus;
        // Registering makes this object a bus subscriber as well as a poster; the same network
        // flag is then written as in the other constructor.
        bus.register(this);
        if (Utilities.CheckNet(context)) {
            SharedUtilities.setSharedPreferences(context,
                    SharedUtilities.SH_NET_STATUS, "1");
        } else {
            SharedUtilities.setSharedPreferences(context,
                    SharedUtilities.SH_NET_STATUS, "0");
        }
    }

    // The sync_in replies are read on a background thread, so the toast is shown from the main one.
    private void toastOnMain(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Utilities.showNormalToast(context, text);
            }
        });
    }

    /**
     * Posts the registration fields as a bare JSON object to sync_user_registration and returns at
     * once; the reply comes back in the callback. The callback posts a RegisterResponse in every
     * outcome: the parsed one on success, or the freshly constructed one when the request failed,
     * the result was null or Gson threw. Subscribers therefore have to read its status rather than
     * treat the event itself as success.
     */
    public void Register(IONRequestDatatypes.RegisterRequest registerrequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.RegisterResponse registerresponse = new IONResponseDatatypes.RegisterResponse();
                    if (e == null && result != null) {
                        System.out.println("Result = " + result);
                        try {

                            registerresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.RegisterResponse.class);

                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-Registration;Result", Ex1.toString());
                        }
                        Log.e("Result register:", result.toString());
                    }
                    bus.post(registerresponse);
                }

            };
            jsonobj = new JsonObject();
            // Unlike Login, the process value is taken from the request, so the caller chooses it.
            jsonobj.addProperty("process", registerrequest.process);
            jsonobj.addProperty("username", registerrequest.username);
            jsonobj.addProperty("password", registerrequest.password);
            jsonobj.addProperty("mobile", registerrequest.mobile);
            jsonobj.addProperty("emailid", registerrequest.emailid);
            jsonobj.addProperty("orgname", registerrequest.orgname);

            // app_link is used as a plain prefix with the endpoint name appended directly, so the
            // stored value has to end with whatever separator the server path needs.
            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "sync_user_registration")
                    .setJsonObjectBody(jsonobj).asJsonObject()
                    .setCallback(completedCallback).isDone();
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Registration", E.toString());
        }


    }

    /**
     * Sends the device id, credentials and logstatus to api_login. On a non-null reply it stores
     * the current epoch milliseconds as sync_time_setting before parsing, so that time is written
     * even if the body does not fit LoginResponse. As with Register, a LoginResponse is posted in
     * every outcome, default-constructed when the call failed or parsing threw.
     */
    public void Login(IONRequestDatatypes.LoginRequest loginrequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.LoginResponse loginresponse = new IONResponseDatatypes.LoginResponse();
                    if (e == null && result != null) {
                        DBTransactionFunctions.updateConfigvalues("sync_time_setting", (System.currentTimeMillis() + ""));
                        System.out.println("Result = " + result);
                        try {

                            loginresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.LoginResponse.class);

                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-Login;Result", Ex1.toString());
                        }

                    }
                    bus.post(loginresponse);
                }

            };
            jsonobj = new JsonObject();

            jsonobj.addProperty("process", "login");
            jsonobj.addProperty("device_id", loginrequest.devid);
            jsonobj.addProperty("username", loginrequest.username);
            jsonobj.addProperty("password", loginrequest.password);
            jsonobj.addProperty("logstatus", loginrequest.logstatus);
            // The api_login body is a one-element array holding the object, unlike the bare object
            // Register sends.
            JsonArray array = new JsonArray();
            String link = DBTransactionFunctions.getConfigvalue("app_link");
            array.add(jsonobj);
            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "api_login")
                    .setJsonArrayBody(array).asJsonObject()
                    .setCallback(completedCallback).isDone();
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Login", E.toString());
        }


    }

    /**
     * Sends the same api_login request as Login, but on success it copies the account settings
     * from the reply into config values. Parsing and the config writes share one try block. If
     * data is missing, the first data read throws, the remaining writes are skipped, and the
     * already-parsed response is still posted to the bus.
     */
    public void Settings(IONRequestDatatypes.SettinsRequest settingsRequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.LoginResponse loginresponse = new IONResponseDatatypes.LoginResponse();
                    if (e == null && result != null) {

                        System.out.println("Result = " + result);
                        try {

                            loginresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.LoginResponse.class);
                            // The tocken and user_id written here are the values the blocking sync
                            // methods read back for their uid, userid and tocken fields.
                            DBTransactionFunctions.updateConfigvalues("tocken", loginresponse.data.tocken);
                            DBTransactionFunctions.updateConfigvalues("user_id", loginresponse.data.uid);
                            // A header the server sends as the text "null", in any letter case, is
                            // stored as empty. For example, "NULL" becomes "", while "Thanks" is
                            // stored as it is. The footer below follows the same rule.
                            if (loginresponse.data.billheader != null && !loginresponse.data.billheader.equalsIgnoreCase("null")) {
                                DBTransactionFunctions.updateConfigvalues("billheader", loginresponse.data.billheader);
                            } else {
                                DBTransactionFunctions.updateConfigvalues("billheader", "");
                            }
                            if (loginresponse.data.billfooter != null && !loginresponse.data.billfooter.equalsIgnoreCase("null")) {
                                DBTransactionFunctions.updateConfigvalues("billfooter", loginresponse.data.billfooter);
                            } else {
                                DBTransactionFunctions.updateConfigvalues("billfooter", "");
                            }
                            // These fields are passed on without a null check, so a field missing
                            // from the reply reaches updateConfigvalues as null.
                            DBTransactionFunctions.updateConfigvalues("GSTIN", loginresponse.data.gstin);
                            DBTransactionFunctions.updateConfigvalues("no_print", loginresponse.data.no_print);
                            DBTransactionFunctions.updateConfigvalues("org_name", loginresponse.data.org_name);
                            DBTransactionFunctions.updateConfigvalues("OEM_Line1", loginresponse.data.line1);
                            DBTransactionFunctions.updateConfigvalues("OEM_Line2", loginresponse.data.line2);
                            DBTransactionFunctions.updateConfigvalues("OEM_Line3", loginresponse.data.line3);
                            DBTransactionFunctions.updateConfigvalues("sms_template", loginresponse.data.smstemplate);
                            DBTransactionFunctions.updateConfigvalues("server_notification", loginresponse.data.send_server_notification);
                            DBTransactionFunctions.updateConfigvalues("sms_from_phone", loginresponse.data.send_notification);
                            DBTransactionFunctions.updateConfigvalues("add_package_customer", loginresponse.data.add_package_customer);
                            DBTransactionFunctions.updateConfigvalues("user_mobile", loginresponse.data.user_mobile);
                            String lastbill = loginresponse.data.lastbillno;
                            DBTransactionFunctions.updateConfigvalues("last_bill_id", loginresponse.data.lastbillno);
                            // Written last, so it only changes once every config write above has
                            // completed without throwing.
                            DBTransactionFunctions.updateConfigvalues("sync_time_setting", (System.currentTimeMillis() + ""));

                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-Login;Result", Ex1.toString());
                        }

                    }
                    bus.post(loginresponse);


                }

            };
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "login");
            jsonobj.addProperty("device_id", settingsRequest.devid);
            jsonobj.addProperty("username", settingsRequest.username);
            jsonobj.addProperty("password", settingsRequest.password);
            jsonobj.addProperty("logstatus", settingsRequest.logstatus);
            JsonArray array = new JsonArray();
            String link = DBTransactionFunctions.getConfigvalue("app_link");
            array.add(jsonobj);
            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "api_login")
                    .setJsonArrayBody(array).asJsonObject()
                    .setCallback(completedCallback).isDone();
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Login", E.toString());
        }


    }

    /**
     * Asynchronous pull of the customer list from sync_out, using the process, user id, token and
     * last-sync time the caller supplies. Nothing is written to the database here: the
     * CustomerDetailResponse goes to the bus, and subscribers decide what to store. A failed or
     * unparsable reply posts an empty response instead.
     */
    public void costomerDetail(IONRequestDatatypes.CustomersDetailRequest customerrequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.CustomerDetailResponse customerresponse = new IONResponseDatatypes.CustomerDetailResponse();
                    if (e == null && result != null) {
                        System.out.println("Result = " + result);
                        try {

                            customerresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.CustomerDetailResponse.class);


                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-customer;Ressult", Ex1.toString());
                        }

                    }
                    bus.post(customerresponse);
                }

            };
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", customerrequest.process);
            jsonobj.addProperty("userid", customerrequest.userid);
            jsonobj.addProperty("tocken", customerrequest.tocken);
            jsonobj.addProperty("lastsynctime", customerrequest.lastsynctime);
            JsonArray array = new JsonArray();
            array.add(jsonobj);
            Log.d("Json:", array.toString());
            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "sync_out")
                    .setJsonArrayBody(array).asJsonObject()
                    .setCallback(completedCallback).isDone();
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Customer", E.toString());
        }


    }

    /**
     * Blocking push of one new customer to sync_in. Android rejects network calls on the main
     * thread, so callers run this on a worker, which is why the toast goes through toastOnMain.
     * SUCCESS stores the customer locally and then pulls the customer changes. INVALIDCODE shows a
     * toast and returns false; any other status or any exception also returns false.
     */
    public boolean syncCustomertoserver(String code, String name, String address, String mobile, String area, String street,
                                        String settop, String date, String pay, String amount, String paytype, String packageid) {
        boolean result = false;
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "customer");
            // uid and tocken come from the config values that Settings saves, so a push made
            // before those exist sends whatever getConfigvalue returns for missing keys.
            jsonobj.addProperty("uid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("code", code);
            jsonobj.addProperty("name", name);
            jsonobj.addProperty("address", address);
            jsonobj.addProperty("mobile", mobile);
            jsonobj.addProperty("area", area);
            jsonobj.addProperty("street", street);
            jsonobj.addProperty("settop", settop);
            jsonobj.addProperty("date", date);
            jsonobj.addProperty("pay", pay);
            jsonobj.addProperty("amount", amount);
            jsonobj.addProperty("paytype", paytype);
            jsonobj.addProperty("package", packageid);
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_in");
            // The body is the one-element array as text. The explicit headers mark it as JSON,
            // because a StringEntity built from a String alone declares plain text.
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            // The call blocks until the server answers or the client gives up; an I/O failure goes
            // to the catch and the method returns false.
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                // The whole body is read whatever the HTTP status is. A non-JSON error page makes
                // Gson throw, and the method then returns false.
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.CustomerDetailResponse customerdetailresponse = new IONResponseDatatypes.CustomerDetailResponse();
                customerdetailresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.CustomerDetailResponse.class);
                if (customerdetailresponse.status == IONResponseDatatypes.Response.SUCCESS) {
                    ContentValues values = new ContentValues();
                    // Only some of the fields sent are kept locally: address, settop, date, pay
                    // and paytype go to the server but not into the row, and the row is tagged
                    // delete_status "1".
                    values.put("cust_id", code);
                    values.put("name", name);
                    values.put("contact_no", mobile);
                    values.put("area", area);
                    values.put("street", street);
                    values.put("adv_or_due_amount", amount);
                    values.put("package", packageid);
                    values.put("delete_status", "1");
                    DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_customer, values);
                    // The follow-up pull fetches the server's changes since sync_time_cus and then
                    // the deletion list, so a successful push costs three blocking round trips.
                    syncCustomer();
                    result = true;

                } else if (customerdetailresponse.status == IONResponseDatatypes.Response.INVALIDCODE) {
                    toastOnMain("Invalid code");

                }
            }


        } catch (Exception w) {
            w.printStackTrace();
        }
        return result;

    }

    /**
     * Mirror of syncCustomertoserver with process Edit_customer. The same fields go to sync_in,
     * and on SUCCESS the local row whose cust_id equals code is updated instead of inserted,
     * followed by the same pull. If no local row has that cust_id, the update matches nothing and
     * no row is added.
     */
    public boolean syncEditedCustomertoserver(String code, String name, String address, String mobile, String area, String street,
                                              String settop, String date, String pay, String amount, String paytype, String packageid) {
        boolean result = false;
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "Edit_customer");
            jsonobj.addProperty("uid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("code", code);
            jsonobj.addProperty("name", name);
            jsonobj.addProperty("address", address);
            jsonobj.addProperty("mobile", mobile);
            jsonobj.addProperty("area", area);
            jsonobj.addProperty("street", street);
            jsonobj.addProperty("settop", settop);
            jsonobj.addProperty("date", date);
            jsonobj.addProperty("pay", pay);
            jsonobj.addProperty("amount", amount);
            jsonobj.addProperty("paytype", paytype);
            jsonobj.addProperty("package", packageid);
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_in");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.CustomerDetailResponse customerdetailresponse = new IONResponseDatatypes.CustomerDetailResponse();
                customerdetailresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.CustomerDetailResponse.class);
                if (customerdetailresponse.status == IONResponseDatatypes.Response.SUCCESS) {
                    ContentValues values = new ContentValues();
                    values.put("cust_id", code);
                    values.put("name", name);
                    values.put("contact_no", mobile);
                    values.put("area", area);
                    values.put("street", street);
                    values.put("adv_or_due_amount", amount);
                    values.put("package", packageid);
                    values.put("delete_status", "1");
                    // The where clause binds code as a parameter, so the value is not pasted into
                    // the SQL text.
                    DBTransactionFunctions.DB_UpdateRow(DBUtilities.TB_customer, values, "cust_id=?", new String[]{code});
                    syncCustomer();
                    result = true;

                } else if (customerdetailresponse.status == IONResponseDatatypes.Response.INVALIDCODE) {
                    toastOnMain("Invalid code");

                }
            }


        } catch (Exception w) {
            w.printStackTrace();
        }
        return result;

    }

    /**
     * Blocking pull of the customers removed on the server (process deletecustomer); it deletes
     * each local row whose cust_serverid matches an entry's staffid. It is reached from the end of
     * syncCustomer after that method has stored its new sync_time_cus, so the lastsynctime sent
     * here is that just-written value.
     */
    public void syncUpdateCustomer() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "deletecustomer");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_cus"));
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.CustomerCheckResponse customercheckList = new IONResponseDatatypes.CustomerCheckResponse();
                customercheckList = new Gson().fromJson(JsonResponse, IONResponseDatatypes.CustomerCheckResponse.class);
                if (customercheckList.isSuccess()) {

                    // Written before the loop, unlike in syncCustomer. If a delete throws, the
                    // later entries of this reply are skipped, and the next request still starts
                    // from this time.
                    DBTransactionFunctions.updateConfigvalues("sync_time_cus", (System.currentTimeMillis() + ""));
                    for (int i = 0; i < customercheckList.data.size(); i++) {
                        // An entry that matches no row deletes nothing, so an id that repeats or
                        // was already removed changes nothing.
                        DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_customer, "cust_serverid=?",
                                new String[]{customercheckList.data.get(i).staffid});


                    }
                }
            }

        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Blocking pull of the customers changed since sync_time_cus, merged into the customer table
     * one record at a time by customer id. Existing rows are overwritten with the server's copy.
     * Unknown ids are inserted only when staff_status is "1" or "0"; an existing row is updated
     * whatever its staff_status. On success it chains to syncUpdateCustomer, which handles
     * deletions.
     */
    public void syncCustomer() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "customer");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            // On the first run this is whatever the config holds before any customer sync;
            // afterwards it is the epoch-millisecond time stored at the end of the last successful
            // merge.
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_cus"));
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.CustomerDetailResponse customerdetailsresponse = new IONResponseDatatypes.CustomerDetailResponse();
                customerdetailsresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.CustomerDetailResponse.class);
                if (customerdetailsresponse.isSuccess()) {
                    // Stored only once every record is in, so a failed record is fetched again.
                    String synctime = System.currentTimeMillis() + "";
                    for (int i = 0; i < customerdetailsresponse.data.size(); i++) {
                        rresponse = DBTransactionFunctions.DB_ReadRow(false, DBUtilities.TB_customer, null,
                                DBUtilities.KEY_customer_id + " = ? ", new String[]{customerdetailsresponse.data.get(i).customerid}, null, null, null, null);
                        // count is the number of local rows with this customer id: zero means
                        // insert, and above zero means update; the else-if covers every remaining
                        // case.
                        if (rresponse.count <= 0) {
                            // A case-insensitive compare on digit strings acts like equals. A null
                            // staff_status fails both tests, because the literal is the receiver,
                            // so such a record is skipped rather than throwing.
                            if ("1".equalsIgnoreCase(customerdetailsresponse.data.get(i).staff_status)
                                    || "0".equalsIgnoreCase(customerdetailsresponse.data.get(i).staff_status)) {
                                ContentValues values = new ContentValues();
                                values.put(DBUtilities.KEY_customer_id, customerdetailsresponse.data.get(i).customerid);
                                values.put(DBUtilities.KEY_customer_name, customerdetailsresponse.data.get(i).name);
                                values.put(DBUtilities.KEY_customer_contact_no, customerdetailsresponse.data.get(i).contactnumber);
                                values.put(DBUtilities.KEY_customer_street, customerdetailsresponse.data.get(i).street);
                                values.put(DBUtilities.KEY_customer_area, customerdetailsresponse.data.get(i).area);
                                values.put(DBUtilities.KEY_customer_package, customerdetailsresponse.data.get(i).packageid);
                                values.put(DBUtilities.KEY_customer_ad_amount, customerdetailsresponse.data.get(i).advordue);
                                values.put(DBUtilities.KEY_customer_status, customerdetailsresponse.data.get(i).status);
                                values.put(DBUtilities.KEY_customer_last_bill_date, customerdetailsresponse.data.get(i).last_billdate);
                                values.put(DBUtilities.KEY_customer_address, customerdetailsresponse.data.get(i).customer_address);
                                // cust_serverid is the column that syncUpdateCustomer later
                                // matches when deleting this row.
                                values.put("cust_serverid", customerdetailsresponse.data.get(i).serverid);
                                values.put(DBUtilities.KEY_staff_status, customerdetailsresponse.data.get(i).staff_status);
                                DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_customer, values);
                            }
                        } else if (rresponse.count > 0) {//updation
                            // The update writes the same twelve columns as the insert, including
                            // the id it matches on, so the local row ends up as a full copy of the
                            // server record.
                            ContentValues values = new ContentValues();
                            values.put(DBUtilities.KEY_customer_id, customerdetailsresponse.data.get(i).customerid);
                            values.put(DBUtilities.KEY_customer_name, customerdetailsresponse.data.get(i).name);
                            values.put(DBUtilities.KEY_customer_contact_no, customerdetailsresponse.data.get(i).contactnumber);
                            values.put(DBUtilities.KEY_customer_street, customerdetailsresponse.data.get(i).street);
                            values.put(DBUtilities.KEY_customer_area, customerdetailsresponse.data.get(i).area);
                            values.put(DBUtilities.KEY_customer_package, customerdetailsresponse.data.get(i).packageid);
                            values.put(DBUtilities.KEY_customer_ad_amount, customerdetailsresponse.data.get(i).advordue);
                            values.put(DBUtilities.KEY_customer_status, customerdetailsresponse.data.get(i).status);
                            values.put(DBUtilities.KEY_customer_last_bill_date, customerdetailsresponse.data.get(i).last_billdate);
                            values.put(DBUtilities.KEY_customer_address, customerdetailsresponse.data.get(i).customer_address);
                            values.put("cust_serverid", customerdetailsresponse.data.get(i).serverid);
                            values.put(DBUtilities.KEY_staff_status, customerdetailsresponse.data.get(i).staff_status);
                            DBTransactionFunctions.DB_UpdateRow(DBUtilities.TB_customer, values,
                                    DBUtilities.KEY_customer_id + " = ? ",
                                    new String[]{customerdetailsresponse.data.get(i).customerid});
                        }


                    }
                    DBTransactionFunctions.updateConfigvalues("sync_time_cus", synctime);
                    syncUpdateCustomer();
                }
            }

        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Asynchronous pull of packages through sync_out with the process, user id, token and
     * last-sync time the caller supplies. Like costomerDetail, it only posts the PackageResponse,
     * default-constructed on failure, and stores nothing.
     */
    public void Package(IONRequestDatatypes.PackageRequest packagerequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.PackageResponse packageresponse = new IONResponseDatatypes.PackageResponse();
                    if (e == null && result != null) {
                        System.out.println("Result = " + result);
                        try {

                            packageresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.PackageResponse.class);

                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-Package;Result", Ex1.toString());
                        }

                    }
                    bus.post(packageresponse);

                }

            };
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", packagerequest.process);
            jsonobj.addProperty("userid", packagerequest.userid);
            jsonobj.addProperty("tocken", packagerequest.tocken);
            jsonobj.addProperty("lastsynctime", packagerequest.lastsynctime);
            JsonArray array = new JsonArray();
            array.add(jsonobj);
            Log.d("Json:", array.toString());
            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "sync_out")
                    .setJsonArrayBody(array).asJsonObject()
                    .setCallback(completedCallback).isDone();
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Package", E.toString());
        }


    }

    /**
     * Blocking pull of the packages changed since sync_time_pak, upserted into the package table
     * by package id. A lookup count of zero inserts a row; a count above zero updates all six
     * columns with the server's values.
     */
    public void syncPackage() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "package");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_pak"));
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.PackageResponse packageresponse = new IONResponseDatatypes.PackageResponse();
                packageresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.PackageResponse.class);

                if (packageresponse.isSuccess()) {
                    // The new time is saved before the loop, so a row that throws ends the merge,
                    // and the next call sends this later time rather than the previous one.
                    DBTransactionFunctions.updateConfigvalues("sync_time_pak", (System.currentTimeMillis() + ""));
                    for (int i = 0; i < packageresponse.data.size(); i++) {
                        rresponse = DBTransactionFunctions.DB_ReadRow(false, DBUtilities.TB_package, null,
                                DBUtilities.KEY_package_id + " = ? ", new String[]{packageresponse.data.get(i).packageid}, null, null, null, null);
                        // Each record costs one read and one write. A reply listing the same
                        // package id twice inserts it once and then updates it with the second
                        // copy.
                        if (rresponse.count <= 0) {
                            ContentValues values = new ContentValues();
                            values.put(DBUtilities.KEY_package_id, packageresponse.data.get(i).packageid);
                            values.put(DBUtilities.KEY_package_name, packageresponse.data.get(i).packagename);
                            values.put(DBUtilities.KEY_package_period, packageresponse.data.get(i).packageperiod);
                            values.put(DBUtilities.KEY_package_price, packageresponse.data.get(i).packageprice);
                            values.put(DBUtilities.KEY_package_user, packageresponse.data.get(i).packageuser);
                            values.put(DBUtilities.KEY_package_tax, packageresponse.data.get(i).packagetax);
                            DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_package, values);
                        } else if (rresponse.count > 0) {//updation
                            ContentValues values = new ContentValues();
                            values.put(DBUtilities.KEY_package_id, packageresponse.data.get(i).packageid);
                            values.put(DBUtilities.KEY_package_name, packageresponse.data.get(i).packagename);
                            values.put(DBUtilities.KEY_package_period, packageresponse.data.get(i).packageperiod);
                            values.put(DBUtilities.KEY_package_price, packageresponse.data.get(i).packageprice);
                            values.put(DBUtilities.KEY_package_user, packageresponse.data.get(i).packageuser);
                            values.put(DBUtilities.KEY_package_tax, packageresponse.data.get(i).packagetax);
                            DBTransactionFunctions.DB_UpdateRow(DBUtilities.TB_package, values, DBUtilities.KEY_package_id + " = ? ", new String[]{packageresponse.data.get(i).packageid});
                        }
                    }
                }
            }


        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Blocking push of one new package to sync_in. On SUCCESS the package is inserted locally
     * under code, with name, price, period and tax but no package user, and syncPackage then pulls
     * the server's changes. INVALIDCODE shows a toast; every other outcome returns false.
     */
    public boolean syncPackagetoserver(String code, String name, String tax, String costamount, String period) {
        boolean result = false;
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "package");
            jsonobj.addProperty("uid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("code", code);
            jsonobj.addProperty("name", name);
            jsonobj.addProperty("tax", tax);
            // The cost is sent under the key price and stored locally in KEY_package_price.
            jsonobj.addProperty("price", costamount);
            jsonobj.addProperty("period", period);
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_in");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.PackageResponse packageresponse = new IONResponseDatatypes.PackageResponse();
                packageresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.PackageResponse.class);
                if (packageresponse.status == IONResponseDatatypes.Response.SUCCESS) {
                    ContentValues values = new ContentValues();
                    values.put(DBUtilities.KEY_package_id, code);
                    values.put(DBUtilities.KEY_package_name, name);
                    values.put(DBUtilities.KEY_package_price, costamount);
                    values.put(DBUtilities.KEY_package_period, period);
                    values.put(DBUtilities.KEY_package_tax, tax);
                    DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_package, values);
                    // The pull that follows rewrites this row from the server's copy if the server
                    // lists it under the same package id, which also fills in the package user
                    // column left out above.
                    syncPackage();
                    result = true;

                } else if (packageresponse.status == IONResponseDatatypes.Response.INVALIDCODE) {
                    toastOnMain("Invalid code");

                }
            }


        } catch (Exception w) {
            w.printStackTrace();
        }
        return result;
    }

    /**
     * Asynchronous upload of the bills in the request to sync_in_new. The body is built as an
     * org.json object, with data embedded through JSONObject.put. It is then reparsed from its
     * text into a Gson JsonObject, because setJsonObjectBody takes Gson types. The reply is read
     * as a plain string and only logged: nothing is posted to the bus and no local sync flag
     * changes, unlike in syncBills.
     */
    public void billSync(IONRequestDatatypes.BillSyncRequest billsyncrequest) {
        try {

            final FutureCallback<String> completedCallback = new FutureCallback<String>() {

                @Override
                public void onCompleted(Exception e, String result) {
                    // a failed request delivers no body
                    if (result != null) {
                        Log.d("Json:", result.toString());
                    }

                }
            };
            JSONObject object = new JSONObject();
            object.put("process", "Bill");
            object.put("uid", billsyncrequest.userid);
            object.put("tocken", billsyncrequest.tocken);
            object.put("data", billsyncrequest.data);

            String url = DBTransactionFunctions
                    .getConfigvalue("app_link")
                    + "sync_in_new";

            Log.d("Json:", object.toString());

            Ion.with(context).load(DBTransactionFunctions.getConfigvalue("app_link")
                    + "sync_in_new").setJsonObjectBody(JsonParser.parseString(object.toString()).getAsJsonObject()).asString().setCallback(completedCallback);

        } catch (Exception e) {
            System.out.print(e.toString());
            Utilities.errorLog("IONFUNCTION-BillSync", e.toString());
        }
    }

    /**
     * Blocking upload of all the bills that getBillsforSync returns, sent to sync_in_new as one
     * bare JSON object, not an array. On success it stamps sync_time, marks the billing rows whose
     * bill_date is up to bill_last_row_time as synced, and stores the server's last bill number.
     */
    public void syncBills() {

        // This local org.json object hides the shared static field, so this method leaves that
        // field untouched.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("process", "Bill");
            jsonobj.put("uid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.put("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            // The whole batch travels in one request, so a single failure leaves every bill in it
            // unmarked for the next attempt.
            jsonobj.put("data", DBTransactionFunctions.getBillsforSync());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_in_new");
            StringEntity params = new StringEntity(jsonobj.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.BillSyncResponse billSyncResponse = new IONResponseDatatypes.BillSyncResponse();
                billSyncResponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.BillSyncResponse.class);
                if (billSyncResponse.isSuccess()) {
                    DBTransactionFunctions.updateConfigvalues("sync_time", (System.currentTimeMillis() + ""));
                    ContentValues values = new ContentValues();
                    values.put(DBUtilities.KEY_Bill_syncstatus, "1");
                    // A bill_last_row_time of "0" skips the marking step entirely. Otherwise, with
                    // a value of 5000, every row whose bill_date is at most 5000 gets sync_status
                    // "1", including rows that were already marked.
                    if (!DBTransactionFunctions.getConfigvalue("bill_last_row_time").equalsIgnoreCase("0"))
                        DBTransactionFunctions.DB_UpdateRow(DBUtilities.TB_billing,
                                values, "bill_date<=?", new String[]{DBTransactionFunctions.getConfigvalue("bill_last_row_time") + ""});
                    // last_bill_id is overwritten with the server's number even when no rows were
                    // marked.
                    DBTransactionFunctions.updateConfigvalues("last_bill_id", billSyncResponse.data.lastbillno);
                }
            }

        } catch (Exception w) {
            w.printStackTrace();
        }


    }

    /**
     * Asynchronous multipart form request to api carrying only process and userid from the
     * request; the stored token is not sent. The TockenSyncResponse, default-constructed on
     * failure, goes to the bus.
     */
    public void tockenSync(IONRequestDatatypes.TockenSyncRequest tocsyncrequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.TockenSyncResponse tocsyncresponse = new IONResponseDatatypes.TockenSyncResponse();
                    if (e == null && result != null) {
                        System.out.println("Result = " + result);
                        try {

                            tocsyncresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.TockenSyncResponse.class);

                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-Tocken;Result", Ex1.toString());
                        }

                    }
                    // Posted from Ion's callback whatever happened to the request, so a subscriber
                    // sees one event for each call.
                    bus.post(tocsyncresponse);

                }

            };


            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "api")
                    .progressBar(
                            new ProgressBar(context))
                    .setMultipartParameter(
                            "process",
                            tocsyncrequest.process)
                    .setMultipartParameter(
                            "userid",
                            tocsyncrequest.uid).asJsonObject()
                    .setCallback(completedCallback);
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Tocken", E.toString());
        }


    }

    /**
     * Asynchronous request to api with no body and no parameters. The parsed LogSyncResponse, or
     * an empty one on failure, is posted to the bus.
     */
    public void LogSync(IONRequestDatatypes.LogSyncRequest logsyncrequest) {
        try {

            final FutureCallback<JsonObject> completedCallback = new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {

                    IONResponseDatatypes.LogSyncResponse logsyncresponse = new IONResponseDatatypes.LogSyncResponse();
                    if (e == null && result != null) {
                        System.out.println("Result = " + result);
                        try {

                            logsyncresponse = new Gson().fromJson(result,
                                    IONResponseDatatypes.LogSyncResponse.class);

                        } catch (Exception Ex1) {
                            Log.e("Result Error  :", Ex1.toString());
                            Utilities.errorLog("IONFUNCTION-Log;Result", Ex1.toString());
                        }

                    }
                    bus.post(logsyncresponse);
                }

            };
            Ion.with(context)
                    .load(DBTransactionFunctions
                            .getConfigvalue("app_link")
                            + "api")
                    .progressBar(new ProgressBar(context)).asJsonObject()
                    .setCallback(completedCallback);
        } catch (Exception E) {
            System.out.print(E.toString());
            Utilities.errorLog("IONFUNCTION-Log", E.toString());
        }

    }

    /**
     * Static, blocking re-login with the credentials stored in config (device_id, user_name,
     * user_password) and logstatus "0". On success only the token and login_time are refreshed;
     * user_id and the other settings that Settings stores stay as they were. When the server
     * reports ALREADYLOGGEDIN_ANOTHERDEVICE, save_password is set to "0". Any failure leaves the
     * config unchanged and is only printed.
     */
    public static void loginforTokenCheck() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "login");
            jsonobj.addProperty("device_id", DBTransactionFunctions.getConfigvalue("device_id"));
            jsonobj.addProperty("username", DBTransactionFunctions.getConfigvalue("user_name"));
            jsonobj.addProperty("password", DBTransactionFunctions.getConfigvalue("user_password"));
            jsonobj.addProperty("logstatus", "0");
            JsonArray jarray = new JsonArray();
            String link = DBTransactionFunctions.getConfigvalue("app_link");
            jarray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "api_login");
            StringEntity params = new StringEntity(jarray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.LoginResponse loginresponse = new IONResponseDatatypes.LoginResponse();
                loginresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.LoginResponse.class);
                // The else-if tests the raw status, so any status other than success and
                // ALREADYLOGGEDIN_ANOTHERDEVICE changes nothing.
                if (loginresponse.isSuccess()) {
                    DBTransactionFunctions.updateConfigvalues("tocken", loginresponse.data.tocken);
                    DBTransactionFunctions.updateConfigvalues("login_time", (System.currentTimeMillis() + ""));
                } else if (loginresponse.status == IONResponseDatatypes.Response.ALREADYLOGGEDIN_ANOTHERDEVICE) {
                    DBTransactionFunctions.updateConfigvalues("save_password", "0");
                }
            }
        } catch (Exception Ex1) {
            Ex1.printStackTrace();
        }
    }

    /**
     * Blocking request for the collection figure with process monthlycollection. The lastsynctime
     * sent is the package sync time sync_time_pak, which this method reads but never changes. Only
     * the first entry of data is used.
     */
    public void syncMonthly_Colloction() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "monthlycollection");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_pak"));
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.CollectionResponseData collectionresponsedata = new Gson().fromJson(JsonResponse, IONResponseDatatypes.CollectionResponseData.class);
                // The month's figure has no table of its own; it is kept in the colloction config.
                if (collectionresponsedata.isSuccess() && collectionresponsedata.data.size() > 0) {
                    // The size check guards get(0): an empty list leaves the stored value as it
                    // was, and a null data list throws into the catch.
                    DBTransactionFunctions.updateConfigvalues("colloction", collectionresponsedata.data.get(0).monthlycollection);
                }
            }

        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Sends the same monthlycollection request as syncMonthly_Colloction but returns the parsed
     * reply instead of storing it. Both return statements yield the same object, so a non-success
     * reply is returned too, and callers must test isSuccess themselves. A failure before parsing
     * returns the empty object created at the start. An empty body, which Gson turns into null,
     * makes isSuccess throw, and null is returned.
     */
    public static IONResponseDatatypes.CollectionResponseData syncYearly_Colloction() {
        IONResponseDatatypes.CollectionResponseData collectionresponsedata = new IONResponseDatatypes.CollectionResponseData();

        try {
            jsonobj = new JsonObject();

            jsonobj.addProperty("process", "monthlycollection");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_pak"));
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());


            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                collectionresponsedata = new Gson().fromJson(JsonResponse, IONResponseDatatypes.CollectionResponseData.class);
                if (collectionresponsedata.isSuccess()) {
                    return collectionresponsedata;
                }
            }

        } catch (Exception Ex1) {
            Ex1.printStackTrace();
        }
        return collectionresponsedata;
    }

    /**
     * Blocking pull of old bills (process oldBills) for the range from startstamp to endstamp,
     * always with lastsynctime "0". A bill is inserted only when no local row has the same
     * customer id and bill date, so rerunning over an overlapping range adds no duplicates.
     * Returns true in every case, including failure, so the result cannot tell a caller whether
     * anything arrived.
     */
    public static boolean syncBill(long startstamp, long endstamp) {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "oldBills");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", "0");
            jsonobj.addProperty("starttimestamp", startstamp);
            jsonobj.addProperty("endtimestamp", endstamp);

            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.OldBillResponseData oldbillresponsedata = new IONResponseDatatypes.OldBillResponseData();
                oldbillresponsedata = new Gson().fromJson(JsonResponse, IONResponseDatatypes.OldBillResponseData.class);

                if (oldbillresponsedata.isSuccess()) {
                    for (int i = 0; i < oldbillresponsedata.data.size(); i++) {
                        DBResponseDataTypes.ReadResponse readresponse = DBTransactionFunctions.DB_ReadRow(false, DBUtilities.TB_billing, null,
                                DBUtilities.KEY_Bill_custid + " = ? and " + DBUtilities.KEY_Bill_billdate + " = ? ", new String[]{oldbillresponsedata.data.get(i).cus_id, oldbillresponsedata.data.get(i).bill_date}, null, null, null, null);
                        if (readresponse.count <= 0) {
                            ContentValues values = new ContentValues();
                            // The server's bill_id2 becomes the local Bill_id, but matching above
                            // is done on customer id and bill date, not on this id.
                            values.put("Bill_id", oldbillresponsedata.data.get(i).bill_id2);
                            values.put("cust_id", oldbillresponsedata.data.get(i).cus_id);
                            values.put("pack_id", "");
                            values.put("bill_date", oldbillresponsedata.data.get(i).bill_date);
                            values.put("discount", oldbillresponsedata.data.get(i).bill_discount);
                            values.put("bill_amount", oldbillresponsedata.data.get(i).bill_amount);
                            // Rows pulled from the server are stored as already synced, with an
                            // empty pack_id.
                            values.put("sync_status", "1");
                            DBTransactionFunctions.DB_InsertRow(DBUtilities.TB_billing, values);
                        }
                    }
                }


            }

        } catch (Exception w) {
            w.printStackTrace();
        }
        return true;
    }

    /**
     * Blocking pull of the bills deleted on the server. lastsynctime is always "0", so the full
     * list comes back on every call. Each entry removes the local billing rows that match its
     * customer id and bill date; the read before it only decides whether a delete is issued.
     */
    public static void syncDeletedBills() {
        IONResponseDatatypes.DeletedbillResponseData deletedbillresponsedata = new IONResponseDatatypes.DeletedbillResponseData();
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "deletedbills");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", "0");
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                deletedbillresponsedata = new Gson().fromJson(JsonResponse, IONResponseDatatypes.DeletedbillResponseData.class);

                DBTransactionFunctions.DB_ReadRowusingQuery("Select * from " + DBUtilities.TB_billing);
                if (deletedbillresponsedata.isSuccess()) {

                    for (int i = 0; i < deletedbillresponsedata.data.size(); i++) {
                        DBResponseDataTypes.ReadResponse readresponse = DBTransactionFunctions.DB_ReadRow(false, DBUtilities.TB_billing, null,
                                DBUtilities.KEY_Bill_custid + " = ? and " + DBUtilities.KEY_Bill_billdate + " = ? ", new String[]{deletedbillresponsedata.data.get(i).cus_id, deletedbillresponsedata.data.get(i).bill_date}, null, null, null, null);
                        // A count above one means the single delete call removes every row that
                        // shares that customer id and bill date.
                        if (readresponse.count > 0) {
                            DBTransactionFunctions.DB_DeleteRow(DBUtilities.TB_billing, DBUtilities.KEY_Bill_custid + " = ? and " + DBUtilities.KEY_Bill_billdate + " = ? ", new String[]{deletedbillresponsedata.data.get(i).cus_id, deletedbillresponsedata.data.get(i).bill_date});
                        }
                    }

                }


            }

        } catch (Exception w) {
            w.printStackTrace();
        }


    }

    /**
     * Blocking fetch of the notification list; only the first entry is used. If its created_time
     * equals the stored notification_time, notfic_view is set to "1". Otherwise the new time and
     * text are stored and notfic_view is reset to "0". For example, with "100" stored, a reply of
     * "100" gives "1", and a reply of "120" stores "120" with its text and gives "0". An empty
     * list makes get(0) throw into the catch and changes nothing.
     */
    public static void syncNotification() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "notification");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", "0");
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.NotificationResponseData NotificationResponseData = new IONResponseDatatypes.NotificationResponseData();
                NotificationResponseData = new Gson().fromJson(JsonResponse, IONResponseDatatypes.NotificationResponseData.class);

                if (NotificationResponseData.isSuccess()) {
                    String localnotificationtime = DBTransactionFunctions.getConfigvalue("notification_time");
                    // The comparison is exact string equality, so the same instant written in
                    // another format counts as a new notification.
                    if (DBTransactionFunctions.getConfigvalue("notification_time").equals(NotificationResponseData.data.get(0).created_time)) {
                        DBTransactionFunctions.updateConfigvalues("notfic_view", "1");

                    } else {
                        DBTransactionFunctions.updateConfigvalues("notification_time", NotificationResponseData.data.get(0).created_time);
                        DBTransactionFunctions.updateConfigvalues("notification", NotificationResponseData.data.get(0).notification);
                        DBTransactionFunctions.updateConfigvalues("notfic_view", "0");
                    }
                }


            }

        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Blocking request with process Checksum that also carries orgid. It returns true only when
     * the reply parses and reports success, and it changes no local state. The reply is read as
     * NotificationResponseData, and only its status is checked.
     */
    public static boolean syncSetChecksum() {
        boolean result = false;
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "Checksum");
            jsonobj.addProperty("orgid", DBTransactionFunctions.getConfigvalue("orgid"));
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", "0");
            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.NotificationResponseData NotificationResponseData = new IONResponseDatatypes.NotificationResponseData();
                NotificationResponseData = new Gson().fromJson(JsonResponse, IONResponseDatatypes.NotificationResponseData.class);

                if (NotificationResponseData.isSuccess()) {
                    result = true;
                }
            }

        } catch (Exception w) {
            w.printStackTrace();
        }
        return result;
    }

    /**
     * Blocking upload of the tb_new_complaints rows that getDataforSync returns for sync_status
     * "0", sent to sync_in_new as one bare object. On success every row still at "0" is set to "1"
     * and true is returned. Rows marked here are then removed by syncCustomerComplaints, which
     * replaces them with the server's copies.
     */
    public static boolean syncComplaints() {
        JSONObject jsonobj = new JSONObject();
        boolean result = false;
        try {
            jsonobj.put("process", "Complaints");
            jsonobj.put("uid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.put("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.put("data", DBTransactionFunctions.getDataforSync("tb_new_complaints", "sync_status", "0"));
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_in_new");
            StringEntity params = new StringEntity(jsonobj.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.RegisterResponse resultresponse = new IONResponseDatatypes.RegisterResponse();
                // RegisterResponse is used here only for its success status.
                resultresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.RegisterResponse.class);

                if (resultresponse.isSuccess()) {
                    ContentValues values = new ContentValues();
                    values.put("sync_status", "1");
                    // The update matches on status rather than on the rows sent, so it marks every
                    // row that is at "0" when it runs.
                    DBTransactionFunctions.DB_UpdateRow("tb_new_complaints", values, "sync_status=?", new String[]{"0"});
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocking pull of the complaints changed since sync_time_complaint. On success it deletes
     * every local complaint at sync_status "1", stores the new time, then inserts each received
     * complaint at "1". Rows still at "0", not yet uploaded by syncComplaints, survive the delete.
     */
    public void syncCustomerComplaints() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "CustomerComplaints");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_complaint"));

            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.ComplaintsResponse customercomplaints = new IONResponseDatatypes.ComplaintsResponse();
                customercomplaints = new Gson().fromJson(JsonResponse, IONResponseDatatypes.ComplaintsResponse.class);

                if (customercomplaints.isSuccess()) {
                    // Deleting before inserting keeps the received list from doubling up with the
                    // copies stored by the previous pull.
                    DBTransactionFunctions.DB_DeleteRow("tb_new_complaints", "sync_status=?", new String[]{"1"});
                    DBTransactionFunctions.updateConfigvalues("sync_time_complaint", (System.currentTimeMillis() + ""));
                    for (int i = 0; i < customercomplaints.data.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("custid", customercomplaints.data.get(i).custcode);
                        values.put("name", customercomplaints.data.get(i).name);
                        values.put("phone", customercomplaints.data.get(i).phone);
                        values.put("complaint", customercomplaints.data.get(i).complaint);
                        values.put("created_timestamp", customercomplaints.data.get(i).created_timestamp);
                        values.put("sync_status", "1");
                        DBTransactionFunctions.DB_InsertRow("tb_new_complaints", values);
                    }


                }
            }


        } catch (Exception w) {
            w.printStackTrace();
        }

    }

    /**
     * Same upload pattern as syncComplaints, applied to tb_new_remainders with process
     * Remainderss: rows at "0" are sent and, on success, set to "1", and the boolean reports that
     * success.
     */
    public static boolean syncRemainders() {
        JSONObject jsonobj = new JSONObject();
        boolean result = false;
        try {
            jsonobj.put("process", "Remainderss");
            jsonobj.put("uid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.put("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.put("data", DBTransactionFunctions.getDataforSync("tb_new_remainders", "sync_status", "0"));
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_in_new");
            StringEntity params = new StringEntity(jsonobj.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.RegisterResponse resultresponse = new IONResponseDatatypes.RegisterResponse();
                resultresponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.RegisterResponse.class);

                if (resultresponse.isSuccess()) {
                    ContentValues values = new ContentValues();
                    values.put("sync_status", "1");
                    DBTransactionFunctions.DB_UpdateRow("tb_new_remainders", values, "sync_status=?", new String[]{"0"});
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same replace pattern as syncCustomerComplaints, applied to reminders. On success the rows at
     * "1" are deleted, sync_time_remainder is stamped, and each received reminder is inserted at
     * "1" with its notes and remainderdate. Unsent rows at "0" are kept.
     */
    public void syncGetRemainder() {
        try {
            jsonobj = new JsonObject();
            jsonobj.addProperty("process", "getRemainder");
            jsonobj.addProperty("userid", DBTransactionFunctions.getConfigvalue("user_id"));
            jsonobj.addProperty("tocken", DBTransactionFunctions.getConfigvalue("tocken"));
            jsonobj.addProperty("lastsynctime", DBTransactionFunctions.getConfigvalue("sync_time_remainder"));

            JsonArray jArray = new JsonArray();
            jArray.add(jsonobj);
            Log.d("Json:", jArray.toString());
            HttpPost request;
            HttpClient client = new DefaultHttpClient();
            request = new HttpPost(DBTransactionFunctions.getConfigvalue("app_link") + "sync_out");
            StringEntity params = new StringEntity(jArray.toString());
            request.setEntity(params);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            System.out.print(jsonobj.toString());
            HttpResponse response = client.execute(request);
            if (response != null) {
                System.out.print(response.toString());
                String JsonResponse = EntityUtils.toString(response.getEntity());
                IONResponseDatatypes.RemainderResponse remainderResponse = new IONResponseDatatypes.RemainderResponse();
                remainderResponse = new Gson().fromJson(JsonResponse, IONResponseDatatypes.RemainderResponse.class);

                // A non-success reply leaves the table and sync_time_remainder untouched, so the
                // next call asks again from the same time.
                if (remainderResponse.isSuccess()) {
                    DBTransactionFunctions.DB_DeleteRow("tb_new_remainders", "sync_status=?", new String[]{"1"});
                    DBTransactionFunctions.updateConfigvalues("sync_time_remainder", (System.currentTimeMillis() + ""));
                    for (int i = 0; i < remainderResponse.data.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("custid", remainderResponse.data.get(i).custcode);
                        values.put("name", remainderResponse.data.get(i).name);
                        values.put("phone", remainderResponse.data.get(i).phone);
                        values.put("notes", remainderResponse.data.get(i).notes);
                        values.put("remainderdate", remainderResponse.data.get(i).remainder_date);
                        values.put("created_timestamp", remainderResponse.data.get(i).created_timestamp);
                        values.put("sync_status", "1");
                        DBTransactionFunctions.DB_InsertRow("tb_new_remainders", values);
                    }


                }
            }


        } catch (Exception w) {
            w.printStackTrace();
        }

    }
}
