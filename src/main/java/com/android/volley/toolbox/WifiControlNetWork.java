package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welravio.app.digitalcity.common.DeviceUtil;

/**
 * The network of the picture queue: while pictures may only load on wifi and wifi is off
 * (DeviceUtil.isFeathImageEnable false), requests fail without touching the network.
 */
public class WifiControlNetWork extends BasicNetwork {

	public WifiControlNetWork(HttpStack httpStack) {
		super(httpStack);
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		if (!DeviceUtil.isFeathImageEnable) {
			throw new NoConnectionError();
		}
		return super.performRequest(request);
	}
}
