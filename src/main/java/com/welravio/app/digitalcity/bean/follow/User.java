/*
 * Serializable holder for a member's id, name and head picture. ContentItem and FollowItem hold
 * it, so it must stay Serializable for them to serialize.
 */
package com.welravio.app.digitalcity.bean.follow;

import java.io.Serializable;

/**
 * A member as shown beside a post or comment.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String uName;
	private String uHead;

	/**
	 * Getter names keep the field's lowercase start (getuid, getuName, getuHead), and uid has no
	 * setter.
	 */
	public String getuid() {
		return uid;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuHead() {
		return uHead;
	}

	public void setuHead(String uHead) {
		this.uHead = uHead;
	}
}
