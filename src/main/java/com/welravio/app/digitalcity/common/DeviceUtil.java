package com.welravio.app.digitalcity.common;

/**
 * 设备相关工具
 */
public class DeviceUtil {
	/** false while pictures may only load on wifi and wifi is off (SettingFragment, NetBroadCastReciver). */
	public static boolean isFeathImageEnable = true;
}
