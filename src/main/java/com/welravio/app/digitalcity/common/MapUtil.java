/*
 * Approximates the distance in metres between two longitude/latitude points on a flat projection
 * and formats it for display.
 */
package com.welravio.app.digitalcity.common;

import java.util.Locale;

/**
 * 地图距离工具
 */
public class MapUtil {
	// 地球半径（米）
	private static final double EARTH_RADIUS = 6370693.5;

	/**
	 * 两点（经度、纬度，单位度）间的距离（米），近距离用平面近似计算
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// e.g. longitude 179 to -179 gives -358 degrees, which wraps to +2 degrees, about 222 km
		// at the equator.
		double dLon = Math.toRadians(lon2 - lon1);
		// 经度差跨过180度时取较短的一边
		if (dLon > Math.PI) {
			dLon -= 2 * Math.PI;
		} else if (dLon < -Math.PI) {
			dLon += 2 * Math.PI;
		}
		// East-west length shrinks with the cosine of the mean latitude: at 60 degrees a degree of
		// longitude is half as long as at the equator.
		double dx = EARTH_RADIUS * Math.cos((radLat1 + radLat2) / 2) * dLon;
		double dy = EARTH_RADIUS * (radLat2 - radLat1);
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 距离显示：不到1公里为"xxxm"，否则为"x.xkm"
	 */
	public static String getDistanceString(double distance) {
		if (distance < 1000) {
			// The cast truncates, so 999.9 shows as 999m.
			return (int) distance + "m";
		}
		// e.g. 1234 gives 1.2km; Locale.US keeps a dot as the decimal separator.
		return String.format(Locale.US, "%.1fkm", distance / 1000);
	}
}
