/*
 * Parcelable filter with an id, a title and an array of FilterValue. writeToParcel and the
 * protected Parcel constructor keep the same order, and the values array is rebuilt through
 * FilterValue.CREATOR.
 */
package com.welravio.app.digitalcity.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One filter of a filtered list: its title and the values to choose from.
 */
public class FilterItem implements Parcelable {
	private String id;
	private String title;
	private FilterValue[] values;

	public FilterItem() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public FilterValue[] getValues() {
		return values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		// writeTypedArray writes the length first, -1 for a null array. createTypedArray then
		// returns null for null and an empty array for an empty one.
		dest.writeTypedArray(values, flags);
	}

	protected FilterItem(Parcel in) {
		id = in.readString();
		title = in.readString();
		values = in.createTypedArray(FilterValue.CREATOR);
	}

	public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
		@Override
		public FilterItem createFromParcel(Parcel in) {
			return new FilterItem(in);
		}

		@Override
		public FilterItem[] newArray(int size) {
			return new FilterItem[size];
		}
	};
}
