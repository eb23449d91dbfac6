/*
 * Loads a content list through DataProviderContent and shows it as stacked white cards inside a
 * pull-to-refresh scroll view; tapping an entry opens a detail activity chosen by the entry's
 * target type. onAttach reads the request parameters, onCreate creates the Volley queue, and
 * onActivityCreated binds the views, wires pull-to-refresh and starts the first load. A load flows
 * getAllData → onGetCompleted → dealGetAllData → initViewData → updateView, which builds each
 * entry's view through getItemView. mViewDestoryFlag gates every load so no request starts while
 * the fragment has no view.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.PaikerActivity;
import com.welravio.app.digitalcity.activity.PostActivity;
import com.welravio.app.digitalcity.activity.SummaryCommodityActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity;
import com.welravio.app.digitalcity.activity.SummaryVideoActivity2;
import com.welravio.app.digitalcity.activity.WebViewActivity;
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
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView10;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView11;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView2_bp_player;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView3;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView4;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView5;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView9;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextViewRight;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.ContentItemImageView2;
import com.welravio.app.digitalcity.ui.ContentItemImageView3;
import com.welravio.app.digitalcity.ui.ContentItemImageView4;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView;
import com.welravio.app.digitalcity.ui.ContentItemMultiImageView2;
import com.welravio.app.digitalcity.ui.ContentItemPostView;
import com.welravio.app.digitalcity.ui.ContentItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class HomeContentFragment_Lyg extends BaseFragment implements View.OnClickListener{

    /**
     * Request parameters read from the "INTENT_KEY_PARAM" argument and passed unchanged to the
     * data provider on every load.
     */
    private CategoryTargetView mParams;
    private String mMenuId;
    /**
     * Items split into blocks, one block per card; null until the first load with items, which
     * lets onGetStarted show the loading state only before any data exists.
     */
    private ArrayList<ArrayList<ContentItem>> mDataList;

    private RequestQueue mQueue;
    private PullToRefreshScrollView mScrollView;
    /**
     * Set only when the host activity implements the listener; otherwise it stays null and the
     * "more" button does nothing.
     */
    private HomeContentFragment.OnHomeMoreClickedListener mMoreListener;
    private View mBtMore;
    /** 首次绑定activity **/
    private boolean mFirstAttachFlag = false;

    private LoadingView mLoadingView;

    /**
     * True before onCreateView and again after onDestroyView, so updateAllData skips loading
     * whenever the view hierarchy is absent.
     */
    private boolean mViewDestoryFlag = true;
    private int mDivideHeight;

    private LinearLayout mLinearLayoutContains;
    /**
     * Footer view, made visible only after updateView has built the cards.
     */
    private View mBottom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The first load is armed only when arguments exist; without arguments mFirstAttachFlag
        // stays false and onActivityCreated starts no request.
        Bundle data = getArguments();
        if (data != null) {
            mParams = data.getParcelable("INTENT_KEY_PARAM");
            mMenuId = data.getString("INTENT_KEY_MENU_ID");
            MyLog.d("onAttach  1111111 " + mMenuId);
            mFirstAttachFlag = true;
        }
        // A type check before the cast, so an activity without the callback gets no listener and
        // no ClassCastException.
        if (activity instanceof HomeContentFragment.OnHomeMoreClickedListener) {
            mMoreListener = (HomeContentFragment.OnHomeMoreClickedListener) activity;
        }

        this.mDivideHeight = getResources().getDimensionPixelSize(R.dimen.content_list_divide_height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One queue per fragment, living from onCreate until onDetach cancels its requests and
        // stops it.
        mQueue = Volley.newRequestQueue(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.content_fragment_home_lyg, null);
        // Cleared here so updateAllData may start requests from now on.
        mViewDestoryFlag = false;

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view built in onCreateView, so every findViewById below searches
        // that layout.
        View view = getView();

        mLoadingView = (LoadingView) view.findViewById(R.id.id_content_loading_view);
        mBottom = view.findViewById(R.id.id_home_buttom);

        mLinearLayoutContains = (LinearLayout) view.findViewById(R.id.id_home_container);

        mBtMore = view.findViewById(R.id.id_home_container_more);
        mBtMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyLog.d("on More clicked " + String.valueOf(mMoreListener));
                if (mMoreListener != null) {
                    mMoreListener.onHomeMoreClick();
                }
            }
        });

        // //////////////////////////////////////////////////
        // 下拉刷新列表的 其他配置
        // //////////////////////////////////////////////////
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.id_home_container_scrollview);
        // A pull gesture reloads with isRefresh true; the first load below passes false, so the
        // provider can tell the two apart.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                updateAllData(true);
            }

        });

        // 起始加载
        if (mFirstAttachFlag) {
            updateAllData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // References are dropped with the view, and setting mViewDestoryFlag makes later
        // updateAllData calls no-ops until a new view exists.
        mBtMore = null;
        mScrollView = null;
        mLoadingView = null;
        mViewDestoryFlag = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLog.d("onDetach  11-11-11 " + mMenuId);
        // Reset to true, so a later onActivityCreated starts a load again.
        mFirstAttachFlag = true;
        // Pending requests are cancelled and the queue stopped before the reference is dropped, so
        // no callback from this queue arrives after detach.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mMoreListener = null;
        mMenuId = null;
    }

    /**
     * Public entry point for loading; with no view it returns without requesting.
     */
    public void updateAllData(boolean isRefresh) {
        if (!mViewDestoryFlag) {
            getAllData(isRefresh);
        }
    }

    /** 获得所有选项的内容 **/
    private void getAllData(boolean isRefresh) {
        // The provider receives the queue, a listener, mParams, the literal 0 and the refresh
        // flag; the listener below drives all UI state for the load.
        DataProviderContent.getInstance().getContent(mQueue, new DataProviderListener<Content>() {

            @Override
            public void onGetStarted() {
                // The loading state (status 1) appears only when no blocks exist yet, so a refresh
                // keeps the current cards on screen.
                if (mDataList == null || mDataList.size() == 0) {
                    mLoadingView.setStatus(1);
                }
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content data) {
                // The answer can arrive after the view is torn down; this check skips all UI work
                // in that case.
                if (!isViewDestroyed()) {
                    // Status codes used by this fragment: 0 after success, 3 after failure, and 2
                    // from dealGetAllData when nothing came back.
                    if (result.isSuccess()) {
                        // 成功
                        mLoadingView.setStatus(0);
                    } else {
                        mLoadingView.setStatus(3);
                    }
                    if (mScrollView != null) {
                        mScrollView.onRefreshComplete();
                    }
                    // Runs for failed results as well, so non-null data returned with a failure is
                    // still rendered.
                    dealGetAllData(data);
                }
            }
        }, mParams, 0, isRefresh);
    }

    private void dealGetAllData(Content data) {
        // Null data leaves the loading view at the status set just above and keeps the existing
        // cards.
        if (data != null) {
            if (data.getContent() == null) {
                mLoadingView.setStatus(2);
            } else {
                ContentItem[] items = data.getContent().getItems();
                if (items == null || items.length == 0) {
                    // 没有获取到内容
                    mLoadingView.setStatus(2);
                } else {
                    initViewData(items);

                    // 不再是第一页
                    mFirstAttachFlag = false;
                }
            }
        }
    }

    private void initViewData(ContentItem[] items) {
        // Old cards and blocks are discarded, so each successful load rebuilds the screen from
        // scratch.
        this.mLinearLayoutContains.removeAllViews();
        this.mDataList = new ArrayList<ArrayList<ContentItem>>();

        // temp starts empty, so for a non-empty group the first item always opens a new block.
        String temp = "";
        int count = 0;
        ArrayList<ContentItem> tempList = null;
        // Split consecutive items of the same group into blocks of at most three
        for (ContentItem item : items) {

            // A new block starts when the group changes or the current block holds three items;
            // groups A,A,A,A,B give blocks [A,A,A], [A] and [B].
            if (count == 3|| !temp.equals(item.getGroup())) {
                temp = item.getGroup();
                count = 0;
                tempList = new ArrayList<ContentItem>();
                mDataList.add(tempList);
            }
            count++;
            tempList.add(item);
        }
        
        // Display types are assigned by position in each block, with the first item as the card's
        // lead; blocks of other groups keep the type the server sent.
        for (List<ContentItem> iteml : mDataList) {
            String type = iteml.get(0).getGroup();
            if (type.equals("template1")) {
                for (int i = 0; i < iteml.size(); i++) {
                    // Assumes every item in template1 and template2 blocks has a target view with
                    // a non-null type; a "player" lead becomes image_3, later players
                    // imageAndText_2.
                    if (iteml.get(i).getTargetView().getType().equals("player")) {
                        if (i == 0) {
                            iteml.get(i).setType("image_3");
                        } else {
                            iteml.get(i).setType("imageAndText_2");
                        }
                    } else {
                        if (i == 0) {
                            iteml.get(i).setType("image");
                        } else {
                            iteml.get(i).setType("imageAndText");
                        }
                    }
                }
            } else if (type.equals("template2")) {
                for (int i = 0; i < iteml.size(); i++) {
                    if (iteml.get(i).getTargetView().getType().equals("player")) {
                        if (i == 0) {
                            iteml.get(i).setType("image_3");
                        } else {
                            iteml.get(i).setType("imageAndText_2");
                        }
                    } else {
                        if (i == 0) {
                            iteml.get(i).setType("image");
                        } else {
                            // template2 differs from template1 only here: non-player followers use
                            // the right-aligned image-and-text view.
                            iteml.get(i).setType("imageAndText_right");
                        }
                    }
                }

            } else if (type.equals("template3")) {
                // template3 ignores the target type: the lead is a plain image and every follower
                // multiImage_2.
                for (int i = 0; i < iteml.size(); i++) {
                    if (i == 0) {
                        iteml.get(i).setType("image");
                    } else {
                        iteml.get(i).setType("multiImage_2");
                    }
                }
            }
        }
        
        this.updateView();
    }

    /**
     * Each block becomes one vertical card; lead views get a fixed 16:9 height, thin dividers sit
     * between items, and a taller spacer follows each card.
     */
    public void updateView() {
        for (int j = 0; j < this.mDataList.size(); j++) {
            List<ContentItem> iteml = this.mDataList.get(j);

            LinearLayout linear = getLinearLayout();

            for (int i = 0; i < iteml.size(); i++) {

                ContentItem item = iteml.get(i);
                View view = getItemView(item);
                // Items whose type maps to no view, or whose view fails to build, add nothing to
                // the card.
                if (view == null) {
                    continue;
                }

                 // The fragment is the click listener for every item view; onClick reads the item
                 // back from the view.
                 view.setBackgroundResource(R.drawable.content_list_selector);
                 view.setOnClickListener(this);

                if (i == 0) {
                    
                    LinearLayout.LayoutParams param= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Height is 9/16 of the screen width with integer division: a 1080 px wide
                    // screen gives 1080*9/16 = 607 px.
                    param.height =DeviceUtil.getSreenWidth(getActivity())*9/16;
                    view.setLayoutParams(param);
                    linear.addView(view,param);
                } else {
                    linear.addView(view);
                }
               

                // A divider follows an item only when the block holds a later item, so none trails
                // the last one; it is 3 px tall, full width, with -10 px side margins.
                if (iteml.size() > i + 1) {

                    int paddng = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            getResources().getDisplayMetrics());
                    TextView tv = getDivderView();
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            3);
                    p.setMargins(-10, 0, -10, 0);
                    linear.addView(tv, p);
                }
            }

            this.mLinearLayoutContains.addView(linear);
            // The spacer between cards takes its height from the content_list_divide_height2
            // dimension.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    this.getResources().getDimensionPixelSize(R.dimen.content_list_divide_height2));

            this.mLinearLayoutContains.addView(getDivderView2(), p);

        }
        this.mBottom.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the white card container; the dp values are converted with the display density, so on
     * a density-2 screen 15 dp is 30 px.
     */
    private LinearLayout getLinearLayout() {
        int paddingTB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        int paddingRL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        LinearLayout linear = new LinearLayout(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linear.setLayoutParams(param);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setBackgroundColor(Color.parseColor("#ffffff"));

        // setPadding takes left, top, right, bottom, so the card has 15 dp on left, top and right
        // and no bottom padding.
        linear.setPadding(paddingTB, paddingTB, paddingTB, 0);
        return linear;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because setOnClickListener(this) is only called on views that getItemView
        // returned, all BaseViewGroup instances; the more button has its own listener.
        BaseViewGroup<ContentItem> view = (BaseViewGroup) v;
        ContentItem item= view.getParam();
        this.toSummaryActivity(item);
    }

    /**
     * Maps the item's type string, compared case-insensitively, to a view class, builds it through
     * its (Context) constructor, then binds the item; returns null for a null item, an empty or
     * unknown type, or any failed construction.
     */
    private View getItemView(ContentItem item) {
        ContentItem param= item;
        if (param == null) {
            return null;
        }

        String type = param.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        Class<? extends BaseViewGroup<ContentItem>> target = null;

        // Case-insensitive matching lets the "imageAndText" type set in initViewData reach this
        // branch.
        if (type.equalsIgnoreCase("imageAndtext")) {
            target = ContentItemImageAndTextView.class;
        } else if (type.equalsIgnoreCase("text")) {
            target = ContentItemTextView.class;

        } else if (type.equalsIgnoreCase("image")) {
            target = ContentItemImageView.class;

        } else if (type.equalsIgnoreCase("image_2")) {
            target = ContentItemImageView2.class;

        } else if (type.equalsIgnoreCase("image_3")) {
            target = ContentItemImageView3.class;

        } else if (type.equalsIgnoreCase("image_4")) {
            target = ContentItemImageView4.class;

        } else if (type.equalsIgnoreCase("multiImage")) {
            target = ContentItemMultiImageView.class;

        }else if(type.equalsIgnoreCase("imageAndText_2")){
           target =ContentItemImageAndTextView2_bp_player.class;
        }else if(type.equalsIgnoreCase("imageAndText_3")){
            target =ContentItemImageAndTextView3.class;
        }else if(type.equalsIgnoreCase("imageAndText_4")){
            target =ContentItemImageAndTextView4.class;
        }else if(type.equalsIgnoreCase("imageAndText_5")){
            target =ContentItemImageAndTextView5.class;
        }else if(type.equalsIgnoreCase("post")){
            target =ContentItemPostView.class;
        }else if(type.equalsIgnoreCase("imageAndText_9")){
            target =ContentItemImageAndTextView9.class;
        }else if(type.equalsIgnoreCase("imageAndText_10")){
            target =ContentItemImageAndTextView10.class;
        }else if(type.equalsIgnoreCase("imageAndText_11")){
            target =ContentItemImageAndTextView11.class;
        }else if(type.equalsIgnoreCase("imageAndText_right")){

            target =ContentItemImageAndTextViewRight.class;
        }else if(type.equalsIgnoreCase("multiImage_2")){
            target =ContentItemMultiImageView2.class;
        }
        if (target == null) {
            return null;
        }
        View v = null;
        try {
            // Each target class must have a public constructor taking a Context; every reflective
            // failure is printed and leaves v null, which the check below turns into a null
            // return.
            Constructor<? extends View> cons = target.getConstructor(Context.class);
            v = cons.newInstance(getActivity());

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        @SuppressWarnings("unchecked")
        BaseViewGroup<ContentItem> iv = (BaseViewGroup<ContentItem>) v;

        if (iv == null) {
            MyLog.d("MyListAdatper view = null  !!!!!!");
            return null;
        }

        // The item is attached before updateView so the view renders from it, and onClick later
        // reads it back through getParam.
        iv.setParam(param);
        iv.updateView();

        return iv;
    }

    /**
     * 封装 获取model内的数据
     */
    private List<ContentItem> getModelItems(ContentItem[] items, String modelString) {
        // Collects the items whose target view's menu id equals modelString; an item with an empty
        // menu id never matches.
        List<ContentItem> modelItems = new ArrayList<ContentItem>();
        String tempString;
        for (ContentItem item : items) {
            tempString = item.getTargetView().getMenuId();
            if (!TextUtils.isEmpty(tempString) && tempString.equals(modelString)) {
                modelItems.add(item);
            }
        }
        return modelItems;
    }

    /**
     * Picks the detail activity from the target view's type; with no target view, a null type or
     * an unknown type it starts nothing.
     */
    private void toSummaryActivity(ContentItem item) {
        ContentTargetView target = item.getTargetView();
        if (target == null) {
            return;
        }
        Intent intent = new Intent();
        Class<?> cls = null;

        String paramString = target.getId();
        String type = target.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("news")) {
                cls = SummaryNewsActivity.class;

            } else if (type.equalsIgnoreCase("photo")) {
                cls = SummaryImageActivity.class;

            } else if (type.equalsIgnoreCase("player")) {

                // App types 3 and 5 open SummaryVideoActivity2 for videos; all others open
                // SummaryVideoActivity.
                if(Constants.APP_TYPE == 3 || Constants.APP_TYPE == 5){
                    cls = SummaryVideoActivity2.class;
                }
                else{
                    cls = SummaryVideoActivity.class;

                }
            } else if (type.equalsIgnoreCase("commodity")) {
                cls = SummaryCommodityActivity.class;

            } else if (type.equalsIgnoreCase("ad")) {
                // Ads reuse the news detail activity with the same extras.
                cls = SummaryNewsActivity.class;
            } else if (type.equalsIgnoreCase("webView")) {
                cls = WebViewActivity.class;
                // Web views receive the item's link URL under INTENT_KEY_PARAM instead of the
                // target id.
                paramString = item.getLinkUrl();
            }else if (type.equalsIgnoreCase("paiker")){
                cls = PaikerActivity.class;
                // Paiker and post screens receive the whole item under the "item" extra, which
                // compiles only because ContentItem is Parcelable or Serializable.
                intent.putExtra("item",item);

            }else if (type.equalsIgnoreCase("post")){
                cls = PostActivity.class;
                // The item's type is forced to "post" before it is handed to PostActivity.
                item.setType("post");
                intent.putExtra("item",item);
            }

            if (cls != null) {
                // The video URL extra is added only for app type 3, not 5, though both use
                // SummaryVideoActivity2.
                if (Constants.APP_TYPE == 3 && type.equalsIgnoreCase("player")) {
                    intent.putExtra(Constants.INTENT_KEY_VIDEO_URL, item.getVideoUrl());
                }
                intent.putExtra(Constants.INTENT_KEY_DESCRIPTION, item.getDescription());
                // These extra keys are the same ones onAttach reads from arguments, so the id and
                // menu id reach the next screen under the same names.
                intent.putExtra("INTENT_KEY_PARAM", paramString);
                intent.putExtra("INTENT_KEY_MENU_ID", target.getMenuId());
                intent.setClass(getActivity(), cls);

                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Thin divider between items in a card, colored #d7d7d7; its size comes from the layout params
     * in updateView.
     */
    private TextView getDivderView() {
        TextView tv = new TextView(getActivity());
        tv.setBackgroundColor(Color.parseColor("#d7d7d7"));
        return tv;
    }

    /**
     * Spacer between cards in a lighter grey, #e8e8e8, sized by the content_list_divide_height2
     * params.
     */
    private TextView getDivderView2() {
        TextView tv = new TextView(getActivity());
        tv.setBackgroundColor(Color.parseColor("#e8e8e8"));
        return tv;
    }
}
