package com.welravio.app.digitalcity.bean.hangfeng;

import org.json.JSONObject;

/**
 * A question row of the question desk home page.
 */
public class QuestionItem {
	private String id;
	private String type;
	private String title;
	private String dept;
	private String status;

	/**
	 * Reads one question of the question list; a missing key stays null.
	 */
	public QuestionItem(JSONObject json) {
		id = json.optString("id", null);
		title = json.optString("title", null);
		dept = json.optString("dept", null);
		status = json.optString("status", null);
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDept() {
		return dept;
	}

	public String getStatus() {
		return status;
	}
}
