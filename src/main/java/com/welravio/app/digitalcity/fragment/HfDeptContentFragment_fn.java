/*
 * Shows a department list as a paged list fragment. The fragment arguments supply the category
 * parameters, and getAllData fetches page 0 through the shared content provider. The first item's
 * type then picks the row view class for a new adapter. getMoreData requests the page after
 * mCurPage and appends its items to the same backing list, and isGetingMoreFlag lets only one such
 * request run at a time. hasMoreData decides from the page counters and the last paging error, and
 * tapping a row whose target type is deptQuestion opens the department detail activity. A Volley
 * queue is created in onCreate and is stopped and dropped, along with the other state, in
 * onDetach.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.HFDeptFragmentActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseListContentFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.HfCategoryData;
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

public class HfDeptContentFragment_fn extends BaseListContentFragment<ContentItem> {

    protected String mMenuId;
    protected RequestQueue mQueue;

    /**
     * Page counters copied from each response. Starting both at -1 makes hasMoreData false (0 < -1
     * fails) until the first page arrives.
     */
    protected int mCurPage = -1;
    protected int mTotalPage = -1;

    /**
     * Request parameters taken from the arguments, with the id forced to "all" in onAttach.
     * getAllData does nothing while this is null, as it is after onDetach.
     */
    protected CategoryTargetView mParams = null;
    /**
     * True from the moment getMoreData sends a request until that request's listener runs, so
     * repeated load-more triggers do not send duplicate page requests.
     */
    protected boolean isGetingMoreFlag = false;

    private MyListAdapter<ContentItem> mListAdapter;
    /**
     * Backing list shared with mListAdapter. Paging appends to it in place, so the adapter shows
     * the new rows after updateDataChanged.
     */
    private List<ContentItem> mListItems;
    private Class<? extends BaseViewGroup<ContentItem>> mContentItemClass;
    /**
     * Set when a next-page request fails and cleared by getAllData or by a successful page. While
     * it is set, hasMoreData reports false.
     */
    private boolean errorFlag = false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mParams = bundle.getParcelable("INTENT_KEY_PARAM");
            // The id set here overrides whatever id the passed parameters carried, so every
            // request from this fragment asks for "all".
            mParams.setId("all");
            mMenuId = bundle.getString("INTENT_KEY_MENU_ID");
            MyLog.d("onAttach  1111 " + mParams.getId() );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("onCreate  2222 " + mParams.getId()+ " view=" + getView());
        // One queue per fragment, so onDetach can cancel and stop every request this fragment
        // made.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public void onDetach() {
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
    public void getAllData(boolean forceUpdate) {
        if (mParams == null) {
            return;
        }
        errorFlag = false;
        DataProviderContent provider = getDataProvider();
        if (provider != null) {
            // Always asks for page 0 and hands forceUpdate to the provider unchanged.
            getDataProvider().getContent(mQueue, getAllListener(), mParams, 0, forceUpdate);
        } else {
            Toast.makeText(getActivity(), "Data provider conent == null", Toast.LENGTH_SHORT)
                    .show();
        }

    }

    public DataProviderListener<Content> getAllListener() {

        DataProviderListener<Content> listener = new DataProviderListener<Content>() {
            @Override
            public void onGetStarted() {
                // The loading status 1 is shown only when there are no rows yet, so a refresh over
                // an existing list keeps the rows visible.
                if (mListItems == null || mListItems.size() == 0) {
                    setLoadingStatus(1);
                }
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content retData) {
                //需要先判断下view是否已经被销毁了。
                if (isViewDestroyed()) {
                    return;
                }
                dataLoadingOver();
                // Sets status 0 on success and 3 on failure. dealGetAllData can still change the
                // status to 2 if the response has no content.
                if (result.isSuccess()) {
                    setLoadingStatus(0);
                    dealGetAllData(retData);
                } else {
                    MyLog.d("net error:" + result.getMessage());
                    setLoadingStatus(3);
                }
            }
        };
        return listener;
    }

    public DataProviderContent getDataProvider() {
        return DataProviderContent.getInstance();
    }

    public void dealGetAllData(Content retData) {
        if (retData == null || retData.getContent() == null) {
            setLoadingStatus(2);
            return;
        }
        // Besides filling the list, the whole first-page response is stored in the HfCategoryData
        // singleton.
        HfCategoryData.getInstance().setContent(retData);
        mTotalPage = retData.getTotalPage();
        mCurPage = retData.getCurrentPage();
        this.setEnableGallery(false);
        initListViewData(retData.getContent().getItems());
        updateDataChanged();
    }

    private void initListViewData(ContentItem[] items) {
        if (items == null || items.length <= 0) {
            setLoadingStatus(2);
            return;
        }
        // 根据第一个Item 的type类创建 Adapter
        String type = items[0].getType();
        MyLog.d("initListViewData " + mParams.getId() + " type=" + type + " items size=" + items.length);
        // If the first item's type has no row view class, the method returns before creating an
        // adapter, so no list is shown even though the status was already set to 0.
        mContentItemClass = getViewClass(type);
        if (mContentItemClass == null) {
            return;
        }

        // A fresh ArrayList is used instead of the fixed-size list from Arrays.asList, because
        // dealGetMoreData later calls addAll on it.
        mListItems = new ArrayList<ContentItem>();
        mListItems.addAll(Arrays.asList(items));
        mListAdapter = new MyListAdapter<ContentItem>(
                getActivity(), mContentItemClass, mListItems);
        this.setListViewAdapter(mListAdapter);
        // Hook for subclasses that runs after the adapter is set. It is empty here.
        onInitListViewDataOver(type);
    }

    public void onInitListViewDataOver(String type) {

    }
    
    
    public List<ContentItem> getListItems() {
        return mListItems;
    }

    public void notifyDataSetChanged() {
        // Requires initListViewData to have created the adapter. mListAdapter is null before that
        // and after onDetach.
        mListAdapter.notifyDataSetChanged();
    }

    
    ////////////////////////////////////////////////////////////
    ///// get more data
    //////////////////////////////////////////////////////////
    @Override
    public void getMoreData() {
        //发送网络请求获取更多数据, 这里的数据是显示在后面的。
        if (isGetingMoreFlag) {
            return;
        }
        isGetingMoreFlag = true;
        // Requests the page after the current one, for example page 1 after page 0. This overload
        // passes no forceUpdate argument.
        getDataProvider().getContent(mQueue, getMoreListener(), mParams, mCurPage + 1);
    }

    public DataProviderListener<Content> getMoreListener() {
        DataProviderListener<Content> listener = new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {

            }

            @Override
            public void onGetCompleted(GetDataResult result, Content retData) {
                // The flag is cleared before the view check, so a response that arrives after the
                // view is gone still lets later getMoreData calls run.
                isGetingMoreFlag = false;
                //需要先判断下view是否已经被销毁了。
                if (isViewDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    errorFlag = false;
                    dealGetMoreData(retData);
                } else {
                    // A failed page stops further paging through hasMoreData until getAllData runs
                    // or a page succeeds. updateDataChanged still runs so the list refreshes after
                    // the failed attempt.
                    errorFlag = true;
                    Toast.makeText(
                            getActivity(), R.string.net_error,
                            Toast.LENGTH_SHORT).show();
                    updateDataChanged();
                }
            }
        };
        return listener;
    }

    private void dealGetMoreData(Content retData) {
        // The counters update even when the page carries no items, so hasMoreData still moves
        // toward false.
        mTotalPage = retData.getTotalPage();
        mCurPage = retData.getCurrentPage();
        MyLog.d("$$$  mTotalPage=" + mTotalPage + " mCurPage=" + mCurPage);
        if (retData.getContent() != null && retData.getContent().getItems() != null) {
            // Rows from later pages are drawn with the row class chosen from page 0's first item.
            mListItems.addAll(Arrays.asList(retData.getContent().getItems()));
            updateDataChanged();
        }
    }

    @Override
    public boolean hasMoreData() {
        //有更多的数据
        return !errorFlag && (mCurPage + 1 < mTotalPage);
    }

    @Override
    public void dealOnListItemClick(int position) {
        //判断item的type, 决定要进入那个activity
        toSummaryActivity(mListItems.get(position));
    }

    protected void toSummaryActivity(ContentItem item) {
        Intent it = new Intent();
        Class<?> cls = null;
        // Items without a target view or target type are ignored. Only deptQuestion, compared
        // case-insensitively, has a destination activity.
        String type = item.getTargetView() != null ? item.getTargetView().getType() : null;
        if (null == type) {
            return;
        }
        if (type.equalsIgnoreCase("deptQuestion")) {
            cls = HFDeptFragmentActivity.class;
        }

        if (cls == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Sends a fixed mode string and the target's id as the department id. The first thumbnail
        // URL is added only when at least one exists.
        bundle.putString("intent_key_param_mode", "departmentdetail");
        bundle.putString("intent_key_param_hf_dept_id", item.getTargetView().getId());
        if (item.getThumbUrls() != null && item.getThumbUrls().length > 0) {
            bundle.putString("imageUrl", item.getThumbUrls()[0]);
        }
        // The values travel nested inside one extra under the key "bundle", not as top-level
        // extras.
        it.putExtra("bundle", bundle);
        it.setClass(getActivity(), cls);
        getActivity().startActivity(it);
    }

    public Class<? extends BaseViewGroup<ContentItem>> getViewClass(String type) {
        Class<? extends BaseViewGroup<ContentItem>> cls = null;
        // This is the only mapping: deptItem in any letter case gives HfDeptItemTextView. Every
        // other type yields null, which initListViewData treats as having no list to show.
        if (type.equalsIgnoreCase("deptItem")) {
            cls = HfDeptItemTextView.class;
        }
        return cls;
    }

}
