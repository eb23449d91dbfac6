/*
 * Builds the account address and the JSON bodies for login, registration, SMS code and password
 * reset. Each body starts from newJson, which sets terminal and mode, then adds the request's own
 * fields. The result is returned as a compact string.
 */
package com.welravio.app.digitalcity.api;

import com.google.gson.JsonObject;
import com.welravio.app.digitalcity.Constants;

/**
 * 账户请求：地址与请求的JSON（terminal、mode及各自的字段）
 */
public class AccountApi {

	public static String getAcountUrl() {
		// The address is looked up by id in ConfigManager, so it depends on the configuration that
		// is loaded.
		return ConfigManager.instance().getUrlById("th.jx.app");
	}

	/**
	 * 登录：name、password
	 */
	public static String getLoginJsonValue(String name, String password) {
		JsonObject o = newJson("login");
		o.addProperty("name", name);
		o.addProperty("password", password);
		return o.toString();
	}

	/**
	 * 注册：name、password、phone、email
	 */
	public static String getRegisterJsonValue(String name, String password, String phone, String email) {
		JsonObject o = newJson("register");
		o.addProperty("name", name);
		o.addProperty("password", password);
		o.addProperty("phone", phone);
		o.addProperty("email", email);
		return o.toString();
	}

	/**
	 * 向手机发送验证码：phone
	 */
	public static String getFetchSMSCode(String phone) {
		JsonObject o = newJson("fetchsmscode");
		o.addProperty("phone", phone);
		return o.toString();
	}

	/**
	 * 核对验证码：phone、code
	 */
	public static String getCheckMSCode(String phone, String code) {
		JsonObject o = newJson("checksmscode");
		o.addProperty("phone", phone);
		o.addProperty("code", code);
		return o.toString();
	}

	/**
	 * 找回密码，设新密码：phone、password
	 */
	public static String getFindPwdJsonValue(String phone, String password) {
		JsonObject o = newJson("findpwd");
		o.addProperty("phone", phone);
		o.addProperty("password", password);
		return o.toString();
	}

	/**
	 * Keys keep insertion order. Example: newJson("login") plus name a and password b gives
	 * {"terminal":…,"mode":"login","name":"a","password":"b"}.
	 */
	private static JsonObject newJson(String mode) {
		JsonObject o = new JsonObject();
		o.addProperty("terminal", Constants.POST_TERMINAL);
		o.addProperty("mode", mode);
		return o;
	}
}
