/*
 * Parcelable menu target made of a title, type, flavor and nested Params. writeToParcel and the
 * protected Parcel constructor handle these four in the same order, and MenuItem uses both for its
 * inherited part before its own fields.
 */
package com.welravio.app.digitalcity.bean.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a menu item opens.
 */
public class MenuTargetView implements Parcelable {
	private String title;
	private String type;
	private String flavor;
	/**
	 * Parcelable itself and written with writeParcelable, so a null params reads back as null.
	 */
	private Params params;

	public MenuTargetView() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public String getFlavor() {
		return flavor;
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(flavor);
		dest.writeParcelable(params, flags);
	}

	/**
	 * Protected so that MenuItem can call it with super(in). It must read exactly what
	 * writeToParcel wrote, in the same order, or MenuItem's own reads begin at the wrong place.
	 */
	protected MenuTargetView(Parcel in) {
		title = in.readString();
		type = in.readString();
		flavor = in.readString();
		// Params' class loader lets the Parcel find Params.CREATOR.
		params = in.readParcelable(Params.class.getClassLoader());
	}

	public static final Parcelable.Creator<MenuTargetView> CREATOR = new Parcelable.Creator<MenuTargetView>() {
		@Override
		public MenuTargetView createFromParcel(Parcel in) {
			return new MenuTargetView(in);
		}

		@Override
		public MenuTargetView[] newArray(int size) {
			return new MenuTargetView[size];
		}
	};
}
