/*
 * A list fragment that runs a text search over question items and pages through the results. The
 * search button stores the trimmed query and calls getAllData, which resets the paging flags and
 * asks the singleton provider for page 0; a successful response replaces the list and its adapter.
 * getMoreData asks for mCurPage + 1 with the same query and appends what comes back, while
 * hasMoreData decides from the page counts and the last error whether more can be requested.
 * onAttach reads mParams and the menu id from the arguments, and onDetach cancels the Volley queue
 * and drops the list state.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryHfQuestionActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.HfSearchDataProviderContent;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemPostView3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HfSearchContentFragment_Fn extends BaseListContentFragment<ContentItem> {

    /**
     * Row view class, taken from getViewClass using the type of the first item of a full load, and
     * passed to the adapter.
     */
    private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
    private List<ContentItem> mListItems;
    private MyListAdapter<ContentItem> mListAdapter;

    /**
     * Both stay -1 until a page arrives, so hasMoreData computes 0 < -1 and returns false before
     * the first load.
     */
    protected int mCurPage = -1;
    protected int mTotalPage = -1;

    protected String mMenuId;
    protected CategoryTargetView mParams = null;

    /**
     * Created in onCreate, passed to every provider call, and cancelled, stopped and set to null
     * in onDetach.
     */
    protected RequestQueue mQueue;
    /**
     * Lets only one "more" request run at a time. It is cleared when the current request's response
     * arrives or when a new search starts.
     */
    protected boolean isGetingMoreFlag = false;
    /**
     * The latest "more" listener. A response whose listener is not this one is ignored, so
     * getAllData can discard an in-flight "more" request by setting this to null.
     */
    private DataProviderListener<Content> mMoreListener;
    /**
     * Set when a "more" request fails. It makes hasMoreData false until a later "more" request
     * succeeds or a new search resets it.
     */
    private boolean errorFlag = false;

    private EditText mSearchEditText;
    private Button mSearchButton;
    /**
     * Search text sent with every request, starting as an empty string until the button is
     * pressed.
     */
    private String mTitle = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
        	this.mParams = bundle.getParcelable("INTENT_KEY_PARAM");
        	this.mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
        	MyLog.d("onAttach  1111 "+mParams.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("onCreate  2222 "+mParams.getId()+" view="+getView());
        // Each fragment instance gets its own queue, which onDetach shuts down.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLog.d("onDetach  11-11-11 "+mParams.getId());
        // Pending requests are cancelled and the queue is stopped before the reference is dropped.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;

        mListItems = null;
        this.mMenuId = null;
        this.mParams = null;
        this.mListAdapter = null;
        this.mContentItemClass = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated without a parent, so the layout's root layout parameters are not applied.
    	View contentView = inflater.inflate(R.layout.hf_content_fragment_search_fn, null);
    	mSearchEditText = (EditText) contentView.findViewById(R.id.hf_search_edit);
    	mSearchButton = (Button) contentView.findViewById(R.id.hf_search_button);
    	mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The query is stored before loading, so page 0 and every later "more" page use
				// the same text.
				mTitle = mSearchEditText.getText().toString().trim();
				getAllData(true);
			}
		});

        return contentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull gestures are switched off for the list.
        this.mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    /**
     * Does nothing while mParams is null. Clearing mMoreListener makes a late "more" response fail
     * its identity check, so old results are not appended to the new search.
     */
    public void getAllData(boolean update) {
        if (mParams != null) {
            errorFlag = false;
            isGetingMoreFlag = false;
            mMoreListener = null;
            HfSearchDataProviderContent provider = getDataProvider();
            if (provider != null) {
                // Always requests page 0, and update is passed through to the provider.
                getDataProvider().getContent(mQueue, getAllListener(), mParams, 0, update, mTitle);
            } else {
            	   Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public DataProviderListener<Content> getAllListener() {
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            public void onGetStarted() {
                // The loading status is shown only when nothing is listed yet, so a repeated
                // search keeps the old rows visible while it loads.
                if (mListItems == null || mListItems.size() == 0) {
                    // loading
                    setLoadingStatus(1);
                }
            }

            public void onGetCompleted(GetDataResult result, Content data) {
                // Responses that arrive after the view is destroyed are dropped.
                if (!isViewDestroyed() ) {
                    dataLoadingOver();
                    if (result.isSuccess()) {
                        // success
                        setLoadingStatus(0);
                        dealGetAllData(data);
                    } else {
                    	MyLog.d("net error:"+result.getMessage());
                        // error
                        setLoadingStatus(3);
                    }
                }
            }
        };

        return listener;
    }

    public HfSearchDataProviderContent getDataProvider() {
        return HfSearchDataProviderContent.getInstance();
    }

    public void dealGetAllData(Content data) {
        // Paging state comes from the response. A null body or null content shows the empty status
        // instead.
        if (data != null && data.getContent() != null) {
            mTotalPage = data.getTotalPage();
            mCurPage = data.getCurrentPage();
            setEnableGallery(false);
            initListViewData(data.getContent().getQuestionItems());
            updateDataChanged();
        } else {
            // empty
            setLoadingStatus(2);
        }
    }

    /**
     * Rebuilds the list and adapter from one page, discarding any earlier pages.
     */
    private void initListViewData(ContentItem[] items) {
        if (items != null && items.length > 0) {
            // Only the first item's type chooses the row class. In this class getViewClass returns
            // the same class for every type, so the null check below does not fail unless the
            // method is overridden.
            String type = items[0].getType();
            MyLog.d("initListViewData "+mParams.getId()+" type="+type+" items size="+items.length);
            mContentItemClass = getViewClass(type);
            if (mContentItemClass != null) {
                // The items are copied into an ArrayList because Arrays.asList is fixed-size, and
                // dealGetMoreData later calls addAll on this list.
                mListItems = new ArrayList<ContentItem>();
                mListItems.addAll(Arrays.asList(items));
                mListAdapter = new MyListAdapter<ContentItem>(getActivity(), mContentItemClass, mListItems);
                setListViewAdapter(mListAdapter);
                onInitListViewDataOver(type);
            }
        } else {
            // empty
            setLoadingStatus(2);
        }
    }

    /**
     * Hook called after the adapter is set. It is empty here.
     */
    public void onInitListViewDataOver(String type) {
    }

    public List<ContentItem> getListItems() {
        return mListItems;
    }

    public void notifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Only one "more" request runs at a time. For example, after page 0 has loaded this requests
     * page 1.
     */
    public void getMoreData() {
        if(isGetingMoreFlag) {
            return;
        }
        isGetingMoreFlag = true;
        // The listener is stored before the request is sent, so its response can recognise itself
        // as the current one.
        mMoreListener = getMoreListener();
        getDataProvider().getContent(mQueue, mMoreListener, mParams, mCurPage + 1, false, mTitle);
    }

    public DataProviderListener<Content> getMoreListener() {
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            public void onGetStarted() {
            }

            public void onGetCompleted(GetDataResult result, Content data) {
                // Stale responses do not clear isGetingMoreFlag, because getAllData has already
                // reset it for the new search.
                if (this != mMoreListener) {
                    return;
                }
                isGetingMoreFlag = false;
                if (!isViewDestroyed() ) {
                    if (result.isSuccess()) {
                        errorFlag = false;
                        dealGetMoreData(data);
                    } else {
                        // With the error set, hasMoreData reports false. updateDataChanged still
                        // refreshes the list.
                        errorFlag = true;
                        Toast.makeText(getActivity(), R.string.net_error, Toast.LENGTH_SHORT).show();
                        updateDataChanged();
                    }
                }
            }
        };
        return listener;
    }

    private void dealGetMoreData(Content data) {
        // The page counts are updated even when the page has no items, and an empty page leaves
        // the list as it was.
        mTotalPage = data.getTotalPage();
        mCurPage = data.getCurrentPage();
        MyLog.d("$$$  mTotalPage="+mTotalPage+" mCurPage="+mCurPage);
        if (data.getContent() != null && data.getContent().getQuestionItems() != null && data.getContent().getQuestionItems().length > 0) {
            // Appends to mListItems, the same list that was handed to the adapter, and then
            // refreshes the list.
            mListItems.addAll(Arrays.asList(data.getContent().getQuestionItems()));
            updateDataChanged();
        }
    }

    @Override
    public boolean hasMoreData() {
        // The check passes only if the last "more" request did not fail and a next page exists.
        // For example, mCurPage 2 and mTotalPage 5 give 3 < 5, which is true, while mCurPage 4
        // gives 5 < 5, which is false.
        return !errorFlag && mCurPage + 1 < mTotalPage;
    }

    /**
     * pos is used directly as an index into mListItems.
     */
    public void dealOnListItemClick(int pos) {
        toSummaryActivity(mListItems.get(pos));
    }

    protected void toSummaryActivity(ContentItem item){
        Intent intent = new Intent();
        Class<?> targetActivity = SummaryHfQuestionActivity.class;
        // The summary screen receives the item id and the item's target view.
        intent.putExtra("INTENT_KEY_CONTENT_ID", item.getId());
        intent.putExtra("INTENT_KEY_PARAM", item.getTargetView());
        intent.setClass(getActivity(), targetActivity);
        getActivity().startActivity(intent );
    }

    /**
     * The type is ignored, and every item is shown with ContentItemPostView3.
     */
    public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
        return ContentItemPostView3.class;
    }

}
