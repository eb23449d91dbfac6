/*
 * Base fragment for a pull-to-refresh list. The list can show an auto-scrolling image gallery as
 * its header and always starts with a loading footer. Subclasses implement getAllData, getMoreData
 * and hasMoreData, then pass adapters in through setListViewAdapter and setGalleryAdapter. A pull
 * calls getAllData(true), reaching the last row calls getMoreData while more data exists, and
 * updateDataChanged refreshes both adapters and shows or hides the footer. Views are rebuilt in
 * onActivityCreated and dropped in onDestroyView, but adapters are kept until onDetach, so a
 * recreated view is re-bound by reLoadView rather than reloaded.
 */
package com.welravio.app.digitalcity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.adapter.MyPageAdapter;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.CirclePageIndicator;

public abstract class BaseListContentFragment<T> extends BaseFragment  {

	protected PullToRefreshListView mPullListView;
	private LoadingView mLoadingView;
	protected View mFooterView;
	
	protected ListView mActureListView;

	/**
	 * Records whether mFooterView is currently in the list, so it is never added or removed twice.
	 */
	protected boolean footViewAddedFlag = false;
	private boolean headViewAddedFlag = false;

	/**
	 * Defaults to true; reLoadView and updateDataChanged consult it.
	 */
	private boolean hasGallay = true;
	private MyListAdapter<T> _mListAdapter;
	private MyPageAdapter<T> _mViewPageAdapter;
	private View mGallayView;
	private AutoScrollViewPager mViewPage;
	private CirclePageIndicator mIndicator;
	/**
	 * Set true on attach and again on detach and never cleared, so the branch in onActivityCreated
	 * turns on whether _mListAdapter is null.
	 */
	private boolean mFirstAttachFlag = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFirstAttachFlag = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The footer and gallery views must exist before initRefreshListView adds the footer and
		// before reLoadView may attach the header.
		initLoadingView();
		initFooterView();
		initGallayView();
		
		initRefreshListView();
		addExtraView();
		
