/*
 * Puts three buttons above a WebView: each button marks itself selected, clears the other two, and
 * loads the page that the config maps to its key. onCreateView finds the views, and
 * onActivityCreated wires the clicks and JavaScript and opens the flight page. onDestroyView drops
 * the view references so the fragment holds none of them once the view is gone.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseFragment;

/**
 * 出行：航班、火车、汽车三个按钮，各自打开配置中的查询页(th.jx.feed.trip.flight/train/bus)，页面显示在下方
 */
public class TripCotentFragment extends BaseFragment implements View.OnClickListener {

	private WebView mWebView;
	private View mBtFlight;
	private View mBtTrain;
	private View mBtBus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_trip, null);
		mBtFlight = view.findViewById(R.id.content_trip_bt_flight);
		mBtTrain = view.findViewById(R.id.content_trip_bt_train);
		mBtBus = view.findViewById(R.id.content_trip_bt_bus);
		mWebView = (WebView) view.findViewById(R.id.content_trip_webview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBtFlight.setOnClickListener(this);
		mBtTrain.setOnClickListener(this);
		mBtBus.setOnClickListener(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页内链接留在本页
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this same view and returning true tells the WebView that the
				// navigation is already handled here.
				view.loadUrl(url);
				return true;
			}
		});
		// 先显示航班
		select(mBtFlight, Constants.K_TH_JX_FEED_TRIP_FLIGHT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_trip_bt_flight:
			select(v, Constants.K_TH_JX_FEED_TRIP_FLIGHT);
			break;
		case R.id.content_trip_bt_train:
			select(v, Constants.K_TH_JX_FEED_TRIP_TRAIN);
			break;
		case R.id.content_trip_bt_bus:
			select(v, Constants.K_TH_JX_FEED_TRIP_BUS);
			break;
		}
	}

	/**
	 * Each button's selected state comes from comparing references with the passed view, so only
	 * the passed button stays selected; any other view would leave none selected.
	 */
	private void select(View button, String urlId) {
		mBtFlight.setSelected(button == mBtFlight);
		mBtTrain.setSelected(button == mBtTrain);
		mBtBus.setSelected(button == mBtBus);
		String url = ConfigManager.instance().getUrlById(urlId);
		// A missing or empty config entry blanks the WebView, so the page of the previously chosen
		// button doesn't stay under the new selection; a toast then reports it.
		if (TextUtils.isEmpty(url)) {
			mWebView.loadUrl("about:blank");
			Toast.makeText(getActivity(), R.string.trip_no_page, Toast.LENGTH_SHORT).show();
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView assigns these again when the view is rebuilt, and onActivityCreated runs
		// after it, so clearing them here doesn't break a later return to this fragment.
		mWebView = null;
		mBtFlight = null;
		mBtTrain = null;
		mBtBus = null;
	}
}
