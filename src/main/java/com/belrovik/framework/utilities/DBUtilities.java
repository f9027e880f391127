/*
 * Holds the database name and version plus the table and column name strings that the data layer
 * shares, so that callers such as Utilities.errorLog build rows with the same names the tables
 * use.
 */
package com.belrovik.framework.utilities;

public class DBUtilities {

/**
 * Schema version number; like every field in this class it is a plain public static, not final, so
 * none of these names is a compile-time constant.
 */
public static int DB_VERSION=3;
    public static String DB_NAME = "BELROVIK_CALBLE_NEW";
    public static String TB_billing = "Tb_Billing";
    public static String TB_log = "Tb_Log";
    public static String TB_settings = "Tb_Settings";
    public static String TB_customer = "Tb_Customer";
    public static String TB_package = "Tb_Package";
    public static String TB_Config = "tb_configuration";

    //Customer Table
    public static String KEY_customer_address = "customer_address";
    /**
     * The string cust_id is also the value of KEY_Bill_custid and KEY_Log_customerid, so customer,
     * billing and log rows all name the customer with the same column.
     */
    public static String KEY_customer_id = "cust_id";
    public static String KEY_customer_name = "name";
    public static String KEY_customer_street = "street";
    public static String KEY_customer_area = "area";
    public static String KEY_customer_last_bill_date = "last_billdate";
    public static String KEY_customer_ad_amount = "adv_or_due_amount";
    public static String KEY_customer_package = "package";
    public static String KEY_customer_contact_no = "contact_no";
    public static String KEY_customer_status ="delete_status";
    public static String KEY_staff_status ="staff_status";


    //Settings Table
    public static String KEY_settings_street = "street";
    public static String KEY_settings_userid = "user_id";
    public static String KEY_settings_sms_notification="sms_notification";
    public static String KEY_settings_smsservernotification = "sms_server_notification";
    public static String KEY_settings_billheader = "bill_header";
    public static String KEY_settings_billfooter = "bill_footer";
    public static String KEY_settings_printstatus = "print_status";

    //Package Table
    public static String KEY_package_id = "pack_id";
    public static String KEY_package_name = "pack_name";
    public static String KEY_package_user = "pack_user";
    public static String KEY_package_price = "pack_price";
    public static String KEY_package_tax = "pack_tax";
    public static String KEY_package_period ="pack_period";

    //Billing Table
    public static String KEY_Bill_id = "bill_id";
    /**
     * Differs from KEY_Bill_id only in letter case, so Java string comparisons and map keys treat
     * the two as different names.
     */
    public static String KEY_Bill_id1 ="Bill_id";
    public static String KEY_Bill_custid = "cust_id";
    public static String KEY_Bill_packid = "pack_id";
    public static String KEY_Bill_billdate = "bill_date";
    public static String KEY_Bill_billamount = "bill_amount";
    public static String KEY_Bill_discount = "discount";
    public static String KEY_Bill_syncstatus = "sync_status";

    //Error log Table
    public static String KEY_Log_id = "id";
    public static String KEY_Log_apptype = "app_type";
    public static String KEY_Log_orgid = "org_id";
    public static String KEY_Log_module = "module";
    public static String KEY_Log_customerid = "cust_id";
    public static String KEY_Log_msg = "error_message";
    public static String KEY_Log_timestamp = "timestamp";
    /**
     * Utilities.errorLog writes "0" here for each new log row; the billing table's sync column has
     * the same name.
     */
    public static String KEY_Log_syncstatus = "sync_status";

    //Configuration Table
    public static String KEY_config_key = "configName";
    public static String KEY_config_value = "configValue";


}
