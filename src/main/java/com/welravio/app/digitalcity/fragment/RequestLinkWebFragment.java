/*
 * Shows a web page whose address comes from the server. The id arrives in the fragment arguments.
 * Once the activity exists, the web view is initialised and a JSON request with mode "followlink"
 * is posted. The first link in the reply is loaded, and the loading view gets status 1 while the
 * request runs, 2 when no link comes back and 3 when the request fails.
 */
package com.welravio.app.digitalcity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.bean.PostParamBean;
import com.welravio.app.digitalcity.bean.summary.FollowLinkContent;
import com.welravio.app.digitalcity.bean.summary.FollowLinkItem;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

public class RequestLinkWebFragment extends WebViewFragment {

	private String mId;

	private RequestQueue mQueue;

	/**
	 * Reads the branch id under the "INTENT_KEY_PARAM" key; without arguments mId stays null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mId = bundle.getString("INTENT_KEY_PARAM");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public void onDestroy() {
		// Stops the queue made in onCreate before the base class tears down.
		mQueue.stop();
		super.onDestroy();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWebview();
		getWebLink();
	}

	@Override
	protected void getWebLink() {
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");

		GetJsonData<FollowLinkContent> gjd = new GetJsonData<FollowLinkContent>();
		gjd.setOnGetDataListener(new GetDataListener<FollowLinkContent>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, FollowLinkContent data) {
				if (result.isSuccess()) {
					if (data.getContent() != null) {
						dealData(data.getContent().getItems());
					} else {
						mLoadingView.setStatus(2);
					}
				} else {
					mLoadingView.setStatus(3);
				}
			}
		});
		Gson gson = new Gson();
		// The request body is the serialised bean: terminal "android", mode "followlink" and the
		// branch id from the arguments.
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("followlink");
		bp.setBranchId(mId);
		String jsonValue = gson.toJson(bp);

		gjd.post(mQueue, baseUrl, GetJsonData.getPostParam("json", jsonValue), FollowLinkContent.class);
	}

	/**
	 * Loads only the first item's link. A null or empty array sets status 2 instead.
	 */
	protected void dealData(FollowLinkItem[] items) {
		if (items != null && items.length > 0) {
			mWebView.loadUrl(items[0].getFollowLink());
		} else {
			mLoadingView.setStatus(2);
		}
	}

}
