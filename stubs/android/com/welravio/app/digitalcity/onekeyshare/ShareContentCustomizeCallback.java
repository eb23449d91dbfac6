/*
 * Stand-in for ShareSDK onekeyshare's content hook (outside sharing service): called with the
 * chosen platform and its share parameters just before the share goes out.
 */
package com.welravio.app.digitalcity.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
