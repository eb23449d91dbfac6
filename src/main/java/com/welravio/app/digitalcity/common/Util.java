/*
 * Static helpers for the installed app's version, plain text turned into paragraph HTML, readable
 * byte sizes and MD5 hex digests.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 通用工具
 */
public class Util {

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A failed lookup gives 0 here and an empty string for the version name.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Queries this app's own package; NameNotFoundException becomes null for the two callers
	 * above.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 把纯文字正文排成HTML：每一行成为一个段落
	 */
	public static String getHtmlContent(String text) {
		StringBuilder sb = new StringBuilder();
		// Splits on CRLF, CR or LF and drops blank or whitespace-only lines, e.g. "a\n\nb" gives
		// <p>a</p><p>b</p>.
		for (String line : text.split("\r\n|\r|\n")) {
			if (line.trim().length() > 0) {
				sb.append("<p>").append(line).append("</p>");
			}
		}
		return sb.toString();
	}

	/**
	 * 字节数显示为B、K、M、G
	 */
	public static String getSizeString(long size) {
		// Thresholds are powers of 1024: 1536 gives 1.5K and 5,242,880 gives 5.0M; 1024^3 is 2^30
		// and still fits in an int.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024f);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", size / 1024f / 1024f);
		}
		return String.format(Locale.US, "%.1fG", size / 1024f / 1024f / 1024f);
	}

	/**
	 * 32位小写十六进制的MD5
	 */
	public static String stringToMD5(String string) {
		try {
			// Hashes the UTF-8 bytes; both checked exceptions return null, though every Java
			// platform is required to support MD5 and UTF-8.
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Bytes below 0x10 get a leading zero, so each byte yields two hex digits and the
				// result is always 32 characters.
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				// Masking with 0xFF turns negative bytes into 0 to 255 before formatting.
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
