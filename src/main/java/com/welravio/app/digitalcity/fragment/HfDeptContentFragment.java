/*
 * Lists the department entries of a category, with the request id forced to "all", inside the
 * list-and-paging frame of BaseListContentFragment. getAllData fetches page 0, and the reply
 * builds a fresh adapter only when the first item's type maps to a view class through
 * getViewClass. getMoreData appends following pages. hasMoreData tells the base class whether to
 * keep paging, and it answers false after a failed next-page request until a later request
 * succeeds or a full load starts. Tapping an entry of a supported target type opens
 * HFLoadFragmentActivity with that department's code and first thumbnail.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.HFLoadFragmentActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.HfDeptItemTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HfDeptContentFragment extends BaseListContentFragment<ContentItem> {
    private List<ContentItem> mListItems;
    private MyListAdapter<ContentItem> mListAdapter;
    private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;

    protected RequestQueue mQueue;

    protected String mMenuId;
    /**
     * Both counters start at -1 and are replaced by the values in each reply.
     */
    protected int mCurPage = -1;
    protected int mTotalPage = -1;
    protected CategoryTargetView mParams = null;

    /**
     * Blocks a second "more" request while one is pending. It is cleared only in the
     * more-listener.
     */
    protected boolean isGetingMoreFlag = false;

    /**
     * Set when a next-page request fails, and cleared when a full load starts or a next-page
     * request succeeds. While it is set, hasMoreData returns false so the base class stops asking
     * for pages.
     */
    private boolean errorFlag = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mParams = (CategoryTargetView) bundle.getParcelable("INTENT_KEY_PARAM");
            // The category id is overwritten with "all" before any request, so every request made
            // by this fragment uses that id.
            mParams.setId("all");
            mMenuId = bundle.getString("INTENT_KEY_MENU_ID");

            MyLog.d("onAttach  1111 " + mParams.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("onCreate  2222 " + mParams.getId() + " view=" + getView());
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDetach() {
        // Releases the queue and all held data. After this, mParams is null, so getAllData does
        // nothing.
        super.onDetach();
        MyLog.d("onDetach  11-11-11 " + mParams.getId());
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mListItems = null;
        mMenuId = null;
        mParams = null;
        mListAdapter = null;

        mContentItemClass = null;
    }

    @Override
    public void getAllData(boolean update) {
        if (mParams != null) {
            // A full load clears any earlier paging failure so hasMoreData can again use the page
            // counters.
            errorFlag = false;
            DataProviderContent provider = getDataProvider();
            if (provider != null) {
                getDataProvider().getContent(mQueue, getAllListener(),
                        mParams, 0, update);
            } else {
                Toast.makeText(getActivity(), "Data provider conent == null",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public DataProviderListener<Content> getAllListener() {
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {
                // The loading indicator is shown only when no items are listed yet, so a refresh
                // does not hide items already on screen.
                if (mListItems == null || mListItems.size() == 0) {
                    setLoadingStatus(1);
                }
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                if (!isViewDestroyed()) {
                    dataLoadingOver();

                    if (result.isSuccess()) {
                        setLoadingStatus(0);
                        dealGetAllData(data);
                    } else {
                        MyLog.d("net error:"
                                + result.getMessage());
                        setLoadingStatus(3);
                    }
                }
            }

        };

        return listener;
    }

    public DataProviderContent getDataProvider() {
        return DataProviderContent.getInstance();
    }

    public void dealGetAllData(Content data) {
        // A reply without content shows status 2. A reply with content stores the paging values
        // before rebuilding the list.
        if (data != null && data.getContent() != null) {
            mTotalPage = data.getTotalPage();
            mCurPage = data.getCurrentPage();
            setEnableGallery(false);
            initListViewData(data.getContent().getItems());
            updateDataChanged();
        } else {
            setLoadingStatus(2);
        }
    }

    private void initListViewData(ContentItem[] items) {
        if (items != null && items.length > 0) {
            String type = items[0].getType();
            MyLog.d("initListViewData "+mParams.getId()+" type=" + type + " items size=" + items.length);
            // Only "deptItem" maps to a view class. For any other first-item type, the items are
            // not shown and the loading status is left unchanged.
            mContentItemClass = getViewClass(type);
            if (mContentItemClass != null) {
                mListItems = new ArrayList<ContentItem>();
                mListItems.addAll(Arrays.asList(items));

                mListAdapter = new MyListAdapter<ContentItem>(getActivity(),
                        mContentItemClass, mListItems);

                setListViewAdapter(mListAdapter);

                // Empty hook that runs after a new adapter is set, with the type of the first
                // item.
                onInitListViewDataOver(type);
            }

        }else {
            setLoadingStatus(2);
        }
    }

    public void onInitListViewDataOver(String type) {

    }

    public List<ContentItem> getListItems() {
        return mListItems;
    }

    public void notifyDataSetChanged() {
        // Requires a successful first load, since the adapter is created only in initListViewData.
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMoreData() {
        // Allows only one next-page request at a time. The page asked for is mCurPage + 1, so with
        // mCurPage 0 it asks for page 1.
        if (isGetingMoreFlag)
            return;

        isGetingMoreFlag = true;
        getDataProvider().getContent(mQueue, getMoreListener(),
                mParams, mCurPage + 1);
    }

    public DataProviderListener<Content> getMoreListener() {
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {

            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                // Cleared before the view check, so a reply that arrives after the view is
                // destroyed still unblocks later requests.
                isGetingMoreFlag = false;
                if (!isViewDestroyed()) {

                    if (result.isSuccess()) {
                        errorFlag = false;
                        dealGetMoreData(data);
                    } else {
                        errorFlag = true;
                        Toast.makeText(getActivity(), R.string.net_error,
                                Toast.LENGTH_SHORT).show();
                        // After a failure, the list is refreshed while hasMoreData already returns
                        // false.
                        updateDataChanged();
                    }
                }
            }

        };
        return listener;
    }

    private void dealGetMoreData(Content data) {
        mTotalPage = data.getTotalPage();
        mCurPage = data.getCurrentPage();

        MyLog.d("$$$  mTotalPage="+mTotalPage+" mCurPage="+mCurPage);

        // Items that come back null are skipped, but the paging counters above are still taken
        // from the reply.
        if (data.getContent() != null && data.getContent().getItems() != null) {
            mListItems.addAll(Arrays.asList(data.getContent().getItems()));
            updateDataChanged();
        }
    }

    @Override
    public boolean hasMoreData() {
        // With mCurPage 1 and mTotalPage 3, this returns true; once page 2 is loaded, 3 < 3 gives
        // false.
        return errorFlag ? false : mCurPage + 1 < mTotalPage;
    }

    @Override
    public void dealOnListItemClick(int pos) {
        // The position indexes mListItems, the list the current adapter was built over.
        toSummaryActivity(mListItems.get(pos));
    }

    protected void toSummaryActivity(ContentItem item) {
        Intent intent = new Intent();
        Class<?> targetActivity = null;

        String type = item.getTargetView() != null ? item.getTargetView().getType() : null;
        if (type != null) {
            // Only target types "text" and "deptQA" open HFLoadFragmentActivity. An item with any
            // other type, or with no target view, opens nothing.
            if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("deptQA")) {
                targetActivity = HFLoadFragmentActivity.class;
            }

            if (targetActivity != null) {
                Bundle bundle = new Bundle();
                bundle.putString("dept", item.getCode());
                // The thumbnail extra is added only when the item has at least one thumbnail URL,
                // and only the first one is passed.
                if(item.getThumbUrls()!=null && item.getThumbUrls().length>0){
                    bundle.putString("imageUrl", item.getThumbUrls()[0]);
                }
                intent.putExtra("type", "hfDeptQues");
                intent.putExtra("bundle", bundle);
                intent.setClass(getActivity(), targetActivity);
                getActivity().startActivity(intent);
            }

        }
    }
    
    public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type){
    	Class<? extends BaseViewGroup<ContentItem>> viewClass=null;
    	if(type.equalsIgnoreCase("deptItem")) {
            viewClass = HfDeptItemTextView.class;
        } 
    	
    	return viewClass;
    }
}
