/*
 * Describes a category target view (id, flavor, menu id, filters and sub-items) and carries it
 * across Android Parcels. writeToParcel and CREATOR.createFromParcel must agree on field order:
 * id, flavor, menuId, then the filter array, then the sub-item array.
 */
package com.welravio.app.digitalcity.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CategoryTargetView implements Parcelable {
	private String id;
	private String type;
	private String menuId;
	private String flavor;
	private FilterItem[] filters;
	private CategoryItem[] subItems;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CategoryTargetView() {
	}

	/**
	 * Sets only flavor; every other field stays null until its setter runs.
	 */
	public CategoryTargetView(String flavor) {
		super();
		this.flavor = flavor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	public FilterItem[] getFilters() {
		return filters;
	}

	public void setFilters(FilterItem[] filters) {
		this.filters = filters;
	}

	public CategoryItem[] getSubItems() {
		return subItems;
	}

	public void setSubItems(CategoryItem[] subItems) {
		this.subItems = subItems;
	}

	/**
	 * 实现Parcelable所要求实现的方法,可返回0
	 * */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 实现Parcelable所要求实现的方法,用于将当前对象序列化到Parcel容器中去
	 * */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the contract createFromParcel reads back; changing one side
		// without the other shifts every later value into the wrong field.
		dest.writeString(this.id);
		dest.writeString(this.flavor);
		dest.writeString(this.menuId);
		// Arrays are written with writeParcelableArray, so each element carries its class name;
		// readParcelableArray needs that name and a class loader to rebuild the element.
		dest.writeParcelableArray(this.filters, flags);
		dest.writeParcelableArray(this.subItems, flags);
	}

	/**
	 * 此处CREATOR这个常量是要求定义的
	 */
	public static final Parcelable.Creator<CategoryTargetView> CREATOR = new Parcelable.Creator<CategoryTargetView>() {
		/**
		 * 从Parcel容器中读取CategoryTargetView实例的数据
		 * */
		@Override
		public CategoryTargetView createFromParcel(Parcel in) {
			CategoryTargetView p = new CategoryTargetView();
			// Strings must be read in the same order they were written; swapping two reads would
			// silently put one string into the other's field.
			p.setId(in.readString());
			p.setFlavor(in.readString());
			p.setMenuId(in.readString());

			// Filters are assigned when an array is read back, copied into a FilterItem[].
			// A null array leaves filters null.
			Parcelable[] prac = in
					.readParcelableArray(FilterItem.class.getClassLoader());
			if (prac != null) {
				p.setFilters(Arrays.copyOf(prac, prac.length, FilterItem[].class));
			}

			// Sub-items get the same read-and-copy as filters. The copy is needed because
			// readParcelableArray returns a Parcelable[], which cannot be cast to CategoryItem[];
			// Arrays.copyOf builds a real CategoryItem[] and throws ArrayStoreException if an
			// element is of another type.
			prac = in.readParcelableArray(CategoryItem.class.getClassLoader());
			if (prac != null) {
				p.setSubItems(Arrays.copyOf(prac, prac.length, CategoryItem[].class));
			}
			return p;
		}

		@Override
		public CategoryTargetView[] newArray(int size) {
			// The framework calls this to allocate arrays of this type when it reads typed arrays.
			return new CategoryTargetView[size];
		}
	};
}
