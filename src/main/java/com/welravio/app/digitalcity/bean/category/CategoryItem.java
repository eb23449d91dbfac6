/*
 * Carries one category as a Parcelable so it can be passed through a Parcel. writeToParcel and the
 * Parcel constructor must handle the same three fields in the same order, and CREATOR rebuilds an
 * item through that constructor.
 */
package com.welravio.app.digitalcity.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One category: its title, whether it opens first, and what it shows.
 */
public class CategoryItem implements Parcelable {
	private String title;
	/**
	 * The JSON key "default" is a Java keyword, so Gson maps it onto isDefault through this
	 * annotation.
	 */
	@SerializedName("default")
	private boolean isDefault;
	private CategoryTargetView params;

	public CategoryItem() {
	}

	public String getTitle() {
		return title;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public CategoryTargetView getParams() {
		return params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		// The flag goes as one byte, 1 for true, and any nonzero byte reads back as true.
		dest.writeByte((byte) (isDefault ? 1 : 0));
		dest.writeParcelable(params, flags);
	}

	protected CategoryItem(Parcel in) {
		title = in.readString();
		isDefault = in.readByte() != 0;
		// The class loader of CategoryTargetView lets the Parcel find that class's CREATOR, and a
		// null params reads back as null.
		params = in.readParcelable(CategoryTargetView.class.getClassLoader());
	}

	public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
		@Override
		public CategoryItem createFromParcel(Parcel in) {
			return new CategoryItem(in);
		}

		@Override
		public CategoryItem[] newArray(int size) {
			return new CategoryItem[size];
		}
	};
}
