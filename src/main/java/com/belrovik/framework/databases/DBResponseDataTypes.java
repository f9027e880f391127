/*
 * Response envelopes for database results, each wrapping a payload type from
 * DBResponseDataWrapper.
 */
package com.belrovik.framework.databases;

import java.util.ArrayList;

public class DBResponseDataTypes {

	 public static class Response {
		 public int  count =0;
	 }


	public static class InserResponse{
		public DBResponseDataWrapper.InsertResponseData responsedata;
	}


	public static class UpdateResponse{
		public DBResponseDataWrapper.UpdateResponseData responsedata;
	}

	public static class ReadMAXResponse{
		public DBResponseDataWrapper.ReadMAXResponseData responsedata;
	}

	/**
	 * Inherits count, which starts at 0; the row list starts empty, so callers can append without
	 * a null check.
	 */
	public static class ReadResponse extends Response{
		public ArrayList<DBResponseDataWrapper.ReadResponseData> responsedata = new ArrayList<>();
	}


}
