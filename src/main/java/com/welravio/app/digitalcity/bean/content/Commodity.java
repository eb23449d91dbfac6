/*
 * Serializable shop details, held by ContentItem and by Summary. It has getters only, so the
 * details can't be changed here once filled.
 */
package com.welravio.app.digitalcity.bean.content;

import java.io.Serializable;

/**
 * Shop details of a commodity item.
 */
public class Commodity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String info;
	private String addr;
	private String tel;
	/**
	 * Longitude and latitude are Strings, so code that uses them as coordinates must parse them
	 * first.
	 */
	private String longitude;
	private String latitude;
	private float star;
	/**
	 * price is a String while normalPrice is a float, so comparing the two needs a conversion.
	 */
	private String price;
	private float normalPrice;
	private String deadline;

	public String getInfo() {
		return info;
	}

	public String getAddr() {
		return addr;
	}

	public String getTel() {
		return tel;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public float getStar() {
		return star;
	}

	public String getPrice() {
		return price;
	}

	public float getNormalPrice() {
		return normalPrice;
	}

	public String getDeadline() {
		return deadline;
	}
}
