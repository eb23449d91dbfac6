package com.welravio.app.digitalcity.base;

import com.android.volley.Response;

/**
 * 网络请求的公共类型
 */
public class BaseNet {

	/**
	 * 请求出错的回调，可直接交给Volley的请求
	 */
	public interface ErrorListener extends Response.ErrorListener {
	}
}
