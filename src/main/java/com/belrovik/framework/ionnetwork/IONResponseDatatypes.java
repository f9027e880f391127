/*
 * Response envelopes for network calls: each type extends Response, which holds a status code and
 * message, and adds a data field holding one payload object or an ArrayList of them from
 * IONResponseDataWrapper. Callers test the outcome through isSuccess and isErrors rather than
 * comparing codes themselves.
 */
package com.belrovik.framework.ionnetwork;

import java.util.ArrayList;

public class IONResponseDatatypes {

    /**
     * A fresh Response reports NETWORK_ERROR with an empty message, so a reply whose status is
     * never filled in reads as a failed call and isSuccess is false.
     */
    public static class Response {


        public boolean isSuccess()
        {
            return (status == SUCCESS);
        }

        /**
         * True only for INVALIDCODE; other failure codes such as AUTH_ERROR or ACCOUNT_EXPIRED
         * make both isSuccess and isErrors false, so callers must check status directly for them.
         */
        public boolean isErrors()
        {
            return (status == INVALIDCODE);
        }

        public int status = Response.NETWORK_ERROR;
        public String status_msg = "";

        public static final int SUCCESS =  200;

        public static final int NETWORK_ERROR =  451;
        public static final int AUTH_ERROR =  400;
        public static final int INVALIDCODE =  301;

        public static final int INVALID_USERNAMEPASSSWORD =  210;

        public static final int ACCOUNT_EXPIRED =  206;
        public static final int ACCOUNT_NOTACTIVATED =  201;
        public static final int ORGANISATION_NOTACTIVATED =  204;
        public static final int ADMIN_APROVAL_WAITING =  203;
        public static final int ALREADYLOGGEDIN_ANOTHERDEVICE =  208;
        public static final int INVALIDUSER =  207;


    }




    public static class RegisterResponse extends Response{

    }

    public static class LoginResponse extends Response{
        public IONResponseDataWrapper.LoginResponseData data;
    }
    /**
     * This class and the other ResponseData envelopes here share simple names with payload classes
     * in IONResponseDataWrapper, so the qualified names keep them apart; their list fields are not
     * initialised and stay null until assigned.
     */
    public static class CollectionResponseData extends Response{
        public ArrayList<IONResponseDataWrapper.CollectionResponseData> data;
    }
    public static class DeletedbillResponseData extends Response{
        public ArrayList<IONResponseDataWrapper.DeletedbillResponseData> data;
    }
    public static class OldBillResponseData extends Response{
        public ArrayList<IONResponseDataWrapper.OldBillResponseData> data;
    }
    public static class CustomerDetailResponse extends Response{
        public ArrayList<IONResponseDataWrapper.CustomerDetailResponseData> data;
    }
    public static class TockenSyncResponse extends Response{
        public IONResponseDataWrapper.TockenSyncResponseData data;
    }
    public static class LogSyncResponse extends Response{
        public IONResponseDataWrapper.LogSyncResponseData data;
    }
    public static class BillSyncResponse extends Response{
        public IONResponseDataWrapper.BillSyncResponseData data;
    }

    public static class CustomerCheckResponse extends Response{
       public ArrayList<IONResponseDataWrapper.CustomerCheckResponseData> data;

    }
    public static class PackageResponse extends Response{
        public ArrayList<IONResponseDataWrapper.PackageResponseData> data;
    }
    public static class ComplaintsResponse extends Response{
        public ArrayList<IONResponseDataWrapper.ComplaintsResponseData> data;
    }
    public static class RemainderResponse extends Response{
        public ArrayList<IONResponseDataWrapper.RemainderResponseData> data;
    }

    public static class NotificationResponseData extends Response{
        public ArrayList<IONResponseDataWrapper.NotificationResponseData> data;
    }

}
