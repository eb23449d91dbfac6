/*
 * Plain holder for a question's details, with getters only, so none of its values can be changed
 * here.
 */
package com.welravio.app.digitalcity.bean.hangfeng;

/**
 * A question of the question desk with its details.
 */
public class Question {
	private String type;
	private String[] imageUrls;
	private String date;
	private String content;
	/**
	 * responseCount and likeCount are Strings, not numbers, so any arithmetic on them needs
	 * parsing first.
	 */
	private String responseCount;
	private String likeCount;
	private String videoUrl;

	public String getType() {
		return type;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getResponseCount() {
		return responseCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
}
