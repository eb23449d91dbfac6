/*
 * Extends MenuTargetView, so one object both describes a menu entry and can stand in a list of
 * targets. The inherited title, type, flavor and params go into a Parcel first, and its own fields
 * follow. Its own CREATOR rebuilds a MenuItem through the protected Parcel constructor, which
 * calls the parent's constructor first so the reads match the writes.
 */
package com.welravio.app.digitalcity.bean.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One item of a menu: how it is shown (title, icons, texts) and what it opens (targetView).
 * It is a MenuTargetView because the main screens hand the menu items on as a list of
 * MenuTargetView; its own target is targetView.
 */
public class MenuItem extends MenuTargetView {
	private String code;
	private String subTitle;
	private String leftIcon;
	private String rightIcon;
	private String description;
	/**
	 * The JSON key "default" is a Java keyword, so Gson maps it onto isDefault through this
	 * annotation.
	 */
	@SerializedName("default")
	private boolean isDefault;
	/**
	 * A separate MenuTargetView object, apart from the target fields this item inherits; it can be
	 * null.
	 */
	private MenuTargetView targetView;

	public MenuItem() {
	}

	public String getCode() {
		return code;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getLeftIcon() {
		return leftIcon;
	}

	public void setLeftIcon(String leftIcon) {
		this.leftIcon = leftIcon;
	}

	public String getRightIcon() {
		return rightIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public MenuTargetView getTargetView() {
		return targetView;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes first, which matches super(in) at the start of the Parcel constructor.
		// Swapping either order shifts every later read and corrupts the item.
		super.writeToParcel(dest, flags);
		dest.writeString(code);
		dest.writeString(subTitle);
		dest.writeString(leftIcon);
		dest.writeString(rightIcon);
		dest.writeString(description);
		// Stored as one byte, 1 for true, and any nonzero byte reads back as true.
		dest.writeByte((byte) (isDefault ? 1 : 0));
		dest.writeParcelable(targetView, flags);
	}

	protected MenuItem(Parcel in) {
		super(in);
		code = in.readString();
		subTitle = in.readString();
		leftIcon = in.readString();
		rightIcon = in.readString();
		description = in.readString();
		isDefault = in.readByte() != 0;
		// The class loader of MenuTargetView lets the Parcel find the CREATOR of the class that
		// was written, so a null targetView reads back as null.
		targetView = in.readParcelable(MenuTargetView.class.getClassLoader());
	}

	/**
	 * This CREATOR hides the parent's. writeParcelable records the runtime class name, so a
	 * MenuItem written where a MenuTargetView is expected still comes back as a MenuItem.
	 */
	public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
		@Override
		public MenuItem createFromParcel(Parcel in) {
			return new MenuItem(in);
		}

		@Override
		public MenuItem[] newArray(int size) {
			return new MenuItem[size];
		}
	};
}
