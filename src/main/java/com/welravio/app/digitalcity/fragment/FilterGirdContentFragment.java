/*
 * Reads its CategoryTargetView and menu id from the arguments in onAttach, owns one Volley queue
 * from onCreate to onDetach, and wires the filter bar and pull-to-refresh grid in
 * onActivityCreated. getAllData asks DataProviderFilterContent for page 0 with the current filter
 * JSON and replaces the list; getMoreData asks for the next page and appends to it. The adapter
 * and list outlive onDestroyView, so a rebuilt view reuses them instead of reloading. A tap opens
 * a web page when the item has a link, otherwise a detail activity chosen by the target type.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2_fn;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.category.FilterItem;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.model.DataProviderFilterContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.FilterView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带筛选条的宫格：上方是参数中各筛选项的FilterView，下方是按当前筛选值请求的内容宫格（下拉刷新，到底加载下一页）。
 * 筛选值改变时从第一页重新加载。
 */
public class FilterGirdContentFragment extends BaseFragment implements FilterView.OnFilterValueChangedListener {

	/**
	 * Set from the arguments in onAttach; mParams supplies the filters and goes with every
	 * request.
	 */
	private CategoryTargetView mParams;
	private String mMenuId;
	/**
	 * Valid only between onCreate and onDetach.
	 */
	private RequestQueue mQueue;

	private FilterView mFilterView;
	private LoadingView mLoadingView;
	private PullToRefreshGridView mPullGridView;

	private MyListAdapter<ContentItem> mGridAdapter;
	/**
	 * Backs mGridAdapter; replaced by each first-page load and appended to by getMoreData.
	 */
	private List<ContentItem> mGridItems;
	/**
	 * Current filter selection as JSON; stays null when the parameters carry no filters.
	 */
	private String mCurJsonValue;

