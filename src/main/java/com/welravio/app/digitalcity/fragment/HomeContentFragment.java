/*
 * Builds a home page from one content request: an auto-scrolling 16:9 gallery at the top, then one
 * row per item whose view depends on the item type, each row followed by a divider, and a "more"
 * button that calls the host activity. onAttach reads the category from the arguments and
 * onActivityCreated wires the views and starts the first load. The callback in getAllData stores
 * mItems and mGalleryItems, then updateView rebuilds the page. The data lists outlive
 * onDestroyView, so a recreated view is redrawn from them, and pulling down reloads. Taps on rows
 * and gallery pages go through toSummaryActivity, which subclasses may override along with
 * getViewClass.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryAudioActivity;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryLocalCityActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2_fn;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页：栏目内容的轮播图在上，内容各项按各自的类型一项一行排在下面，最下面是“更多”按钮。
 * 参数 "INTENT_KEY_PARAM"（CategoryTargetView）和 "INTENT_KEY_MENU_ID"。下拉刷新。
 */
public class HomeContentFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 首页“更多”按钮的回调，由宿主Activity实现。
	 */
	public interface OnHomeMoreClickedListener {
		void onHomeMoreClick();
	}

	/**
	 * Category sent unchanged to DataProviderContent.getContent on every load.
	 */
	protected CategoryTargetView mParams;
	protected String mMenuId;

	private RequestQueue mQueue;
	private OnHomeMoreClickedListener mMoreListener;

	private PullToRefreshScrollView mScrollView;
	private LoadingView mLoadingView;
	private LinearLayout mLinearLayoutContains;
	private View mBottom;

	private View mGalleryView;
	private AutoScrollViewPager mGalleryPager;
	private CirclePageIndicator mGalleryIndicator;
	/**
	 * Null means no gallery. It is never an empty list, because an empty or missing gallery array
	 * is stored as null.
	 */
	private List<ContentItem> mGalleryItems;

	/**
	 * Stays null until the first successful load. It survives onDestroyView, so a recreated view
	 * is rebuilt without a new request.
	 */
	private List<ContentItem> mItems;

	/** 首次绑定activity时加载 **/
	private boolean mFirstAttachFlag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// When there are no arguments, mParams stays null and the flag stays false, so
		// onActivityCreated never starts a load.
		Bundle data = getArguments();
		if (data != null) {
			mParams = data.getParcelable("INTENT_KEY_PARAM");
			mMenuId = data.getString("INTENT_KEY_MENU_ID");
			mFirstAttachFlag = true;
		}
		// The listener is optional. If the host does not implement it, the "more" button does
		// nothing.
		if (activity instanceof OnHomeMoreClickedListener) {
			mMoreListener = (OnHomeMoreClickedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each fragment owns its own queue from onCreate until onDetach stops it and drops it.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.content_fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
		mBottom = view.findViewById(R.id.id_home_buttom);
		mLinearLayoutContains = (LinearLayout) view.findViewById(R.id.id_home_container);

		// 轮播图高度为屏宽的9/16
		mGalleryView = view.findViewById(R.id.id_home_gallery);
		// Integer arithmetic. For example, a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607
		// pixels of height.
		mGalleryView.getLayoutParams().height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
		mGalleryPager = (AutoScrollViewPager) view.findViewById(R.id.id_content_viewpage);
		// Advances every 4000 ms and makes the slide animation three times its normal length.
		mGalleryPager.setInterval(4000);
		mGalleryPager.setScrollDurationFactor(3);
		mGalleryIndicator = (CirclePageIndicator) view.findViewById(R.id.id_content_viewpage_indicator);

		view.findViewById(R.id.id_home_container_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMoreListener != null) {
					mMoreListener.onHomeMoreClick();
				}
			}
		});

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_home_container_scrollview);
		// A pull passes isRefresh = true to the provider. The first load passes false.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getAllData(true);
			}
		});

		// 重建视图时用已有的数据，不再请求
		if (mFirstAttachFlag && mItems == null) {
			// A first load happens only when arguments were present and no data is held yet. If
			// mItems already exists, the page is redrawn from it instead.
			getAllData(false);
		} else if (mItems != null) {
			updateView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll resumes only when a gallery is actually shown, since mGalleryItems is null
		// whenever there is nothing to scroll.
		if (mGalleryPager != null && mGalleryItems != null) {
			mGalleryPager.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mGalleryPager != null) {
			mGalleryPager.stopAutoScroll();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The views are released, but mItems and mGalleryItems are kept for the next
		// onActivityCreated.
		mScrollView = null;
		mLoadingView = null;
		mLinearLayoutContains = null;
		mBottom = null;
		mGalleryView = null;
		mGalleryPager = null;
		mGalleryIndicator = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The queue is stopped and dropped together with the host listener. Any callback still on
		// its way is screened out by the isViewDestroyed check.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mMoreListener = null;
	}

	private void getAllData(boolean isRefresh) {
		DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {

			@Override
			public void onGetStarted() {
				// 已有内容时刷新不显示加载状态
				if (mItems == null) {
					// The loading view is shown (status 1) only when nothing is displayed yet.
					// During a pull refresh of existing content, the pull header is the only
					// indicator.
					mLoadingView.setStatus(1);
				}
			}

			@Override
			public void onGetCompleted(GetDataResult result, Content data) {
				// A reply that arrives once isViewDestroyed reports true is dropped before any
				// view field is touched.
				if (isViewDestroyed()) {
					return;
				}
				// Called for every outcome so the pull header closes even after a failure. The
				// statuses used are 3 for failure, 2 for missing data and 0 for success.
				mScrollView.onRefreshComplete();
				if (!result.isSuccess()) {
					mLoadingView.setStatus(3);
				} else if (data == null || data.getContent() == null
						|| data.getContent().getItems() == null) {
					mLoadingView.setStatus(2);
				} else {
					mLoadingView.setStatus(0);
					// The items are copied into an ArrayList so the list kept by the fragment does
					// not depend on the response object.
					mItems = new ArrayList<ContentItem>(Arrays.asList(data.getContent().getItems()));
					ContentItem[] gallery = data.getContent().getGalleryItems();
					mGalleryItems = (gallery == null || gallery.length == 0) ? null
							: new ArrayList<ContentItem>(Arrays.asList(gallery));
					// Once data is held, the flag is no longer needed. A later onAttach with
					// arguments sets it again.
					mFirstAttachFlag = false;
					updateView();
				}
			}
		}, mParams, 0, isRefresh);
	}

	private void updateView() {
		// Because mGalleryItems is either null or non-empty, the adapter is never given an empty
		// list.
		if (mGalleryItems == null) {
			mGalleryView.setVisibility(View.GONE);
		} else {
			mGalleryView.setVisibility(View.VISIBLE);
			MyPageAdapter<ContentItem> adapter = new MyPageAdapter<ContentItem>(getActivity(),
					ContentItemImageView.class, mGalleryItems, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tapped page is read from the pager's current position. This
							// works because mGalleryItems is the same list the adapter was built
							// from.
							toSummaryActivity(mGalleryItems.get(mGalleryPager.getCurrentItem()));
						}
					});
			mGalleryPager.setAdapter(adapter);
			mGalleryIndicator.setViewPager(mGalleryPager);
			mGalleryPager.startAutoScroll();
		}

		// The container is emptied first so a refresh does not add the rows twice. Each shown item
		// adds two children, its row and a divider. An item with no view adds neither, so three
		// items of which one has an unknown type produce four children.
		mLinearLayoutContains.removeAllViews();
		for (ContentItem item : mItems) {
			View v = getItemView(item);
			if (v == null) {
				continue;
			}
			v.setBackgroundResource(R.drawable.content_list_selector);
			v.setOnClickListener(this);
			// Rows of type "image" get an explicit height of 9/16 of the screen width, the same
			// ratio as the gallery. Other rows keep their own sizes.
			if ("image".equalsIgnoreCase(item.getType())) {
				// 大图一行占满屏宽，高为宽的9/16
				mLinearLayoutContains.addView(v, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DeviceUtil.getSreenWidth(getActivity()) * 9 / 16));
			} else {
				mLinearLayoutContains.addView(v);
			}

			// 各项之间的分隔线
			View divider = new View(getActivity());
			divider.setBackgroundColor(Color.parseColor("#e8e8e8"));
			mLinearLayoutContains.addView(divider, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.content_list_divide_height)));
		}
		// The "more" button is made visible each time content is laid out, so it follows the list.
		mBottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The cast holds because this listener is attached only to views built by getItemView,
		// which are always BaseViewGroup<ContentItem>. Gallery pages use their own listener.
		@SuppressWarnings("unchecked")
		BaseViewGroup<ContentItem> view = (BaseViewGroup<ContentItem>) v;
		toSummaryActivity(view.getParam());
	}

	/**
	 * 按类型选行视图；类型为空或未知时返回null，该项不显示。
	 */
	protected Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
		// The type must not be null, which getItemView guarantees. Matching ignores case, so
		// "imageAndText" selects ContentItemImageAndTextView just as "imageAndtext" does.
		if (type.equalsIgnoreCase("imageAndtext")) {
			return ContentItemImageAndTextView.class;
		} else if (type.equalsIgnoreCase("text")) {
			return ContentItemTextView.class;
		} else if (type.equalsIgnoreCase("image")) {
			return ContentItemImageView.class;
		} else if (type.equalsIgnoreCase("image_2")) {
			return ContentItemImageView2.class;
		} else if (type.equalsIgnoreCase("multiImage")) {
			return ContentItemMultiImageView.class;
		} else if (type.equalsIgnoreCase("imageAndText_2")) {
			return ContentItemImageAndTextView2.class;
		} else if (type.equalsIgnoreCase("imageAndText_3")) {
			return ContentItemImageAndTextView3.class;
		} else if (type.equalsIgnoreCase("imageAndText_4")) {
			return ContentItemImageAndTextView4.class;
		} else if (type.equalsIgnoreCase("imageAndText_5")) {
			return ContentItemImageAndTextView5.class;
		}
		return null;
	}

	private View getItemView(ContentItem item) {
		// This check runs before getViewClass, which would fail on a null type.
		if (TextUtils.isEmpty(item.getType())) {
			return null;
		}
		Class<? extends BaseViewGroup<ContentItem>> target = getViewClass(item.getType());
		if (target == null) {
			MyLog.d("home item type=" + item.getType() + " is not match...");
			return null;
		}
		BaseViewGroup<ContentItem> v;
		try {
			// The view class needs a public constructor that takes a Context. Any reflection
			// failure, or an exception thrown inside that constructor, is printed and the item is
			// left out of the page.
			v = target.getConstructor(Context.class).newInstance(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The item is set before updateView so the view draws this item's data. onClick later
		// reads it back through getParam.
		v.setParam(item);
		v.updateView();
		return v;
	}

	/**
	 * 有链接的项在WebViewActivity中打开，否则按目标类型打开详情页；类型为空或未知时不打开。
	 */
	protected void toSummaryActivity(ContentItem item) {
		// A non-empty link takes priority over the target view, even when the item also has a
		// target type.
		if (!TextUtils.isEmpty(item.getLinkUrl())) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", item.getLinkUrl());
			startActivity(intent);
			return;
		}
		ContentTargetView target = item.getTargetView();
		// A missing target view and a missing type both end the method here, and nothing opens.
		String type = target == null ? null : target.getType();
		Class<?> cls = null;
		if (type == null) {
			return;
		} else if (type.equalsIgnoreCase("news") || type.equalsIgnoreCase("ad")) {
			cls = SummaryNewsActivity.class;
		} else if (type.equalsIgnoreCase("photo")) {
			cls = SummaryImageActivity.class;
		} else if (type.equalsIgnoreCase("player")) {
			// A menu id of "station" always opens the audio page. Otherwise APP_TYPE picks the
			// video page: 1 opens SummaryVideoActivity_Edu, 6 opens SummaryVideoActivity2_fn, and
			// any other value opens SummaryVideoActivity.
			if ("station".equals(target.getMenuId())) {
				cls = SummaryAudioActivity.class;
			} else if (Constants.APP_TYPE == 1) {
				cls = SummaryVideoActivity_Edu.class;
			} else if (Constants.APP_TYPE == 6) {
				cls = SummaryVideoActivity2_fn.class;
			} else {
				cls = SummaryVideoActivity.class;
			}
		} else if (type.equalsIgnoreCase("commodity")) {
			cls = SummaryCommodityActivity.class;
		} else if (type.equalsIgnoreCase("localView")) {
			cls = SummaryLocalCityActivity.class;
		}
		// A type that matches none of the branches leaves cls null, so nothing opens.
		if (cls != null) {
			Intent intent = new Intent(getActivity(), cls);
			// The detail page receives the target's id and menu id, not the item itself.
			intent.putExtra("INTENT_KEY_PARAM", target.getId());
			intent.putExtra("INTENT_KEY_MENU_ID", target.getMenuId());
			startActivity(intent);
		}
	}
}
