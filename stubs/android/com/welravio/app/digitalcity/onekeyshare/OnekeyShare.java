/*
 * Stand-in for ShareSDK's onekeyshare (the share panel of an outside sharing service, which can't
 * be had here). show() lists the platforms; the one picked gets the share parameters, the app's
 * content hook and its listener, then shares, which always answers "cancelled" (onCancel, on the
 * main looper; see cn.sharesdk.framework.Platform).
 */
package com.welravio.app.digitalcity.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {
	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QQ.NAME };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "新浪微博", "QQ" };

	private final HashMap<String, Object> mParams = new HashMap<String, Object>();
	private PlatformActionListener mCallback;
	private ShareContentCustomizeCallback mCustomizeCallback;
	private boolean mDisableSSO;

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImagePath(String imagePath) {
		mParams.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setComment(String comment) {
		mParams.put("comment", comment);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		mCallback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCustomizeCallback = callback;
	}

	public void disableSSOWhenAuthorize() {
		mDisableSSO = true;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("分享")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(ShareSDK.getPlatform(PLATFORMS[which]));
					}
				})
				.show();
	}

	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams(new HashMap<String, Object>(mParams));
		platform.SSOSetting(mDisableSSO);
		platform.setPlatformActionListener(mCallback);
		if (mCustomizeCallback != null) {
			mCustomizeCallback.onShare(platform, params);
		}
		platform.share(params);
	}
}
