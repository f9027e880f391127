/*
 * Holds one menu entry with an ID, image URL, label text, icon resource and a balance string, each
 * readable and settable through its own accessor.
 */
package com.belrovik.adaptermodels;

public class DummyMenu {
	private long mId;
	private String mImageURL;
	private String mText;
	private int mIconRes;
	private String syncbalance;

	public DummyMenu() {
		super();
	}

	public DummyMenu(long id, String imageUrl, String text, int iconRes,String syncbalance) {
		super();
		mId = id;
		mImageURL = imageUrl;
		mText = text;
		mIconRes = iconRes;
		this.syncbalance=syncbalance;
	}

	public long getId() {
		return mId;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	public String getImageURL() {
		return mImageURL;
	}
	
	public String getsyncbalance() {
		return syncbalance;
	}


	public void setImageURL(String imageURL) {
		this.mImageURL = imageURL;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		this.mText = text;
	}
	
	public void setsyncbalance(String syncbalance) {
		this.syncbalance=syncbalance;
	}

	public int getIconRes() {
		return mIconRes;
	}

	public void setIconRes(int iconRes) {
		this.mIconRes = iconRes;
	}

	/**
	 * Returns the label text, which is what any code that relies on toString displays. It is null
	 * after the no-argument constructor.
	 */
	@Override
	public String toString() {

		return mText;
	}
}
