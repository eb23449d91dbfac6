package com.welravio.app.digitalcity.bean.summary;

/**
 * One choice of a vote: its title, its votes and their share in percent.
 */
public class Item {
	private String id;
	private String title;
	private int count;
	private int percent;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public int getPercent() {
		return percent;
	}
}
