package com.belrovik.adaptermodels;

public class DuumyNotificationModel {
	private String reminderDate;
	private String note;

	public DuumyNotificationModel() {
		super();
	}

	public DuumyNotificationModel(  String reminderDate,
			String note) 
	{
		super();
		
		this.reminderDate = reminderDate;
		this.note = note;

	}

	

	/**
	 * Returns reminderDate, the first constructor argument. getnotinote returns the second.
	 */
	public String getDatee() {
		return reminderDate;
	}

	public String getnotinote() {
		return note;
	}

}
