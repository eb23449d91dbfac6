/*
 * Pairs a SUCCESS or FAILURE code with an optional message; the one-argument constructor leaves
 * the message null, isSuccess compares only the code, and GetJsonData sets no_data or net_error on
 * failure.
 */
package com.welravio.app.digitalcity.net;

/**
 * 一次网络请求的结果。只说明请求本身是否成功，服务器对业务的回答（status字段）在数据对象里
 */
public class GetDataResult {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	private int status;
	private String message;

	public GetDataResult(int status) {
		this.status = status;
	}

	public GetDataResult(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public boolean isSuccess() {
		return status == SUCCESS;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
