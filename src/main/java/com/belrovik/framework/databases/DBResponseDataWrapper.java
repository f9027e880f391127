/*
 * Payload classes for database results: a long for inserts, ints for updates and max reads, and
 * string maps for read rows.
 */
package com.belrovik.framework.databases;

import java.util.HashMap;

public class DBResponseDataWrapper {

	public static class InsertResponseData{
		public long data;
	}

	
	
	
	
	public static class UpdateResponseData{
		public int data;
	}

	public static class ReadMAXResponseData{
		public int data;
	}

	

	public static class ReadResponseData {
		public HashMap<String,String> data;

		public ReadResponseData() {
			data = new HashMap<>();
		}
	}


}
