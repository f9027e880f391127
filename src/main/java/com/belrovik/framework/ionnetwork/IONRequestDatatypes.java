/*
 * Request objects that callers post on the Otto bus; IONSubscribeWrapper picks each one up by its
 * class and forwards it to the matching IONFunctions call. Every type carries a process string
 * first, which SyncRequirements sets to "customer", "package" or "bill". The classes only hold
 * public fields set by their constructors, so any field a constructor skips stays null.
 */
package com.belrovik.framework.ionnetwork;

import com.google.gson.JsonArray;

import org.json.JSONArray;

public class IONRequestDatatypes {

    public static class RegisterRequest{
        public String process;
        public String username;
        public String password;
        public String mobile;
        public String emailid;
        public String orgname;

        public RegisterRequest(String process, String username, String password, String mobile, String emailid, String orgname) {
            this.process = process;
            this.username = username;
            this.password = password;
            this.mobile = mobile;
            this.emailid = emailid;
            this.orgname = orgname;
        }
    }
    /**
     * Customer and package requests share the same four fields; lastsynctime is filled from the
     * sync_time config value in SyncRequirements.
     */
    public static class CustomersDetailRequest{
        public String process;
        public String userid;
        public String tocken;
        public String lastsynctime;


        public CustomersDetailRequest(String process, String userid, String tocken, String lastsynctime) {
            this.process = process;
            this.userid = userid;
            this.tocken = tocken;
            this.lastsynctime = lastsynctime;
        }
    }

    public static class PackageRequest{
        public String process;
        public String userid;
        public String tocken;
        public String lastsynctime;


        public PackageRequest(String process, String userid, String tocken, String lastsynctime) {
            this.process = process;
            this.userid = userid;
            this.tocken = tocken;
            this.lastsynctime = lastsynctime;
        }
    }
    /**
     * The constructor sets process, username, password, devid and logstatus; OEM_Line1 to
     * OEM_Line3 stay null unless assigned afterwards.
     */
    public static class LoginRequest{
        public String process;
        public String OEM_Line1;
        public String OEM_Line2;

        public LoginRequest(String process, String username, String password, String devid, String logstatus) {
            this.process = process;
            this.username = username;
            this.password = password;
            this.devid = devid;
            this.logstatus = logstatus;
        }



        public String OEM_Line3;
        public String username;
        public String password;
        public String devid;
        public String logstatus;
    }

    /**
     * Same field set and constructor as LoginRequest, but a separate class so the bus routes it to
     * the settings handler instead of the login one.
     */
    public static class SettinsRequest{
        public String process;
        public String OEM_Line1;
        public String OEM_Line2;

        public SettinsRequest(String process, String username, String password, String devid, String logstatus) {
            this.process = process;
            this.username = username;
            this.password = password;
            this.devid = devid;
            this.logstatus = logstatus;
        }

        public String OEM_Line3;
        public String username;
        public String password;
        public String devid;
        public String logstatus;
    }



    /**
     * data is an org.json JSONArray, filled in SyncRequirements from
     * DBTransactionFunctions.getBillsforSync(), while LogSyncRequest uses Gson's JsonArray;
     * callers must pass the matching library type.
     */
    public static class BillSyncRequest{
        public String process;
        public String userid;
        public String tocken;
        public JSONArray data;

        public BillSyncRequest(String process, String userid, String tocken, JSONArray data) {
            this.process = process;
            this.userid = userid;
            this.tocken = tocken;
            this.data = data;
        }
    }


    /**
     * Carries only the process and uid, with no tocken field.
     */
    public static class TockenSyncRequest{
        public String process;
        public String uid;

        public TockenSyncRequest(String process, String uid) {
            this.process = process;
            this.uid = uid;
        }
    }

    public static class  LogSyncRequest{
         public String process;
        public JsonArray jsonArray;

        public LogSyncRequest( String process, JsonArray jsonArray) {
            this.process = process;
            this.jsonArray = jsonArray;
        }
    }






}