	/**
	 * Page numbers as the server reports them; -1 until the first load succeeds, and -1 + 1 >= -1
	 * makes getMoreData return early.
	 */
	private int mCurPage = -1;
	private int mTotalPage = -1;
	/**
	 * True while a next-page request is out, so repeated last-item events do not send duplicates.
	 */
	private boolean isGetingMoreFlag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = getArguments();
		// Requires arguments holding a CategoryTargetView under INTENT_KEY_PARAM; the menu id may
		// be absent and then stays null.
		mParams = bundle.getParcelable("INTENT_KEY_PARAM");
		mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One queue per fragment, so all its requests can be cancelled together in onDetach.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_filtergrid, null);
		mFilterView = (FilterView) view.findViewById(R.id.id_content_fragment_filterlist_filterview);
		mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
		mPullGridView = (PullToRefreshGridView) view.findViewById(R.id.id_content_gridview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FilterItem[] items = mParams.getFilters();
		// Without filters the bar stays empty and no filter value is sent.
		if (items != null && items.length > 0) {
			mFilterView.addFilterViews(items);
			mFilterView.setOnFilterValueChangedListener(this);
			// The initial selection is read before the first request, so page 0 already uses it.
			mCurJsonValue = mFilterView.getJsonValue();
		}

		// Only pull-down refresh; paging relies on the last-item listener instead of pull-up.
		mPullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A pull-down passes force as true, unlike the first automatic load.
				getAllData(true);
			}
		});
		mPullGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				getMoreData();
			}
		});
		mPullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into mGridItems.
				ContentItem item = mGridItems.get(position);
				// An item with a link URL opens in WebViewActivity; only items without one go to a
				// summary screen.
				if (TextUtils.isEmpty(item.getLinkUrl())) {
					toSummaryActivity(item.getTargetView());
				} else {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("INTENT_KEY_PARAM", item.getLinkUrl());
					startActivity(intent);
				}
			}
		});

		// After the view is rebuilt, the surviving adapter shows the old data again without a
		// request.
		if (mGridAdapter == null) {
			getAllData(false);
		} else {
			mPullGridView.setAdapter(mGridAdapter);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are dropped while the data is kept; the first-page completion checks
		// isViewDestroyed() before using them.
		mFilterView = null;
		mLoadingView = null;
		mPullGridView = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels and stops the queue created in onCreate, then drops the reference.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	@Override
	public void onFilterValueChanged(String jsonValue) {
		mCurJsonValue = jsonValue;
		// An empty selection sends no request, so the grid stays as it was.
		if (!TextUtils.isEmpty(mCurJsonValue)) {
			getAllData(true);
		}
	}

	/**
	 * Always requests page 0 with the current filter, and a result replaces the whole list rather
	 * than appending.
	 */
	private void getAllData(boolean force) {
		DataProviderFilterContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {
				// The loading view changes only when no data has been shown yet; a refresh keeps
				// the existing grid visible.
				if (mGridItems == null) {
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// The response can arrive after onDestroyView has cleared the views.
				if (isViewDestroyed()) {
					return;
				}
				// Ends the pull animation in every outcome.
				mPullGridView.onRefreshComplete();
				// A failure keeps the current items and adapter; only the loading view changes.
				if (!result.isSuccess()) {
					mLoadingView.setStatus(3);
				} else if (data.getContent() == null || data.getContent().getItems() == null
						|| data.getContent().getItems().length == 0) {
					// 筛选后没有内容时清空宫格
					mGridItems = null;
					// A null adapter also makes getMoreData return early until a later load
					// succeeds.
					mGridAdapter = null;
					mPullGridView.setAdapter(null);
					mLoadingView.setStatus(2);
				} else {
					mLoadingView.setStatus(0);
					// Page info from this response drives getMoreData's stop condition.
					mTotalPage = data.getTotalPage();
					mCurPage = data.getCurrentPage();
					ContentItem[] items = data.getContent().getItems();
					// Copied into an ArrayList because Arrays.asList is fixed-size and getMoreData
					// appends to this list.
					mGridItems = new ArrayList<ContentItem>(Arrays.asList(items));
					// The row view class is chosen from the first item's type only, and every
					// later item uses that same class.
					mGridAdapter = new MyListAdapter<ContentItem>(getActivity(),
							getViewClass(items[0].getType()), mGridItems);
					mPullGridView.setAdapter(mGridAdapter);
				}
			}
		}, mParams, 0, force, null, null, mCurJsonValue);
	}

	private void getMoreData() {
		// Skips when a request is already out, nothing is loaded, or the next index reaches the
		// total: current page 2 of 3 gives 3 >= 3, so no request.
		if (isGetingMoreFlag || mGridAdapter == null || mCurPage + 1 >= mTotalPage) {
			return;
		}
		isGetingMoreFlag = true;
		// Remembers which list the request belongs to; if a first-page load replaces mGridItems in
		// between, the late page is dropped.
		final List<ContentItem> requestItems = mGridItems;
		DataProviderFilterContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// Cleared first, so a failure or a dropped result still allows the next attempt.
				isGetingMoreFlag = false;
				if (isViewDestroyed() || requestItems != mGridItems) {
					return;
				}
				if (result.isSuccess() && data.getContent() != null && data.getContent().getItems() != null) {
					mTotalPage = data.getTotalPage();
					mCurPage = data.getCurrentPage();
					// Appends in place; the adapter holds this same list, so notifyDataSetChanged
					// is enough.
					mGridItems.addAll(Arrays.asList(data.getContent().getItems()));
					mGridAdapter.notifyDataSetChanged();
				} else {
					// Any failure, including a response without items, shows the network error
					// toast and leaves the page counters unchanged.
					Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
				}
			}
		}, mParams, mCurPage + 1, false, null, null, mCurJsonValue);
	}

	/**
	 * 行视图按第一项的类型选择，未知类型用图文样式。
	 */
	private Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		// The comparison ignores case, so "TEXT" matches "text"; a null type matches nothing and
		// falls through to the default.
		if ("imageAndtext".equalsIgnoreCase(type)) {
			return ContentItemImageAndTextView.class;
		} else if ("text".equalsIgnoreCase(type)) {
			return ContentItemTextView.class;
		} else if ("multiImage".equalsIgnoreCase(type)) {
			return ContentItemMultiImageView.class;
		} else if ("image_2".equalsIgnoreCase(type)) {
			return ContentItemImageView2.class;
		}
		return ContentItemImageAndTextView2.class;
	}

	private void toSummaryActivity(ContentTargetView targetView) {
		String type = targetView.getType();
		Class<?> targetActivity = null;
		// A null type opens nothing.
		if (type == null) {
			return;
		} else if (type.equalsIgnoreCase("news")) {
			targetActivity = SummaryNewsActivity.class;
		} else if (type.equalsIgnoreCase("photo")) {
			targetActivity = SummaryImageActivity.class;
		} else if (type.equalsIgnoreCase("player")) {
			// The activity for player depends on Constants.APP_TYPE.
			if (Constants.APP_TYPE == 1) {
				targetActivity = SummaryVideoActivity_Edu.class;
			} else if (Constants.APP_TYPE == 6) {
				targetActivity = SummaryVideoActivity2_fn.class;
			} else {
				targetActivity = SummaryVideoActivity.class;
			}
		} else if (type.equalsIgnoreCase("player2")) {
			targetActivity = SummaryVideoActivity2.class;
		}
		// Types not matched above reach here with nothing to start, so the tap does nothing.
		if (targetActivity != null) {
			Intent intent = new Intent(getActivity(), targetActivity);
			// Summary screens get the target id and menu id, not the target object.
			intent.putExtra("INTENT_KEY_PARAM", targetView.getId());
			intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
			startActivity(intent);
		}
	}
}
