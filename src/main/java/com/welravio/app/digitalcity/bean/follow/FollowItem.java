/*
 * Serializable comment with its author, addressee, text, date, star rating, original and a
 * ContentTargetView. Every type it holds is Serializable, which serializing the item requires.
 */
package com.welravio.app.digitalcity.bean.follow;

import com.welravio.app.digitalcity.bean.content.ContentTargetView;

import java.io.Serializable;

/**
 * A comment or reply: who wrote it, to whom, when and what.
 */
public class FollowItem implements Serializable {
	/**
	 * Kept at 1 so that items serialized earlier still read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private User user;
	private User toUser;
	private String content;
	private String date;
	private float star;
	private String original;
	/**
	 * Reuses the content target type, so a comment points at what it opens the same way a list row
	 * does.
	 */
	private ContentTargetView targetView;

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getToUser() {
		return toUser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getOriginal() {
		return original;
	}

	public ContentTargetView getTargetView() {
		return targetView;
	}
}
