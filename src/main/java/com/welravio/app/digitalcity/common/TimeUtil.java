/*
 * Converts between date strings, epoch milliseconds and display text, and each method creates its
 * own SimpleDateFormat. The getLongByGMT methods throw ParseException on bad input, while
 * strToDate returns null through its ParsePosition. displayTime labels a timestamp relative to
 * today's local midnight, and getStandardDate describes elapsed time as seconds, minutes, hours or
 * days ago.
 */
package com.welravio.app.digitalcity.common;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
	/**
	 * 根据时间获取long类型的时间戳
	 * 
	 * @param gmtTime
	 *            需要格式化的日期
	 * @return long 返回时间戳
	 */

	public static long getLongByGMT(String gmtTime) throws ParseException {

		SimpleDateFormat Gmt = new SimpleDateFormat(
				"EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		// Expects an English weekday and month name, day, year, time and zone name; the English
		// locale is what lets those names parse.
		Date date = Gmt.parse(gmtTime);
		return date.getTime();
	}

	public static long getLongByGMT1(String gmtTime) throws ParseException {
		// Parses minute-precision text in the default time zone; seconds are not accepted.
		SimpleDateFormat Gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		Date date = Gmt.parse(gmtTime);
		return date.getTime();
	}

	/**
	 * 将时间戳格式化成需要显示的日期
	 */
	public static String displayTime(long timestamp) {
		String timeStr = "";
		SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm:ss",
				Locale.CHINESE);
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);
		long current = System.currentTimeMillis();
		// Offset from local midnight of today, found from millis shifted by the zone offset
		// modulo one day. A timestamp 3600 s before that point gives temp 3600, shown
		// as "昨天".
		long offset = current - (current + TimeZone.getDefault().getOffset(current)) % (24 * 60 * 60 * 1000) - timestamp;
		long temp = offset / 1000;
		// temp <= 0 means the timestamp falls today or later and shows the time only. Up to one
		// day before midnight is labelled yesterday, up to two days the day before, and anything
		// older gets month and day.
		if (temp <= 0) {
			timeStr = hm.format(timestamp);
		} else if (0 < temp && temp <= 60 * 60 * 24) {
			timeStr = "昨天" + hm.format(timestamp);
		} else if (60 * 60 * 24 < temp && temp <= 60 * 60 * 24 * 2) {
			timeStr = "前天" + hm.format(timestamp);
		} else {
			timeStr = mh.format(timestamp);
		}
		return timeStr;
	}

	/**
	 * 将时间转化成标准的格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getNormalTime(long value) {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		String time = format.format(new Date(value));
		return time;
	}

	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		ParsePosition pos = new ParsePosition(0);
		// Returns null instead of throwing when the text does not match the pattern.
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * type is the SimpleDateFormat pattern used for parsing.
	 */
	public static Date strToDate(String strDate, String type) {
		SimpleDateFormat formatter = new SimpleDateFormat(type, Locale.CHINESE);
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	static public String getStandardDate(long timeLong) {
		StringBuffer sb = new StringBuffer();
		long t = timeLong;
		long time = System.currentTimeMillis() - t;
		// time / 1000 is integer division, so floor changes nothing there; the other units divide
		// by a float, and 90 000 ms gives minute 1.
		long mill = (long) Math.floor(time / 1000);//秒前
		long minute = (long) Math.floor(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.floor(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.floor(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Each unit is used only when it exceeds 1, otherwise the next smaller unit is tried. For
		// 90 000 ms, day and hour are 0, minute is 1 and mill is 90; since mill >= 60 the result
		// is "1分钟前". Under 2 seconds, or a future time, gives "刚刚", the only case without the "前"
		// suffix.
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute >= 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill >= 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}

}