		// The first creation with no adapter fetches data; a recreated view whose adapter survived
		// is only re-bound.
		if (mFirstAttachFlag && _mListAdapter == null) {
			getAllData(false);
		}
		else {
			MyLog.d("BaseListContentFragment: reLoadView()");
			reLoadView();
		}

	}
	
	/**
	 * Hook run after the list is set up, so subclasses can add extra header views.
	 */
	public void addExtraView() {
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes adapters and footer each time the fragment becomes visible.
		updateDataChanged();
		if (mViewPage != null) {
			mViewPage.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mViewPage != null) {
			mViewPage.stopAutoScroll();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view-bound references go with the view hierarchy. headViewAddedFlag resets because
		// the new ListView starts without a header; footViewAddedFlag is set again when
		// initRefreshListView adds the footer.
		mGallayView = null;
		mViewPage = null;
		mIndicator = null;
		headViewAddedFlag = false;
		mPullListView = null;
		mActureListView = null;
		mFooterView = null;
		mLoadingView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mFirstAttachFlag = true;
		// Adapters are released only here, so they outlive view destruction.
		_mViewPageAdapter = null;
		_mListAdapter = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	
	private void initLoadingView() {
		mLoadingView = (LoadingView) getView().findViewById(R.id.id_content_loading_view);
	}
	
	private void initFooterView() {
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_footer_loading, null);
	}
	
	private void initGallayView() {
		mGallayView = LayoutInflater.from(getActivity()).inflate(R.layout.view_gallery, null);
		mViewPage = (AutoScrollViewPager)mGallayView.findViewById(R.id.id_content_viewpage);
		// Pages advance every 4000 ms; the factor 3 slows the swipe animation.
		mViewPage.setInterval(4000);
		mViewPage.setScrollDurationFactor(3);
		int ww = 9;
		int wh = 16;
		// Multiplying before dividing keeps precision: a 1080 px wide screen gives 1080*9/16 = 607
		// px, a 16:9 box.
		int height = DeviceUtil.getSreenWidth(getActivity()) * ww/wh;
		ViewGroup.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
		mGallayView.setLayoutParams(param);
		mIndicator = (CirclePageIndicator)mGallayView.findViewById(R.id.id_content_viewpage_indicator);
		// A subclass may substitute its own header view; mViewPage and mIndicator still point into
		// the default gallery.
		View v = reloadListHeadView();
		if (v != null) {
			mGallayView = v; 
		}
	}
	
	public View reloadListHeadView() {
		return null;
	}
	
	private void initRefreshListView() {
		mPullListView = (PullToRefreshListView) getView().findViewById(R.id.id_content_listview);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				forceUpdateAll();
			}
		});
		mPullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if (hasMoreData()) {
					getMoreData();
				}
			}
		});
		
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Footer taps are ignored, and header rows are subtracted so that 0 is the first
				// adapter row; with one header, position 3 becomes 2.
				if ( view != mFooterView) {
					int headCount = mActureListView.getHeaderViewsCount();
					dealOnListItemClick(position - headCount);
				}
			}
		});
		
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mActureListView = mPullListView.getRefreshableView();
		mActureListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == mFooterView) {
					return false;
				}
				int headCount = mActureListView.getHeaderViewsCount();
				return dealOnListItemLongClick(position - headCount);
			}
		});
		// The footer is added up front so it shows during the first load; updateFooterView removes
		// it once hasMoreData is false.
		mActureListView.addFooterView(mFooterView);
		footViewAddedFlag = true;
	}

	/**
	 * Needs mActureListView, so call it only after onActivityCreated.
	 */
	public void setEnableGallery(boolean flag) {
		hasGallay = flag;
		if (hasGallay) {
			if(!headViewAddedFlag) {
				mActureListView.addHeaderView(mGallayView);
				headViewAddedFlag = true;
			}
		
		} else {
			if (headViewAddedFlag) {
			    mActureListView.removeHeaderView(mGallayView);
				headViewAddedFlag = false;
			}
			
		}
		
	}

	private void reLoadView() {
		if (_mListAdapter != null) {
			mPullListView.setAdapter(_mListAdapter);
		}
		
		// The header is attached only when a gallery adapter is already held.
		if (hasGallay) {
			if (_mViewPageAdapter != null) {
				if(!headViewAddedFlag) {
					mActureListView.addHeaderView(mGallayView);
					headViewAddedFlag = true;
				}
				mViewPage.setAdapter(_mViewPageAdapter);
				mIndicator.setViewPager(mViewPage);
			} 
			
		} else {
			if (headViewAddedFlag) {
			    mActureListView.removeHeaderView(mGallayView);
				headViewAddedFlag = false;
			}
		}
		updateDataChanged();
	}
	
	/**
	 * Binds the pager and indicator, refreshes both, then restarts auto-scroll.
	 */
	public void setGalleryAdapter(MyPageAdapter<T> adapter) {
		_mViewPageAdapter = adapter;
		mViewPage.setAdapter(_mViewPageAdapter);
		mIndicator.setViewPager(mViewPage);
		_mViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		mViewPage.startAutoScroll();
	}

	public int getCurGalleryItemPos() {
		// Returns -1 while no view exists.
		return (mViewPage != null) ? mViewPage.getCurrentItem() : -1;
	}
	
	public void addHeadView(View v) {
		mActureListView.addHeaderView(v);
	}
	
	public void setListViewAdapter(MyListAdapter<T> adapter) {
		_mListAdapter = adapter;
		mPullListView.setAdapter(_mListAdapter);
		_mListAdapter.notifyDataSetChanged();
	}

	abstract protected void getAllData(boolean force);

	abstract protected void getMoreData();

	public void dealOnListItemClick(int pos) {
		
	}

	public boolean dealOnListItemLongClick(int pos) {
		return false;
	}
	
	public void dataLoadingOver() {
		// The null check covers results that arrive after onDestroyView.
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();
		}
	}


	public void setLoadingStatus(int status) {
		mLoadingView.setStatus(status);
	}
	
	public void setListViewDividerHeight(int i) {
		mActureListView.setDividerHeight(i);
	}

	public abstract boolean hasMoreData();
	
	public void forceUpdateAll() {
		// Forces a full reload only while isViewDestroyed() reports false.
		if (!isViewDestroyed()) {
			getAllData(true);
		}
	}
	

	public void updateDataChanged() {
		if (_mListAdapter != null) {
			_mListAdapter.notifyDataSetChanged();
		}
		if (hasGallay) {
			if (_mViewPageAdapter != null && mIndicator != null) {
				_mViewPageAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		}
		updateFooterView();
	}

	public  void updateFooterView() {
		if (hasMoreData()) {
			// The footer is shown exactly while hasMoreData is true; adding it also requires a
			// non-null footer view.
			if (!footViewAddedFlag && (mFooterView != null)) {
				mActureListView.addFooterView(mFooterView);
				footViewAddedFlag = true;
			}
		} else {
			if (footViewAddedFlag) {
				mActureListView.removeFooterView(mFooterView);
				footViewAddedFlag = false;
			}
		}
	}

	public void setPullToRefreshEnable(boolean flag) {
		if (flag) {
			mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// DISABLED turns off the pull gesture, so forceUpdateAll is no longer triggered by
			// pulling.
			mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

}
