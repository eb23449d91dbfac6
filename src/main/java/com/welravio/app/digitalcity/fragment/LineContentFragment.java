/*
 * Lists the bus lines of one category and shows a line's stations when it is tapped.
 * onActivityCreated attaches two ArrayAdapters to the name lists and calls getLines. getLines
 * posts a "channelline" request, and its reply goes through dealLines, which fills the line names.
 * The lines list and the detail view take turns being visible: showStations shows the detail view
 * and showLines, also used by the back button, shows the list.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.BaseBean;
import com.welravio.app.digitalcity.bean.PostParamBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路：向服务器要channelline（menuId为栏目id，id为本页类别id），列出线路；
 * 点一条线路显示它依次经过的站，“返回线路”回到列表
 */
public class LineContentFragment extends BaseFragment {

	/**
	 * channelline的回答：content.items为线路
	 */
	public static class BusLines extends BaseBean<BusLines.ContentData> {
		/**
		 * Gson fills these private fields from the reply's JSON by reflection, so the field names
		 * must match the server's keys.
		 */
		public static class ContentData {
			private BusLine[] items;

			public BusLine[] getItems() {
				return items;
			}
		}
	}

	/**
	 * 一条线路：名称、说明（如首末班时间）和依次经过的站
	 */
	public static class BusLine {
		private String id;
		private String title;
		private String note;
		/**
		 * The stations are in travel order, and showStations numbers them in that order.
		 */
		private String[] stations;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getNote() {
			return note;
		}

		public String[] getStations() {
			return stations;
		}
	}

	private RequestQueue mQueue;
	private CategoryTargetView mParams;
	private String mMenuId;

	private LoadingView mLoadingView;
	private ListView mLvLines;
	private View mDetailView;
	private TextView mTvLineTitle;
	private ListView mLvStations;

	/**
	 * This array has the same order as mLineNames, so a list position indexes both.
	 */
	private BusLine[] mLines;
	/**
	 * These lists are the adapters' own backing lists. They are changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<String> mLineNames = new ArrayList<String>();
	private List<String> mStationNames = new ArrayList<String>();
	private ArrayAdapter<String> mLinesAdapter;
	private ArrayAdapter<String> mStationsAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mParams = bundle.getParcelable("INTENT_KEY_PARAM");
			mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is created once per fragment. onDetach stops it.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_line, null);
		mLoadingView = (LoadingView) view.findViewById(R.id.content_line_loading_view);
		mLvLines = (ListView) view.findViewById(R.id.content_line_listview);
		mDetailView = view.findViewById(R.id.content_line_detail);
		mTvLineTitle = (TextView) view.findViewById(R.id.content_line_detail_title);
		mLvStations = (ListView) view.findViewById(R.id.content_line_stations);
		view.findViewById(R.id.content_line_detail_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLines();
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapters are rebuilt for each new view, but they wrap the surviving name lists.
		mLinesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.content_item_line, mLineNames);
		mLvLines.setAdapter(mLinesAdapter);
		mLvLines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showStations(position);
			}
		});
		mStationsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.content_item_line, mStationNames);
		mLvStations.setAdapter(mStationsAdapter);
		// A new request is sent every time the view is created, including after the view is
		// rebuilt.
		getLines();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLoadingView = null;
		mLvLines = null;
		mDetailView = null;
		mTvLineTitle = null;
		mLvStations = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mQueue.stop();
	}

	private void getLines() {
		GetJsonData<BusLines> getJsonData = new GetJsonData<BusLines>();
		getJsonData.setOnGetDataListener(new GetDataListener<BusLines>() {
			@Override
			public void onGetStarted() {
				mLoadingView.setStatus(1);
			}

			@Override
			public void onGetCompleted(GetDataResult result, BusLines data) {
				// The reply is dropped if the view has been destroyed or the loading view has
				// already been released in onDestroyView.
				if (isViewDestroyed() || mLoadingView == null) {
					return;
				}
				if (!result.isSuccess()) {
					mLoadingView.setStatus(3);
				} else if (data == null || data.getContent() == null
						|| data.getContent().getItems() == null
						|| data.getContent().getItems().length == 0) {
					// An empty array is treated like missing data, with status 2, so dealLines
					// never receives zero lines.
					mLoadingView.setStatus(2);
				} else {
					mLoadingView.setStatus(0);
					dealLines(data.getContent().getItems());
				}
			}
		});
		// The request body is the JSON of this bean, posted as the form field "json". The bean
		// carries the menu id as the column and the category id.
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("channelline");
		bp.setMenuId(mMenuId);
		if (mParams != null) {
			// Without arguments, only the mode, terminal and menu id are sent.
			bp.setId(mParams.getId());
		}
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
		getJsonData.post(mQueue, baseUrl,
				GetJsonData.getPostParam("json", new Gson().toJson(bp)), BusLines.class);
	}

	private void dealLines(BusLine[] lines) {
		mLines = lines;
		mLineNames.clear();
		for (BusLine line : lines) {
			String name = line.getTitle();
			if (line.getNote() != null && line.getNote().length() > 0) {
				name += "  " + line.getNote();
			}
			mLineNames.add(name);
		}
		mLinesAdapter.notifyDataSetChanged();
		// After a reload, the list is shown again even if a line's stations were open.
		showLines();
	}

	private void showStations(int position) {
		// The position comes from a tap in mLvLines, whose rows were built from mLines in the same
		// order.
		BusLine line = mLines[position];
		mTvLineTitle.setText(line.getTitle());
		mStationNames.clear();
		String[] stations = line.getStations();
		if (stations != null) {
			// 站名前加站序，如“3. 人民广场”
			for (int i = 0; i < stations.length; i++) {
				mStationNames.add((i + 1) + ". " + stations[i]);
			}
		}
		// A line without stations shows its title over an empty list.
		mStationsAdapter.notifyDataSetChanged();
		mLvLines.setVisibility(View.GONE);
		mDetailView.setVisibility(View.VISIBLE);
	}

	private void showLines() {
		mDetailView.setVisibility(View.GONE);
		mLvLines.setVisibility(View.VISIBLE);
	}
}
