/*
 * Builds the text lines of a bill receipt for a 32-character-wide printer. print() clears the
 * shared static print_values list and calls Print(), which reads one Tb_Billing row and then
 * appends the receipt sections in order: a header with organisation name, bill header and today's
 * date; the customer lines; GSTIN and the amount split into base and tax; discount, net total,
 * advance or due and last payment; then agent and footer lines taken from config values. All state
 * is held in static fields, so each call overwrites the customer id, bill row and bill data of the
 * previous call. The returned list is the same object every time.
 */
package com.belrovik.cable;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.belrovik.framework.databases.DBResponseDataTypes;
import com.belrovik.framework.databases.DBTransactionFunctions;
import com.belrovik.framework.utilities.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PrintLastBill {

    /**
     * Set by setActivity and used only for the toast in print(), so it must be set before print()
     * is given a null id.
     */
    private static Activity mActivity;
    static Context context;
    static long maxbillid;
    private static DBTransactionFunctions dbTrans;
    /**
     * Holds the bill row read by Print(); the amount section reads bill_amount and discount from
     * it again later.
     */
    private static DBResponseDataTypes.ReadResponse rresponse;
    /**
     * Package data from getCustomerPackage: element 0 is printed as the package name and element 1
     * as the advance or due balance.
     */
    static String[] temp;
    static String custid;
    /**
     * Bill id, amount and discount as strings, at indexes 0, 1 and 2; the amount lines parse
     * indexes 1 and 2.
     */
    static ArrayList<String> billdata;
    /**
     * Shared output list. Only print() clears it, so calling Print() directly appends to whatever
     * lines are already there.
     */
    static ArrayList<String> print_values=new ArrayList<String>();
    static long billid;

    /**
     * Fits name into allowed_count characters. A longer name keeps its first allowed_count-3
     * characters and gains "...", so the result is exactly allowed_count long: a 40-character name
     * with a limit of 32 becomes 29 characters plus the dots. A name at or under the limit is
     * returned unchanged. When trimming happens, allowed_count must be at least 3 for the
     * substring to be valid.
     */
    public static String trimeName(String name, int allowed_count) {
        String s1 = null;
        int count = name.length();
        if (count > allowed_count) {
            s1 = name.substring(0, allowed_count - 3);
            s1 = s1 + "...";
            return s1;
        } else
            return name;

    }

    /**
     * Instance method that writes the static activity field, so the value is shared by every
     * caller of the static print methods.
     */
    public void setActivity(Activity a) {
        mActivity = a;
    }

    /**
     * With a null id it only shows a toast and returns the just-cleared, empty list.
     */
    public static ArrayList print(String bill_id){
        print_values.clear();
        if(bill_id!=null) {
            Print(bill_id);
        }else{
            Toast.makeText(mActivity,"Cannot Print. Bill does not exist.",Toast.LENGTH_LONG).show();
        }
        return print_values;
    }

    /**
     * Returns the list unchanged when no bill row matches or the response is null; any exception
     * escaping the inner blocks is logged and the partial list is returned.
     */
    public static ArrayList<String> Print(String bill_id) {
        try {
            // quotes are doubled so the id stays inside the SQL string literal
            rresponse = DBTransactionFunctions.DB_ReadRowusingQuery
                    ("SELECT * FROM Tb_Billing WHERE Bill_id = '" + String.valueOf(bill_id).replace("'", "''") + "'");
            if (rresponse != null && rresponse.count > 0) {
                // String.valueOf turns a missing column into the text "null", which then goes on
                // to the customer lookups.
                custid = String.valueOf(rresponse.responsedata.get(0).data.get("cust_id"));
                try {
                    // Only used in the branch where no organisation name is configured.
                    Integer width=32;
                    print_values.add(Utilities.addspace(""));
                    print_values.add(Utilities.addspace("Cable/broadband Bill"));
                    print_values.add(Utilities.addspace(""));
                    String name=DBTransactionFunctions.getConfigvalue("org_name");
                    // The literal text "null" is treated as an unset config value; in that case a
                    // single space is printed in place of the name.
                    if (!name.equals("null")) {
                        name = trimeName(name, 32);
                        print_values.add(Utilities.addspace(name));
                    } else {
                        name = " ";
                        name = trimeName(name, width);
                        print_values.add(Utilities.addspace(name));
                    }
                    String billheader = DBTransactionFunctions.getConfigvalue("billheader");
                    print_values.add(Utilities.addspace(trimeName(billheader,32)));
                    print_values.add("--------------------------------");
                    // Today's date with the time of day cleared; only the day, month and year
                    // reach the receipt through the dd-MMM-yyyy pattern.
                    Calendar c = Calendar.getInstance(Locale.ENGLISH);
                    c.setTimeInMillis(System.currentTimeMillis());
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day, 0, 0);
                    CharSequence dateedit = DateFormat.format("dd-MMM-yyyy", calendar);
                    String date = dateedit.toString();
                    print_values.add(Utilities.addspaceRight(32,"Date:"+date));
                    print_values.add("--------------------------------");
                } catch (Exception e) {
                    Log.v("errmsg------------->", e.toString());
                    e.printStackTrace();
                    return print_values;
                }
                try {
                    // The address list is used as code, name and area at indexes 0, 1 and 2. A
                    // failure here skips the customer lines but the receipt goes on.
                    List<String> address_values =DBTransactionFunctions.getCustomeraddress(custid);
                    // Each label length plus its padding width adds up to the 32-character line,
                    // for example "Customer:" is 9 characters plus 23.
                    print_values.add("Customer:"+Utilities.addspaceRight(23,trimeName(address_values.get(1),23)));
                    print_values.add("Customer Code:"+Utilities.addspaceRight(18,trimeName(address_values.get(0),18)));
                    print_values.add("Customer Area:"+Utilities.addspaceRight(18,trimeName(address_values.get(2),18)));
                    print_values.add("--------------------------------");
                }catch (Exception e ){
                    e.printStackTrace();
                }
                try {
                    // A missing amount or discount becomes the text "null", which fails to parse
                    // below and zeroes both totals.
                    String amount = String.valueOf(rresponse.responsedata.get(0).data.get("bill_amount"));
                    String disc = String.valueOf(rresponse.responsedata.get(0).data.get("discount"));
                    float actual_amount=0;
                    float actual_Amt=0;
                    float cgst = 0, sgst = 0;
                    boolean isgst=false;
                    billdata = new ArrayList<String>();
                    billdata.add("" + bill_id);
                    billdata.add("" + amount);
                    billdata.add("" + disc);
                    try {
                        String gstin = (DBTransactionFunctions.getConfigvalue("GSTIN").trim());
                        String tax=DBTransactionFunctions.getPacktax(custid);
                        // A missing package tax counts as 0. The divisor then becomes 1, so the
                        // base equals the net amount and the tax is 0.
                        if(tax.equals("null")){
                            tax="0";
                        }
                        float taxPercent=Float.parseFloat(tax);
                        // The GSTIN line and the CGST/SGST lines appear only when the tax is
                        // positive and a non-empty GSTIN is configured. Otherwise only the Amount
                        // line is printed, still showing the base without tax.
                        if(taxPercent>0) {
                            if (!gstin.equals("null") && gstin.length()>0) {
                                print_values.add(Utilities.addspace("GSTIN: " + gstin));
                                isgst = true;
                            }
                        }
                        cgst = 0;
                        actual_Amt=Float.parseFloat(billdata.get(1)) - Float.parseFloat(billdata.get(2));
                        // the net amount includes tax; split it into base amount and tax
                        // With net 118 and tax 18: 118 / 1.18 = 100 base, leaving 18 in cgst. The
                        // tax is taken from the unrounded base.
                        actual_amount=actual_Amt/((taxPercent/100)+1);
                        cgst=actual_Amt-actual_amount;
                        // Only the displayed base amount is rounded to 2 places; cgst was already
                        // taken from the unrounded value.
                        actual_amount=Float.parseFloat(Utilities.roundFloat("2",actual_amount));

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        actual_Amt = 0;
                        actual_amount = 0;
                    }
                    try {
                        temp = DBTransactionFunctions.getCustomerPackage(custid);
                        print_values.add("Bill#:"+Utilities.addspaceRight(26,billdata.get(0)));
                        print_values.add("Package:"+Utilities.addspaceRight(24,trimeName(temp[0],24)));
                        if(isgst){
                            print_values.add("Amount:"+Utilities.addspaceleft(25,""+actual_amount));
                            // The tax is split evenly, so a tax of 18 prints CGST 9.0 and SGST
                            // 9.0; both take the same rounded half.
                            cgst=cgst/2;
                            cgst=Float.parseFloat(Utilities.roundFloat("2",cgst));
                            sgst=cgst;
                            print_values.add("CGST:"+Utilities.addspaceleft(27,""+cgst));
                            print_values.add("SGST:"+Utilities.addspaceleft(27,""+sgst));
                        }else{
                            print_values.add("Amount:"+Utilities.addspaceleft(25,""+actual_amount));
                        }
                        // Discount is printed as the stored text, not as a parsed number.
                        print_values.add("Discount:"+Utilities.addspaceleft(23,billdata.get(2)));
                        // Net total is amount minus discount as an unrounded float.
                        print_values.add("Net Total:"+Utilities.addspaceleft(22,""+actual_Amt));
                        float adv_amt = 0;
                        try {
                            // An unparsable balance leaves adv_amt at 0, so the raw text is
                            // printed under Advance.
                            adv_amt = Float.parseFloat(temp[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A zero or positive balance prints the raw stored text as Advance. A
                        // negative balance prints as Due with its sign flipped, so -250 shows
                        // "250.0".
                        if (adv_amt >= 0) {
                            print_values.add("Advance:"+Utilities.addspaceleft(24,""+temp[1]));
                        } else {
                            print_values.add("Due:"+Utilities.addspaceleft(28,""+(adv_amt*-1)));
                        }
                        // An empty string means no earlier payment and the line is left out.
                        // Otherwise the value is parsed as epoch milliseconds.
                        String date__=DBTransactionFunctions.getLastBillDate(custid);
                        String date = "";
                        if(!"".equalsIgnoreCase(date__)) {
                            Calendar c = Calendar.getInstance(Locale.ENGLISH);
                            c.setTimeInMillis(Long.parseLong(date__));
                            int year = c.get(Calendar.YEAR);
                            int month = c.get(Calendar.MONTH);
                            int day = c.get(Calendar.DAY_OF_MONTH);
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month, day);
                            CharSequence dateedit = DateFormat.format("dd-MMM-yyyy", calendar);
                            date = dateedit.toString();
                            print_values.add("Last Payment on:"+Utilities.addspaceleft(16,date));
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                    // The agent and footer lines sit inside the outer amount try block, so an
                    // exception not caught by the inner blocks skips them.
                    print_values.add("--------------------------------");
                    print_values.add("Agent:"+Utilities.addspaceRight(26,trimeName(
                            DBTransactionFunctions.getConfigvalue("user_name"),26)));
                    print_values.add("--------------------------------");
                    print_values.add(Utilities.addspace(trimeName(DBTransactionFunctions.getConfigvalue("billfooter"),32)));
                    print_values.add("--------------------------------");
                    print_values.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line1")));
                    print_values.add(Utilities.addspace(DBTransactionFunctions.getConfigvalue("OEM_Line3")));
                    print_values.add("--------------------------------");
                    print_values.add(Utilities.addspace(""));
                    print_values.add(Utilities.addspace(""));

                } catch (Exception e) {
                    Log.v("errmsg------------->", e.toString());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.v("errmsg------------->",e.toString());
        }
        return print_values;

    }
}
