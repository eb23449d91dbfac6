/*
 * Hosts a web page for a shake-driven lottery. If the user is not logged in, it first goes through
 * LoginActivity. It then loads the URL from its arguments, fetches the lottery content list, and
 * picks the item whose time window covers now. The item's title and a configured API URL are
 * passed into the page through its script show function. After that, each ShakeListener event
 * plays a sound and calls the page's shake function with the user id and item id. The Volley queue
 * lives from onAttach to onDetach, while the player and shake listener are released in onDestroy.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.ShakeListener;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;

import java.util.Date;

public class YaoYaoLeWebViewFrag extends BaseFragment implements View.OnClickListener {
	
	private WebView mWebView;
	private View mViewNavBar;
	/**
	 * Page address read from the fragment arguments in onAttach; it is loaded only after login is
	 * confirmed.
	 */
	private String mUrl = "";

	private ShakeListener mShakeListener = null;
	private MediaPlayer mediaPlayer;
	// 摇一摇的处理页面标志
	private boolean isWaitingFlag = false;
	// 活动是否准备好的标志
	private boolean isReadyFlag = false;

	private RequestQueue mQueue;

	/**
	 * Logged-in user id, read from preferences just before getLottery and handed to the page on
	 * every shake.
	 */
	private String uId = "";

	/**
	 * Item chosen by getCurrentActivityItem; null when no time window covers now, in which case
	 * isReadyFlag stays false so onShake never dereferences it.
	 */
	private ContentItem mCurItem;
	
	/**
	 * Progress dialog shared by page loads and the lottery request; dismissed in onDestroyView.
	 */
	protected Dialog mSendingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments must be present with this key set; the value becomes the page to load.
		mUrl = getArguments().getString("INTENT_KEY_PARAM");		
		// One Volley queue per attachment, stopped again in onDetach.
		mQueue = Volley.newRequestQueue(getActivity());
		Log.d("devuser", "yaoyaole Url="+mUrl);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View v = inflater.inflate(R.layout.content_fragment_webview, null);
		return v;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initShakeListener();
		
		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.yaoyaole);
		
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		
		View view = getView();
		mViewNavBar = view.findViewById(R.id.id_content_navigation_bar);
		mWebView = (WebView)view.findViewById(R.id.id_content_webview_view);
    	WebSettings webSeting = mWebView.getSettings();
    	webSeting.setJavaScriptEnabled(true);
    	webSeting.setBuiltInZoomControls(true);
    	webSeting.setDomStorageEnabled(true);
    	webSeting.setCacheMode(WebSettings.LOAD_DEFAULT);    	
    	mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Keeps every followed link inside this WebView; returning true tells WebView the
				// load was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Page callbacks can arrive after the view is gone, so the dialog and toasts are
				// touched only while it exists.
				if (!isViewDestroyed()) {
					mSendingDialog.show();
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!isViewDestroyed()) {
					mSendingDialog.hide();
					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isViewDestroyed()) {
					mSendingDialog.hide();
					MyLog.d("Web onPageFinished url = " + url);
				}			
			}
		});
    	mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				MyLog.d("Web loading progress=" + newProgress);
			}
		});
    	
    	view.findViewById(R.id.id_content_webview_back).setOnClickListener(this);
    	view.findViewById(R.id.id_content_webview_go).setOnClickListener(this);
    	view.findViewById(R.id.id_content_webview_refresh).setOnClickListener(this);
    	
    	// Zoom was switched on in the settings above; this call turns it back off, so the final
    	// state is no zoom controls.
    	setWebViewZoom(false);
    	setNavBarVisable(false);
    	
    	
    	PreferenceUtil mPreferenceUtil = PreferenceUtil.getInstance(getActivity());
    	boolean isLogin = mPreferenceUtil
				.getBoolean("preference_key_is_login");
    	// Without the stored login flag, the page and lottery fetch wait for LoginActivity;
    	// onActivityResult repeats the same steps on RESULT_OK and finishes the host activity
    	// otherwise.
    	if (!isLogin) {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(loginIntent, Constants.REQUEST_CODE_LOGIN);
		} else {
	    	// The page load is started before the lottery request because dealGetLottery later
	    	// calls a script function inside this page.
	    	mWebView.loadUrl(mUrl);
	        uId = mPreferenceUtil.getString("preference_user_id");	        
			getLottery();
		}
	}

	/**
	 * Requests all content under menu id lottery, page 0, through the shared content provider;
	 * success goes to dealGetLottery, failure shows a network error toast.
	 */
	private void getLottery() {
		final CategoryTargetView item = new CategoryTargetView();
		item.setMenuId("lottery");
		item.setId("all");
		
		DataProviderContent.getInstance().getContent(mQueue,
				new DataProviderListener<Content>() {
					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Content data) {
						if (!isViewDestroyed()) {
							mSendingDialog.hide();
							if (result.isSuccess()) {
								dealGetLottery(data);
							} else {
								Toast.makeText(
										getActivity(), R.string.net_error,
										Toast.LENGTH_SHORT).show();
							}
						}						
					}
				}, item, 0);

	}

	/**
	 * A missing content object or an empty item list is treated as a network error. Otherwise the
	 * current item's column name, or a fixed no-activity text, is passed with the configured app
	 * URL to the page's show function. Only a found item sets isReadyFlag and so enables shaking.
	 */
	private void dealGetLottery(Content data) {
		if (data == null || data.getContent() == null) {
			Toast.makeText(getActivity(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		ContentItem[] contentArray = data.getContent().getItems();
		if (contentArray == null || contentArray.length == 0) {
			Toast.makeText(getActivity(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		ContentItem item = getCurrentActivityItem(contentArray);		
		String title;
		if (item == null) {
			title = "没有活动!";
		} else {
			title = item.getColumnName();
			isReadyFlag = true;
		}
		String apiUrl = ConfigManager.instance().getUrlById("th.jx.app");
		// Both values are escaped so a quote or other character cannot end the single-quoted
		// script string.
		mWebView.loadUrl("javascript:show('" + escapeJs(title) + "','" + escapeJs(apiUrl) + "')");
		mCurItem = item;
	}

	private static String escapeJs(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || " .,:/_-".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}


	
	/**
	 * Returns the first item whose begin time is strictly before now and whose end time is
	 * strictly after it. An item starting or ending exactly now does not match, and null means no
	 * item matched.
	 */
	private ContentItem getCurrentActivityItem(ContentItem[] contentArray) {
		Date curDate = new Date();
		for (ContentItem item : contentArray) {
			Date setBToday = TimeUtil
					.strToDate(item.getActivityBeginTime());
			Date setETime = TimeUtil
					.strToDate(item.getActivityEndTime());
			if (curDate.compareTo(setBToday) > 0
					&& curDate.compareTo(setETime) < 0) {
				return item;
			}
		}
		return null;
	}

	private void initShakeListener() {
		mShakeListener = new ShakeListener(getActivity());
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Shakes count only after an active item was found and before onDestroy sets
				// isWaitingFlag; the sound is not restarted while it is still playing.
				if (isReadyFlag && !isWaitingFlag) {										
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
					ConfigManager.instance().getUrlById("th.jx.app");
					// Hands the user id and current item id, escaped, to the page's shake
					// function.
					mWebView.loadUrl("javascript:shake('" + escapeJs(uId) + "','"
							+ escapeJs(mCurItem.getId()) + "')");
				}				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Back walks the WebView history and closes the host activity once there is no earlier
		// page.
		switch (v.getId()) {
		case R.id.id_content_webview_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.id_content_webview_refresh:
			mWebView.reload();
			break;
		case R.id.id_content_webview_go:
			mWebView.goForward();
			break;
		}
	}	
	
	/**
	 * 设置是否显示WebView的导航按钮
	 * 
	 * @param flag
	 *            true-显示,false-不显示
	 */
	public void setNavBarVisable(boolean flag) {
		if (flag) {
			mViewNavBar.setVisibility(View.VISIBLE);
		} else {
			mViewNavBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否可以缩放
	 * 
	 * @param flag
	 *            true-启用缩放,false-不启用缩放
	 */
	public void setWebViewZoom(boolean flag) {
		mWebView.getSettings().setBuiltInZoomControls(flag);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mSendingDialog != null) {
			mSendingDialog.dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Counterpart of the queue creation in onAttach.
		mQueue.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		mediaPlayer = null;
		// Blocks onShake, whose body uses the now-released player, from acting on any later shake.
		isWaitingFlag = true;
		mShakeListener.stop();
		mShakeListener = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case Constants.REQUEST_CODE_LOGIN:
				if (resultCode != Activity.RESULT_OK) {
					getActivity().finish();
				} else {
					mWebView.loadUrl(mUrl);
			        uId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
					getLottery();
				}
				break;
		}
	}
	
}
