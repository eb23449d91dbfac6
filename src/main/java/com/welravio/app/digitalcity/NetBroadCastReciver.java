/*
 * On each broadcast, recomputes whether pictures may load; WifiControlNetWork checks this before
 * every request.
 */
package com.welravio.app.digitalcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;

/**
 * 监听网络变化：设置了"仅wifi下加载图片"时，非wifi网络下停止加载图片
 */
public class NetBroadCastReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return;
		}
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
		// The "wifi" preference means wifi only; when it is unset it counts as false.
		boolean wifiOnly = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi", false);
		// True unless wifi-only is on and wifi is down. With wifi-only on, a wifi connection gives
		// true and mobile data alone gives false.
		DeviceUtil.isFeathImageEnable = wifiConnected || !wifiOnly;
		MyLog.d("Feath image change to =" + DeviceUtil.isFeathImageEnable);
	}
}
