/*
 * Decodes a Base64 string and reads the bytes as UTF-8, falling back to the platform charset if
 * UTF-8 is unsupported.
 */
package com.welravio.app.digitalcity.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64解码（服务器的摘要正文以Base64编码、UTF-8文字传来）
 */
public class Base64Coder {

	public static String decodeString(String s) {
		byte[] bytes = Base64.decode(s, Base64.DEFAULT);
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}
}
