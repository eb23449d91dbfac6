/*
 * Read-only holder for a vote's type, total count, a flag and its Item array; the class has no
 * setters.
 */
package com.welravio.app.digitalcity.bean.summary;

/**
 * A vote attached to an article.
 */
public class Vote {
	private String type;
	private int totalVote;
	private boolean flag;
	private Item[] items;

	public String getType() {
		return type;
	}

	public int getTotalVote() {
		return totalVote;
	}

	public boolean isFlag() {
		return flag;
	}

	public Item[] getItems() {
		return items;
	}
}
