/*
 * Payload classes that sit inside the data field of the envelopes in IONResponseDatatypes, one
 * class per kind of server reply. Every field is a String, including amounts, dates, counts and
 * flags, so callers must parse values such as bill_amount or packageprice themselves, and fields
 * never set stay null. RegisterResponseData and LogSyncResponseData declare no fields, so those
 * replies carry nothing beyond the envelope status.
 */
package com.belrovik.framework.ionnetwork;

public class IONResponseDataWrapper {

    public static class RegisterResponseData{

    }


    /**
     * Holds account, bill text and notification settings returned at login; flags such as no_print
     * and smsnotification are strings, not booleans.
     */
    public static class LoginResponseData{
        public String uid;
        public String org_name;
        public String lastbillno;
        public String tocken;
        public String billheader;
        public String billfooter;
        public String line1;
        public String line2;
        public String line3;
        public String send_server_notification;
        public String send_notification;
        public String gstin;
        public String smsnotification;
        public String smstemplate;
        public String no_print;
        public String street;
        public String orgid;
        public String user_mobile;
        public String add_package_customer;
    }
    public static class CollectionResponseData{
        public String monthlycollection;
        public String monthlydue;
        public String paidcustomer;
        public String unpaidcustomer;
    }
    /**
     * Deleted bill entries carry only identifiers and the date; OldBillResponseData adds amount,
     * discount and bill_user_id.
     */
    public static class DeletedbillResponseData{
        public String bill_date;
        public String bill_id2;
        public String bill_soap_id;
        public String bill_id;
        public String cus_id;
    }
    public static class OldBillResponseData{
        public String bill_date;
        public String bill_id2;
        public String bill_amount;
        public String bill_soap_id;
        public String bill_discount;
        public String cus_id;
        public String bill_user_id;
    }
    /**
     * One customer row; both customerid and serverid are kept, and advordue is a string the caller
     * must parse.
     */
    public static class CustomerDetailResponseData{
        public String customerid;
        public String serverid;
        public String name;
        public String contactnumber;
        public String packageid;
        public String advordue;
        public String staff_status;
        public String customer_address;
        public String street;
        public String area;
        public String status;
        public String last_billdate;
    }
    public static class TockenSyncResponseData{
        public String tocken;
    }
    public static class LogSyncResponseData{

    }
    public static class BillSyncResponseData{
        public String lastbillno;
    }
    public static class CustomerCheckResponseData{
        public String staffid;

    }


    /**
     * One package row; price, tax and period arrive as strings.
     */
    public static class PackageResponseData{
        public String packageid;
        public String packagename;
        public String packageprice;
        public String packagetax;
        public String packageperiod;
        public String packageuser;


    }
    /**
     * Complaint and reminder rows share custcode, name, phone and created_timestamp; reminders add
     * remainder_date and notes.
     */
    public static class ComplaintsResponseData{
        public String custcode;
        public String name;
        public String phone;
        public String complaint;
        public String created_timestamp;




    }

    public static class RemainderResponseData{
        public String custcode;
        public String name;
        public String phone;
        public String remainder_date;
        public String notes;
        public String created_timestamp;




    }
    public static class NotificationResponseData{
        public String notification;
        public String created_time;
    }


}
