/*
 * Parcelable filter value made of three strings: id, title and icon. writeToParcel and the
 * protected Parcel constructor must handle them in the same order, and FilterItem rebuilds arrays
 * of these through CREATOR.
 */
package com.welravio.app.digitalcity.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One value of a filter.
 */
public class FilterValue implements Parcelable {
	private String id;
	private String title;
	private String icon;

	public FilterValue() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any of the strings may be null; writeString marks a null, so readString returns null
		// again.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(icon);
	}

	protected FilterValue(Parcel in) {
		id = in.readString();
		title = in.readString();
		icon = in.readString();
	}

	public static final Parcelable.Creator<FilterValue> CREATOR = new Parcelable.Creator<FilterValue>() {
		@Override
		public FilterValue createFromParcel(Parcel in) {
			return new FilterValue(in);
		}

		@Override
		public FilterValue[] newArray(int size) {
			return new FilterValue[size];
		}
	};
}
