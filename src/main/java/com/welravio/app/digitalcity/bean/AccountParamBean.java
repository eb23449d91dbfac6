/*
 * Read-only answer object. Only getters exist, so field values arrive through reflection-based
 * mapping of the response. An absent credit reads as 0 and absent text fields read as null.
 */
package com.welravio.app.digitalcity.bean;

/**
 * Server answer to log-in: status, message and the signed-in member.
 */
public class AccountParamBean {
	private String status;
	private String message;
	private String id;
	private String name;
	private String email;
	private String phone;
	private String signature;
	private int credit;
	private String avatarImg;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getSignature() {
		return signature;
	}

	public int getCredit() {
		return credit;
	}

	public String getAvatarImg() {
		return avatarImg;
	}
}
