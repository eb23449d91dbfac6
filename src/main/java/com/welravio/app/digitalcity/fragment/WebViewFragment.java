package com.welravio.app.digitalcity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.MainActivity;
import com.welravio.app.digitalcity.api.ShakeListener;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

	private String mUrl = "";
	private ShakeListener mShakeListener = null;
	private boolean isShowNavBar = true;
	/**
	 * Protected so subclasses, e.g. one overriding getWebLink, can load into it.
	 */
	protected WebView mWebView;

	private View mViewNavBar;
	/**
	 * Set to status 1 when a page starts and to 0 on finish, error and onDestroy.
	 */
	protected LoadingView mLoadingView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		/* 获得传入的需要访问的URL地址 */
		mUrl = getArguments().getString("INTENT_KEY_PARAM");
		isShowNavBar = getArguments().getBoolean("webviewShowNavBar", true);
		String id = getArguments().getString("intent_key_param_id");
		// equalsIgnoreCase is called on the literal, so a missing id gives false and nothing is
		// appended.
		if ("vote".equalsIgnoreCase(id)) {
			// 获取手机的IMEI
			TelephonyManager te = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = te.getDeviceId();
			// If the URL argument was null, concatenation yields the text "null?terminal=...", so
			// mUrl is no longer null.
			mUrl += "?terminal=android&deviceId=" + imei;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Status goes back to 0 before the reference is released.
		mLoadingView.setStatus(0);
		mLoadingView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.content_fragment_webview, null);
		return v;
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebview();

		// Only a null URL reaches the hook; an empty string is passed to loadUrl as is.
		if (null == mUrl) {
			getWebLink();
		} else {
			Logger.d(mUrl);
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * Empty here; a subclass overrides it to fetch an address and load it into mWebView.
	 */
	protected void getWebLink() {
	}

	/**
	 * Views are looked up before setNavBarVisable and the listeners use them, and the JS bridge is
	 * added after the clients are set.
	 */
	protected void initWebview() {
		View view = getView();
		mLoadingView = (LoadingView) view
				.findViewById(R.id.id_content_loading_view);
		// A transparent background leaves the page visible behind the loading indicator.
		mLoadingView.setBackgroundColor(getActivity().getResources().getColor(
				R.color.transparent));
		mViewNavBar = view.findViewById(R.id.id_content_navigation_bar);
		setNavBarVisable(isShowNavBar);
		mWebView = (WebView) view.findViewById(R.id.id_content_webview_view);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); // 设置缩放按钮
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("share://")) {
					toShareContent(url.substring(8));
				} else {
					// Returning true after loading here keeps every non-share link inside this
					// WebView.
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Skipped once onDestroy has cleared the field.
				if (mLoadingView != null) {
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (!isViewDestroyed()) {
					// hide webView progress bar
					mLoadingView.setStatus(0);
					Toast.makeText(getActivity(), R.string.net_error,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!isViewDestroyed()) {
					mLoadingView.setStatus(0);
				}
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});

		// back
		view.findViewById(R.id.id_content_webview_back).setOnClickListener(
				this);
		// go
		view.findViewById(R.id.id_content_webview_go).setOnClickListener(this);
		// refresh
		view.findViewById(R.id.id_content_webview_refresh).setOnClickListener(
				this);
		// The name comes from getInterface, so page script reaches this object as
		// android_js_interface, e.g. android_js_interface.showResult("x").
		AndroidJSInterface ajsi = new AndroidJSInterface(getActivity());
		// JS 接口，测试调用
		mWebView.addJavascriptInterface(ajsi, ajsi.getInterface());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_content_webview_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				// With no page history, the hosting activity is closed unless it is MainActivity.
				if (!(getActivity() instanceof MainActivity)) {
					getActivity().finish();
				}
			}
			break;
		case R.id.id_content_webview_refresh:
			mWebView.reload();
			break;
		case R.id.id_content_webview_go:
			mWebView.goForward();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when it consumed the back press by going back a page; false when there is no
	 * history or the WebView is not created yet, leaving the press to the caller.
	 */
	public boolean onBack() {
		boolean flag = false;
		if (mWebView != null) {
			flag = mWebView.canGoBack();
			if (flag) {
				mWebView.goBack();
			}
		}
		return flag;
	}

	/**
	 * Valid only after initWebview has set mViewNavBar.
	 */
	public void setNavBarVisable(boolean flag) {
		if (flag)
			mViewNavBar.setVisibility(View.VISIBLE);
		else
			mViewNavBar.setVisibility(View.GONE);
	}

	public void setWebViewZoom(boolean flag) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(flag);
	}

	/**
	 * Its showResult toasts the given text with a fixed suffix appended; the object is registered
	 * in initWebview.
	 */
	public class AndroidJSInterface {

		private Context mContext;

		public AndroidJSInterface(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public void showResult(String str) {
			Toast.makeText(mContext, str + "JS 调用 java 里的方法成功哟。",
					Toast.LENGTH_LONG).show();
		}

		@JavascriptInterface
		public String getInterface() {
			return "android_js_interface";
		}
	}

	/**
	 * 分享内容
	 */
	public void toShareContent(String url) {
		// shareUrl?image=xxx.jpg&title=分享标题&text=分享内容
		String s = url.trim();

		// Each value starts empty, so any parameter the link lacks is shared as "".
		String shareUrl = "";
		String imageUrl = "";
		String title = "";
		String text = "";

		// Links without a '?' share nothing.
		int i = s.indexOf('?');
		if (i != -1) {
			shareUrl = decodeParam(s.substring(0, i)); // 分享url 地址
			String querystr = s.substring(i + 1);
			String[] pp;
			if (querystr != null) {
				// Each key=value pair is matched by prefix and cut after name and '=', e.g.
				// "image=a%2Fb.jpg" gives "a/b.jpg"; later duplicates win, and a pair shorter than
				// its cut offset makes substring throw.
				pp = querystr.split("&");
				for (String str : pp) {
					if (str.startsWith("image")) { // 分享 图片
						imageUrl = decodeParam(str.substring(6));
					} else if (str.startsWith("text")) { // 分享 文字
						text = decodeParam(str.substring(5));
					} else if (str.startsWith("title")) { // 分享 title
						title = decodeParam(str.substring(6));
					}
				}
			}

			// 分享
			ShareCommon.getInstance().showShareNormal(getActivity(), shareUrl,
					title, text, imageUrl);
		}
	}

	/**
	 * Decodes %XX escapes and '+' as UTF-8, falling back to the raw text if the charset is
	 * refused.
	 */
	private String decodeParam(String s) {
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return s;
		}
	}

}
