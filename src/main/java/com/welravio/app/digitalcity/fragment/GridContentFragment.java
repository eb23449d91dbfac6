/*
 * Shows the content of one category, passed in the fragment arguments, as a pull-to-refresh grid,
 * and opens a detail screen or a web page when a cell is tapped. The first load runs from
 * onActivityCreated. A pull-to-refresh runs a full load, and reaching the last visible cell asks
 * for the next page. A full-load response fixes the cell view class from the first item's type and
 * replaces the list and adapter. Each next-page response is appended to that same list. mCurPage
 * and mTotalPage decide whether another page may be requested, and mLoadGeneration makes the
 * fragment ignore a next-page response that was started before the latest full load.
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
import com.welravio.app.digitalcity.activity.SummaryVideoActivity_Edu;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView14;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GridContentFragment extends BaseFragment {
    private MyListAdapter<ContentItem> mGirdAdapter;
    private List<ContentItem> mGridItems;
    protected CategoryTargetView mParams;
    private String mMenuId;
    private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
    private LoadingView mLoadingView;
    private PullToRefreshGridView mPullGridView;
    private RequestQueue mQueue;
    /**
     * Both counters start at -1, so getMoreData's test -1 + 1 < -1 fails and no next page is
     * requested before a first load has set real paging values.
     */
    private int mCurPage = -1;
    private int mTotalPage = -1;
    /**
     * Set on every attach and cleared only after a full load returns content. Together with a null
     * adapter, it decides whether onActivityCreated starts the first load.
     */
    private boolean mFirstAttachFlag = false;
    /**
     * True while a next-page request is pending. The generation grows with every full load, so a
     * next-page response started before it is dropped.
     */
    private boolean mLoadingMore = false;
    private int mLoadGeneration = 0;


    @Override
    public void onAttach(Activity activity) {
        // The fragment needs this argument: every content request uses mParams, and the menu id is
        // forwarded to the summary screens.
        mParams = (CategoryTargetView) getArguments().getParcelable("INTENT_KEY_PARAM");
        mMenuId = mParams.getMenuId();
        mFirstAttachFlag = true;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each attached fragment gets its own queue, and onDetach cancels, stops and drops it. A
        // fragment that is attached again gets a new queue only if onCreate runs again.
        mQueue = Volley.newRequestQueue(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_fragment_grid, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        initLoadingView(view);
        initFooterView();
        initRefreshGridView(view);

        // The load runs only on a fresh attach with no adapter yet. When only the view is rebuilt,
        // initRefreshGridView puts the existing adapter back instead of fetching again.
        if (mFirstAttachFlag && mGirdAdapter == null) {
            getAllData(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Clearing mLoadingMore here lets a re-attached fragment request pages again, even if a
        // next-page reply never arrived.
        mFirstAttachFlag = false;
        mLoadingMore = false;
        super.onDetach();
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
    }

    private void initLoadingView(View view) {
        mLoadingView = (LoadingView) view
                .findViewById(R.id.id_content_loading_view);
    }

    private void initFooterView() {
    }

    private void initRefreshGridView(View view) {
        mPullGridView = (PullToRefreshGridView) view
                .findViewById(R.id.id_content_gridview);

        mPullGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                        // A user pull passes true as the update argument, while the first load
                        // from onActivityCreated passes false.
                        getAllData(true);
                    }
                });
        mPullGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // This can fire many times while scrolling, so getMoreData itself blocks duplicate
                // and out-of-range requests.
                getMoreData();
            }
        });

        mPullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The position indexes mGridItems directly, which works because the adapter was
                // built over this same list instance.
                ContentItem item = mGridItems.get(arg2);

                // An item without a link opens a summary screen chosen by its target type, and its
                // code is saved under a preference key that ends with the item id. An item with a
                // link opens it in WebViewActivity.
                if (TextUtils.isEmpty(item.getLinkUrl())) {
                    toSummaryActivity(item.getTargetView());
                    PreferenceUtil.getInstance(getActivity()).setString("preference_video_hint_" + item.getId(),
                            item.getCode());
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("INTENT_KEY_PARAM", item.getLinkUrl());
                    startActivity(intent);
                }

                if (mGirdAdapter != null) {
                    // Redraws the grid after every tap, whichever screen was opened.
                    mGirdAdapter.notifyDataSetChanged();
                }
            }
        });

        // Only pulling from the top is enabled. Paging at the bottom comes from the last-item
        // listener, not from a pull.
        mPullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // On a rebuilt view, an adapter from an earlier load is attached again so the grid shows
        // the items already held.
        if (mGirdAdapter != null) {
            mPullGridView.setAdapter(mGirdAdapter);
        }
    }

    public void foreceUpdateAll() {
        // Does nothing once the view is destroyed, because the response handlers update the
        // loading view and the grid.
        if (!isViewDestroyed()) {
            getAllData(true);
        }
    }

    private void getAllData(boolean update) {
        // Starting a new generation makes any next-page reply still in flight return early.
        // Clearing mLoadingMore lets paging restart from the new first page without waiting for
        // that reply.
        mLoadGeneration++;
        mLoadingMore = false;
        if (mParams != null) {
            DataProviderContent provider = getDataProvider();
            if (provider != null) {
                // Always requests page 0. The paging counters are replaced when the reply arrives.
                getDataProvider().getContent(mQueue, getAllListener(),
                        mParams, 0, update);
            } else {
                Toast.makeText(getActivity(), "Data provider conent == null",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public DataProviderContent getDataProvider() {
        return DataProviderContent.getInstance();
    }

    public DataProviderListener<Content> getAllListener() {
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {
                // The loading view gets status 1 when a request starts, 0 on success, 3 on
                // failure, and 2 (from initGridViewData) when a reply has no items.
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                // A reply that arrives after the view is gone is dropped, so no loading view or
                // grid is touched. The refresh animation is ended before the success branch runs.
                if (!isViewDestroyed()) {
                    dataLoadingOver();
                    if (result.isSuccess()) {
                        mLoadingView.setStatus(0);
                        dealGetAllData(data);
                    } else {
                        mLoadingView.setStatus(3);
                    }
                }
            }

        };

        return listener;
    }

    public void dataLoadingOver() {
        if (mPullGridView != null) {
            mPullGridView.onRefreshComplete();
        }
    }

    public void dealGetAllData(Content data) {
        // The paging values are stored even when the content is null. The first-attach flag is
        // cleared only when content is present.
        mTotalPage = data.getTotalPage();
        mCurPage = data.getCurrentPage();
        MyLog.d("data.content=" + data.getContent());
        if (data.getContent() != null) {
            initGridViewData(data.getContent().getItems());
            mFirstAttachFlag = false;
        }
    }

    public void initGridViewData(ContentItem[] items) {
        if (items != null && items.length != 0) {
            // The first item's type picks one view class for every cell. For example, "text" gives
            // ContentItemTextView. An unmatched type keeps whatever class an earlier load chose,
            // and if none was chosen, no adapter is built.
            String type = items[0].getType();
            MyLog.d("type=" + type + "items size=" + items.length);

            if (type.equalsIgnoreCase("imageAndtext")) {
                mContentItemClass = ContentItemImageAndTextView.class;

            } else if (type.equalsIgnoreCase("text")) {
                mContentItemClass = ContentItemTextView.class;

            } else if (type.equalsIgnoreCase("multiImage")) {
                mContentItemClass = ContentItemMultiImageView.class;
            } else if (type.equalsIgnoreCase("imageAndText_2")) {
                mContentItemClass = ContentItemImageAndTextView2.class;
            } else if (type.equalsIgnoreCase("image_2")) {
                mContentItemClass = ContentItemImageView2.class;
            } else if (type.equalsIgnoreCase("slide")) {
                mContentItemClass =  ContentItemImageAndTextView14.class;
            }

            if (mContentItemClass != null) {
                MyLog.d("class name=" + mContentItemClass.getSimpleName());
                // A fresh list and adapter replace the old ones, so a refresh shows only the new
                // first page instead of adding to the old items.
                mGridItems = new ArrayList<ContentItem>();
                mGridItems.addAll(Arrays.asList(items));

                mGirdAdapter = new MyListAdapter<ContentItem>(getActivity(),
                        mContentItemClass, mGridItems);
                mPullGridView.setAdapter(mGirdAdapter);
            }

        } else {
            // A null or empty item array shows status 2 and leaves any grid already shown in
            // place.
            mLoadingView.setStatus(2);
        }
    }

    private void getMoreData() {
        // With mCurPage 0 and mTotalPage 3, this requests page 1 and then page 2. After page 2 is
        // stored, 3 < 3 fails and paging stops. The flag allows only one request at a time.
        if (!mLoadingMore && mCurPage + 1 < mTotalPage) {
            mLoadingMore = true;
            getDataProvider().getContent(mQueue, getMoreListener(),
                    mParams, mCurPage + 1);
        }
    }

    public DataProviderListener<Content> getMoreListener() {
        // Captures the generation at request time so the reply can tell whether a full load has
        // started since.
        final int generation = mLoadGeneration;
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                if (generation != mLoadGeneration) {
                    return;
                }
                // Only a current-generation reply clears the flag. For a stale reply, getAllData
                // has already cleared it.
                mLoadingMore = false;
                if (!isViewDestroyed()) {
                    if (result.isSuccess()) {
                        dealGetMoreData(data);
                    } else {
                        Toast.makeText(getActivity(), R.string.net_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        };
        return listener;
    }

    public void dealGetMoreData(Content data) {
        // The reply's paging values replace the counters. Its items are appended to the list the
        // adapter shares, so one notify shows them.
        mTotalPage = data.getTotalPage();
        mCurPage = data.getCurrentPage();

        mGridItems.addAll(Arrays.asList(data.getContent().getItems()));
        mGirdAdapter.notifyDataSetChanged();
    }

    private void toSummaryActivity(ContentTargetView targetView) {
        Intent intent = new Intent();
        Class<?> targetActivity = null;

        String id = targetView.getId();
        String type = targetView.getType();
        // A null type opens nothing. "player" depends on Constants.APP_TYPE: 1 opens
        // SummaryVideoActivity_Edu, 3 opens SummaryVideoActivity2, and any other value opens
        // SummaryVideoActivity. "commodity" and unknown types open nothing.
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                targetActivity = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("photo")) {
                targetActivity = SummaryImageActivity.class;
            } else if (type.equalsIgnoreCase("player")) {
                if (Constants.APP_TYPE == 1) {
                    targetActivity = SummaryVideoActivity_Edu.class;
                } else if (Constants.APP_TYPE == 3) {
                    targetActivity = SummaryVideoActivity2.class;
                } else {
                    targetActivity = SummaryVideoActivity.class;
                }
            } else if (type.equalsIgnoreCase("player2")) {
                targetActivity = SummaryVideoActivity2.class;
            } else if (type.equalsIgnoreCase("commodity")) {

            }

            if (targetActivity != null) {
                // The target id and this fragment's menu id go to the chosen summary screen.
                intent.putExtra("INTENT_KEY_PARAM", id);
                intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
                intent.setClass(getActivity(), targetActivity);
                getActivity().startActivity(intent);
            }
        }
    }
}
