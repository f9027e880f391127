package com.belrovik.adaptermodels;

public class DuumyNotificationModel {
	private String data_noti;
	private String data_notee;

	public DuumyNotificationModel() {
		super();
	}

	public DuumyNotificationModel(  String data_noti,
			String data_notee) 
	{
		super();
		
		this.data_noti = data_noti;
		this.data_notee = data_notee;

	}

	

	/**
	 * Returns data_noti, the first constructor argument. getnotinote returns the second.
	 */
	public String getDatee() {
		return data_noti;
	}

	public String getnotinote() {
		return data_notee;
	}

}
