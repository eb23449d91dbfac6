/*
 * Builds share actions for content, plain links and videos, through either the OnekeyShare dialog
 * or the Android ACTION_SEND chooser. After a share it awards a "share" credit unless
 * Constants.APP_TYPE is 4 or 6. One shared instance acts as both the share-content customizer and
 * the platform result listener, so onShare, onComplete, onCancel and onError use the progress
 * dialog, title and context stored by the latest show call. The dialog is shown only once a
 * platform is chosen in onShare, and it is dismissed on any result or by statusChange2Pause.
 */
package com.welravio.app.digitalcity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.MainActivity;
import com.welravio.app.digitalcity.activity.MainActivity_Fn;
import com.welravio.app.digitalcity.activity.MainActivity_Wh;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.onekeyshare.OnekeyShare;
import com.welravio.app.digitalcity.onekeyshare.ShareContentCustomizeCallback;

import java.util.HashMap;

public class ShareCommon implements ShareContentCustomizeCallback,
		PlatformActionListener {

	private static ShareCommon shareInstance;
	/**
	 * Each show method sets this. It is null for video shares, and the callbacks then skip showing
	 * and dismissing.
	 */
	private ProgressDialog mProgressDialog;
	private String mTitle;
	/**
	 * Context from the latest showShare or showVideoShare call; addCredit prefers it over its own
	 * argument.
	 */
	private Context mContext;

	private String WechatAppPackageName = "com.tencent.mm";
	private String QQAppPackageName = "com.tencetn.mobileqq";
	private String SinaWeiboAppPackageName = "com.sina.weibo";

	private boolean startActivityFlag = false;

	private ShareCommon() {

	}

	public static ShareCommon getInstance() {
		if (shareInstance == null) {
			shareInstance = new ShareCommon();
		}

		return shareInstance;
	}

	public void showShare(Context context, String title, String menuid,
			String id, String imageUrl, String content) {

		String keyUrl = "th.jx.feed.share.html";
		String urlTemplate = ConfigManager.instance().getUrlById(keyUrl);
		String shareUrl;
		// Two menu ids share the news page, and every other menu id names its own page. For
		// example, menuid "allpeople" with id "7" gives template +
		// "news.html?menuId=allpeople&id=7&handleFlag=1".
		if (menuid.equalsIgnoreCase("allpeople")
				|| menuid.equalsIgnoreCase("industryfeature")) {
			shareUrl = urlTemplate + "news" + ".html?menuId=" + menuid + "&id="
					+ id + "&handleFlag=1";
		} else {
			shareUrl = urlTemplate + menuid + ".html?menuId=" + menuid + "&id="
					+ id + "&handleFlag=1";
		}
		MyLog.d("shareUrl:" + shareUrl);

		mProgressDialog = UiUtil.getProgressDialog(context, "正在加载，请稍等...");

		mTitle = title;
		mContext = context;

		// A null or empty description falls back to the app's default share text.
		if (content == null || content.length() == 0) {
			content = context.getString(R.string.share_content);
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(mTitle);
		oks.setTitleUrl(shareUrl);
		oks.setText(content);
		// With no image URL, the launch image path stored in the application is shared instead.
		if (imageUrl == null || imageUrl.length() == 0)
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		else
			oks.setImageUrl(imageUrl);
		oks.setUrl(shareUrl);
		oks.setComment(content);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);

		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(context);
	}

	public void showShareNormal(Context context, String url, String title,
			String content, String imgUrl) {
		// mTitle and mContext are not updated here, so onShare and addCredit may use values left
		// from an earlier showShare or showVideoShare call.
		mProgressDialog = UiUtil.getProgressDialog(context, "正在加载，请稍等...");

		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		// Unlike showShare, only null triggers the launch image; an empty string is passed on as
		// the image URL.
		if (imgUrl == null) {
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		} else {
			oks.setImageUrl(imgUrl);
		}
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(context);
	}

	public void showVideoShare(Context context, String title, String menuId,
			String vod, String imageUrl) {
		String keyUrl = "th.jx.feed.share.html";
		String urlTemplate = ConfigManager.instance().getUrlById(keyUrl);
		// Video links carry the vod value as their only query parameter: template + menuId +
		// ".html?vod=" + vod.
		String shareUrl = urlTemplate + menuId + ".html?vod=" + vod;

		// Cleared so that a dialog left from an earlier share is not shown for this video share.
		mProgressDialog = null;

		mTitle = title;
		mContext = context;

		String content = context.getString(R.string.share_content);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(mTitle);
		oks.setTitleUrl(shareUrl);
		// The share text is the default description with the link appended.
		oks.setText(content + shareUrl);
		if (imageUrl == null)
			oks.setImagePath(MyApplication.getInstance().mLanuchImagePath);
		else
			oks.setImageUrl(imageUrl);
		oks.setUrl(shareUrl);
		oks.setComment(content);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setCallback(this);
		oks.setShareContentCustomizeCallback(this);
		oks.show(context);
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (mProgressDialog != null)
			mProgressDialog.show();
		// Only the WeChat friends platform gets this instance as its action listener here; other
		// platforms report through the listener set with oks.setCallback.
		if (Wechat.NAME.equals(platform.getName())) {
			platform.setPlatformActionListener(this);
		}

		if (WechatMoments.NAME.equals(platform.getName())) {
			// For WeChat Moments, the stored title overrides the title in the share params when it
			// is non-empty.
			if (!TextUtils.isEmpty(mTitle))
				paramsToShare.setTitle(mTitle);
		}

	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		Log.d("wenhao", "cancel share..." + platform.getName());
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		Log.d("wenhao", "complete share..." + platform.getName());
		// A successful share earns credit except for app types 4 and 6.
		if (Constants.APP_TYPE != 4
				&& Constants.APP_TYPE != 6) {
			addCredit(MyApplication.getInstance());
		}
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		Log.d("wenhao", "error share..." + platform.getName());
		// The failure toast is posted through the application's mHandler rather than shown
		// directly from the callback.
		MyApplication.getInstance().mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(MyApplication.getInstance(), "分享失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void statusChange2Pause() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Both WeChat platforms map to the WeChat package, and every other platform name maps to the
	 * QQ package field. A NameNotFoundException is treated as not installed.
	 */
	private boolean isInstalled(String platformName) {
		String shareAppPackageName;
		if (Wechat.NAME.equals(platformName)
				|| WechatMoments.NAME.equals(platformName))
			shareAppPackageName = WechatAppPackageName;
		else
			shareAppPackageName = QQAppPackageName;

		PackageInfo pInfo = null;
		try {
			pInfo = MyApplication.getInstance().getPackageManager()
					.getPackageInfo(shareAppPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			pInfo = null;
			e.printStackTrace();
		}

		if (pInfo != null)
			return true;
		else
			return false;
	}

	/**
	 * Plain-text chooser share that wraps the content in '#' marks before the default text. Credit
	 * is added right after the chooser launches, without waiting for any result.
	 */
	public void toastShare(Context context, String content) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "#" + content + "#"
				+ context.getString(R.string.share_content));
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(shareIntent, "分享"));
		startActivityFlag = true;
		if (Constants.APP_TYPE != 4
				&& Constants.APP_TYPE != 6) {
			addCredit(context);
		}
	}

	/**
	 * The context must be the activity class matching Constants.APP_TYPE: MainActivity_Wh for 4,
	 * MainActivity_Fn for 6, MainActivity otherwise. It is cast to that class to start the chooser
	 * for a result with request code 100. No credit is added here.
	 */
	public void toastShare(Context context) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String keyUrl = "th.jx.feed.download.html";
		String shareUrl = ConfigManager.instance().getUrlById(keyUrl);
		String shareContent = context.getString(R.string.share_content)
				+ shareUrl;

		shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (Constants.APP_TYPE == 4) {
			MainActivity_Wh mainActivity = (MainActivity_Wh) context;
			mainActivity.startActivityForResult(
					Intent.createChooser(shareIntent, "分享"), 100);
		} else if (Constants.APP_TYPE == 6) {
			MainActivity_Fn mainActivity = (MainActivity_Fn) context;
			mainActivity.startActivityForResult(
					Intent.createChooser(shareIntent, "分享"), 100);
		} else {
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.startActivityForResult(
					Intent.createChooser(shareIntent, "分享"), 100);
		}

		startActivityFlag = true;
	}

	/**
	 * Shares the default text followed by the given URL and works from any Context; credit follows
	 * the same app-type rule as the other shares.
	 */
	public void toastShareUrl(Context context, String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		String shareUrl = url;
		String shareContent = context.getString(R.string.share_content)
				+ shareUrl;

		shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(Intent.createChooser(shareIntent, "分享"));
		startActivityFlag = true;
		if (Constants.APP_TYPE != 4
				&& Constants.APP_TYPE != 6)
			addCredit(context);
	}

	private void addCredit(Context context) {
		CreditManager creditManager = CreditManager.getInstance();
		// The credit animation listener is bound to the context remembered from the last dialog
		// share when there is one, otherwise to the caller's context. The action itself is always
		// sent with the caller's context.
		if (mContext != null) {
			creditManager.setCreditAnimaListner(mContext);
		} else {
			creditManager.setCreditAnimaListner(context);
		}
		creditManager.sendAction("share", context);
	}
}
