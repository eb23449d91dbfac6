/*
 * Parcelable set of three strings (id, flavor and linkUrl) carried inside a MenuTargetView;
 * writeToParcel and the Parcel constructor must keep the same order.
 */
package com.welravio.app.digitalcity.bean.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a menu target.
 */
public class Params implements Parcelable {
	private String id;
	/**
	 * This flavor is a separate field from MenuTargetView's own flavor, and nothing here links the
	 * two.
	 */
	private String flavor;
	private String linkUrl;

	public Params() {
	}

	public String getId() {
		return id;
	}

	/**
	 * setId is the only setter, so id is the one value that can change after loading.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getFlavor() {
		return flavor;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(flavor);
		dest.writeString(linkUrl);
	}

	protected Params(Parcel in) {
		id = in.readString();
		flavor = in.readString();
		linkUrl = in.readString();
	}

	public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
		@Override
		public Params createFromParcel(Parcel in) {
			return new Params(in);
		}

		@Override
		public Params[] newArray(int size) {
			return new Params[size];
		}
	};
}
