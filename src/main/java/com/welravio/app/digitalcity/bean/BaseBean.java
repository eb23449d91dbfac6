package com.welravio.app.digitalcity.bean;

/**
 * Common frame of a server answer: status ("success" or "failure"), a message and the payload.
 */
public class BaseBean<T> {
	private String status;
	private String message;
	private T content;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
