/*
 * Runs a summary detail screen. onCreate reads the summary and menu ids from the intent, marks the
 * summary as read, restores the per-user like flag, builds the views, lets the subclass add its
 * body and requests the summary. The reply sets the like button, the follow-count label and the
 * hot follow list. Like, comment and delete each post a JSON request through a Provider on the
 * shared Volley queue, show the shared sending dialog while it runs and update the views from the
 * reply. A long press on the user's own follow offers deletion, and CreditManager callbacks play a
 * fading credit badge.
 */
package com.welravio.app.digitalcity.base;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.FollowItemView2;
import com.welravio.app.digitalcity.ui.dialog.CommentDialog;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclasses must implement addContentView. The class is also its own click, credit-animation and
 * animation listener, so all of those callbacks arrive in the methods below.
 */
public abstract class BaseSummaryActivity_new extends BaseConfigActivity
    implements View.OnClickListener, CreditManager.CreditAnimListener, Animation.AnimationListener {
    private static final int MENU_ACTION_FOLLOW_ID = 1;
    private ScrollView mScrollView;
    private ActionBar mActionBar;
    protected RequestQueue mQueue;
    protected LoadingView mLoadingView;
    private ViewGroup mContentView;
    /**
     * Id of the shown summary, taken from the intent extra INTENT_KEY_PARAM; it is also part of
     * the read-flag and like preference keys.
     */
    protected String summaryId;
    protected String mMenuId;
    /**
     * Null until showSummary receives a successful reply; onShareClicked reads it.
     */
    private Summary mSummary;
    private MyListAdapter<FollowItem> mHotFollowAdapter;
    /**
     * Stays null until hot follows are first shown. sendComment uses that null to choose between
     * building the list and inserting into it.
     */
    private List<FollowItem> mHotFollowListItems;
    private MyFixedListView mHotFollowListView;
    private LinearLayout mHotFollowLayout;
    private TextView mMoreCommentTv;
    private AutoLinearLayout mLikeButton; // 点赞
    private AutoLinearLayout mShareButton;
    private AutoLinearLayout mCommentButton;
    private AutoLinearLayout mEditLayout; // 编辑部分区域
    /**
     * Loaded from preferences in onCreate and changed only by a successful like response.
     */
    private boolean mLikeStatus = false;
    private RelativeLayout mCreditRelativeLayout;
    private TextView mCreditTextView;
    /**
     * One progress dialog shared by the like, comment and delete requests; each shows it when its
     * request starts and dismisses it when it completes.
     */
    protected Dialog mSendingDialog;
    private CommentDialog mCommentDialog;
    private String mTitle;
    /**
     * Set at the start of onDestroy and checked instead of isDestroyed() on platforms before
     * KITKAT.
     */
    protected boolean mIsDestroy = false;
    /**
     * When non-null and APP_TYPE is 3, requests and the follow screen use this id in place of
     * summaryId.
     */
    protected String mItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_base_new_activity);
        mCreditRelativeLayout = (RelativeLayout) findViewById(R.id.id_rela_credit);
        mCreditTextView = (TextView) findViewById(R.id.id_main_credit_num);
        summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");

        // 这里增加设置已阅标志
        PreferenceUtil util = PreferenceUtil.getInstance(this);
        // The read flag is stored under the bare summary id as its key.
        util.setBoolean(summaryId, true);

        String uid = PreferenceUtil.getInstance(this)
                .getString("preference_user_id");
        // The like key joins the user id, the summary id and "_like": user "u1" and summary "42"
        // give "u142_like". sendFavorite writes the same key.
        mLikeStatus = util.getBoolean(uid + summaryId + "_like", false);

        // The queue must exist before getSummary runs. initView must also run first, because the
        // request callbacks update mLoadingView.
        mQueue = Volley.newRequestQueue(this);
        initView();
        getSummary();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    private void initView() {

        mScrollView = (ScrollView) findViewById(R.id.id_summary_scrollView);
        mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
        // Raised above the content so the loading view stays visible after the subclass content is
        // added.
        mLoadingView.bringToFront(); // 等待框提上来

        mSendingDialog = UiUtil.getProgressDialog(this);

        mContentView = (ViewGroup) findViewById(R.id.id_summary_content_view);

        // 不想每次在子类中都声明一个这个了，系统帮你声明好吧
        mHotFollowListView =
            (MyFixedListView) findViewById(R.id.id_summary_hotfollow_listview);
        mHotFollowLayout =
            (LinearLayout) findViewById(R.id.id_summary_hotfollow_layout);
        mMoreCommentTv = (TextView) findViewById(R.id.id_summary_more_comment_tv);
        mMoreCommentTv.setOnClickListener(this);
        mShareButton = (AutoLinearLayout) findViewById(R.id.summary_send_commend);
        mLikeButton = (AutoLinearLayout) findViewById(R.id.summary_send_favorite);
        // The view with id summary_send_share is held in mCommentButton and its click starts
        // sharing; summary_send_commend, held in mShareButton, opens the comment dialog.
        mCommentButton = (AutoLinearLayout) findViewById(R.id.summary_send_share);
        mShareButton.setOnClickListener(this);
        mLikeButton.setOnClickListener(this);
        mCommentButton.setOnClickListener(this);

        mEditLayout =
            (AutoLinearLayout) findViewById(R.id.id_summary_send_follow_include);
        // 这句话添加内容 View（有该抽象方法）
        this.addContentView(LayoutInflater.from(this), mContentView);
    }

    /**
     * 设置编辑区域布局是否可显示 true为可显示，false为不可显示
     * @param flag
     */
    public void setSendViewEnable(boolean flag) {
        // The edit area and the inherited follow-count label are shown or hidden together. The
        // label may be absent, so it is null-checked.
        if (flag) {
            mEditLayout.setVisibility(View.VISIBLE);
            if (mTvRightFollow != null) {
                mTvRightFollow.setVisibility(View.VISIBLE);
            }
        } else {
            mEditLayout.setVisibility(View.GONE);
            if (mTvRightFollow != null) {
                mTvRightFollow.setVisibility(View.GONE);
            }
        }
    }

    public void hideFavAndShareBt() {
        // Hides the like button and the summary_send_share view, so liking and sharing disappear
        // while the comment button stays.
        mLikeButton.setVisibility(View.GONE);
        mCommentButton.setVisibility(View.GONE);
    }

    /**
     * 设置详情页热门跟帖是否显示，true为显示
     * @param flag
     */
    public void setHotFollowViewEnable(boolean flag) {
        if (flag) {
            mHotFollowLayout.setVisibility(View.VISIBLE);
        } else {
            mHotFollowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点赞按钮是否显示
     * @param flag
     */
    public void setLikeEnable(boolean flag) {
        if (flag) {
            mLikeButton.setVisibility(View.VISIBLE);
        } else {
            mLikeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 滑动到最下面
     */
    public void scrollDown() {
        mScrollView.fullScroll(View.FOCUS_DOWN);
    }

    protected void getSummary() {
        ContentTargetView item = new ContentTargetView();
        item.setId(summaryId);
        item.setMenuId(mMenuId);
        // Handle flag "1" is set for APP_TYPE 4 only on the "news" menu, and for APP_TYPE 6 on
        // every menu; otherwise it stays unset.
        if (Constants.APP_TYPE == 4) {
            if ("news".equals(mMenuId)) {
                item.setHandleFlag("1");
            }
        } else if (Constants.APP_TYPE == 6) {
            item.setHandleFlag("1");
        }

        DataProviderSummary.getInstance().getSummary(mQueue,
            new DataProviderListener<Summary>() {
                @Override
                public void onGetStarted() {
                    // The loading view goes to status 1 when the request starts, then to 0 on
                    // success or to 3 on failure.
                    mLoadingView.setStatus(1);
                }

                @Override
                public void onGetCompleted(GetDataResult result, Summary data) {
                    // isDestroyed() is used from KITKAT onward; older platforms read the
                    // mIsDestroy flag set in onDestroy. The reply is dropped when the activity is
                    // gone.
                    boolean isDestroyed =
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? isDestroyed() : mIsDestroy;
                    // 这里解决了由于网络慢的原因， 当回来数据的时候，Activity已经结束
                    if (!isDestroyed) {
                        if (result.isSuccess()) { // 请求成功
                            mLoadingView.setStatus(0);
                            showSummary(data);
                        } else {
                            mLoadingView.setStatus(3);
                        }
                    }
                }
            }, item);
    }

    public void showSummary(Summary data) {
        mSummary = data;
        // mMenuId must be non-null here. The like button is hidden for the recruit, secondhand and
        // activity menus, and also for content of type "activity" on any menu.
        if (mMenuId.equals("recruit") || mMenuId.equals("secondhand")
                || mMenuId.equals("activity")) {
            mLikeButton.setVisibility(View.GONE);
        }
        if (data.getContent() != null && data.getContent().getType() != null
            && data.getContent().getType().equalsIgnoreCase("activity")) {
            mLikeButton.setVisibility(View.GONE);
        }

        // The stored like flag selects the button only while the login preference is set.
        if (mLikeStatus && PreferenceUtil.getInstance(this)
            .getBoolean("preference_key_is_login")) {
            mLikeButton.setSelected(true);
        }
        Summary.ContentData content = data.getContent();
        if (content != null) {
            mTitle = content.getTitle();
            // Hot follows are shown only when the reply has at least one; otherwise the list and
            // the adapter stay unset.
            if (content.getHotFollows() != null
                && content.getHotFollows().length > 0) {
                initHotFollowData(content.getHotFollows());
            }
            if (mTvRightFollow != null) {
                mTvRightFollow.setText(content.getFollowCount() + " 跟贴");
                mTvRightFollow.setVisibility(View.VISIBLE);
            }
            // With five or fewer follows the more-comments link is disabled and blanked: 5 follows
            // hide it, while 6 keep the layout's text.
            if (content.getFollowCount() <= 5) {
                mMoreCommentTv.setClickable(false);
                mMoreCommentTv.setText("");
            }

        }
    }

    private void initHotFollowData(FollowItem[] items) {
        mHotFollowLayout.setVisibility(View.VISIBLE);
        // Arrays.asList returns a fixed-size list, so the items are copied into an ArrayList that
        // sendComment can insert into and trim.
        mHotFollowListItems = new ArrayList<FollowItem>();
        mHotFollowListItems.addAll(Arrays.asList(items));
        mHotFollowAdapter = new MyListAdapter<FollowItem>(this,
            FollowItemView2.class, mHotFollowListItems);
        mHotFollowListView.setAdapter(mHotFollowAdapter);
        // Returns false, leaving the press unconsumed, when no user is logged in or the item has
        // no user. Otherwise it consumes the press, and only a follow whose uid matches the
        // logged-in id opens the delete prompt.
        mHotFollowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                String uid = PreferenceUtil.getInstance(BaseSummaryActivity_new.this)
                        .getString("preference_user_id");
                if (TextUtils.isEmpty(uid))
                    return false;

                User user = mHotFollowListItems.get(position).getUser();
                if (user == null) {
                    return false;
                }
                String followUserId = user.getuid();
                if (!TextUtils.isEmpty(followUserId)
                    && followUserId.equals(uid)) { // 可删除自己的跟帖信息
                    deleteFollow(position);
                }

                return true;
            }
        });
    }
    
    /**
     * Subclasses inflate their body into parent, which is the content container; initView calls
     * this once.
     */
    public abstract View addContentView(LayoutInflater inflater,
                                        ViewGroup parent);

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) 
    {
    	// The superclass handles its own views first, then the switch covers this screen's ids.
    	super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_custom_actionbar_right_follow:
        	toFollowActivity();
            break;
        case R.id.id_summary_more_comment_tv:
            toFollowActivity();
            break;
        case R.id.summary_send_commend:
            showCommentDialog();
            break;
        case R.id.summary_send_favorite:
            // This acts only while not yet liked, so the ternary always passes true here, and a
            // tap after a successful like does nothing.
            if (!mLikeStatus) {
                // 点击后更换，若无点赞，则赋值为true，已点赞则赋值为false
                sendFavorite(mLikeStatus ? false : true);
            }
            break;
        case R.id.summary_send_share:
            onShareClicked();
            break;
        }
    }

    private void showCommentDialog() {
        // The dialog is created on first use and reused after that; its send button passes the
        // typed text to sendComment.
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(BaseSummaryActivity_new.this);
            mCommentDialog
                    .setOnSendClickListener(new CommentDialog.OnSendClickListener() {
                        @Override
                        public void onSendClick(String string) {
                            sendComment(string);
                        }
                    });
        }
        mCommentDialog.show();
    }

    public void onShareClicked() 
    {
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
        String imageUrl = null;
        String[] imageUrls = mSummary.getContent().getImageUrls();
        if (imageUrls != null && imageUrls.length > 0) {
            imageUrl = imageUrls[0];
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                imageUrl = baseUrl + imageUrls[0];
            }
        }
        else if(mSummary.getContent().getThumbUrl() != null && mSummary.getContent().getThumbUrl().length() > 0){
            imageUrl = mSummary.getContent().getThumbUrl();   
        }
        
        MyLog.d("mTiltle:"+mTitle+",mMenuId:"+mMenuId+",summaryId:"+summaryId+",imageUrl:"+imageUrl+",content:"+mSummary.getContent().getDescription());

        ShareCommon.getInstance().showShare(this, mTitle, mMenuId, summaryId, imageUrl,mSummary.getContent().getDescription());
    }

    private void toFollowActivity() {
        Intent intent = new Intent(this, SummaryFollowActivity.class);
        // The follow screen gets mItemId for APP_TYPE 3 when it is set, otherwise summaryId, plus
        // the menu id.
        if(Constants.APP_TYPE == 3 && mItemId != null){
            intent.putExtra("INTENT_KEY_PARAM", mItemId);
        }else{
            intent.putExtra("INTENT_KEY_PARAM", summaryId);   
        }
        intent.putExtra("INTENT_KEY_MENU_ID", mMenuId);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShareCommon.getInstance().statusChange2Pause();
    }

    @Override
    protected void onDestroy() {

        // The flag is set before super.onDestroy, so callbacks that arrive later on pre-KITKAT
        // platforms see the activity as gone.
        mIsDestroy = true;

        super.onDestroy();

        mScrollView = null;
        mActionBar = null;
        mTvRightFollow = null;
        // Pending requests on the queue are cancelled and the queue is stopped before the
        // reference is dropped.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mLoadingView = null;
        summaryId = null;
        mMenuId = null;
        mSummary = null;
        mHotFollowListItems = null;
        mHotFollowAdapter = null;
        mHotFollowListView = null;
        mHotFollowLayout = null;
        mMoreCommentTv = null;
        mLikeButton = null;
        mShareButton = null;
        // Dismissed so the progress dialog does not outlive the window.
        mSendingDialog.dismiss();
        mSendingDialog = null;

    }

    /**
     * 发送点赞消息 
     * @param isLikeStatus 点赞状态，true为已点赞，false为未点赞
     */
    private void sendFavorite(final boolean isLikeStatus) {
        PreferenceUtil util = PreferenceUtil.getInstance(this);
        // Login is read from preferences before any request; without it only a toast is shown.
        boolean isLogin = util.getBoolean("preference_key_is_login");
        if (!isLogin) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        final String uid = util.getString("preference_user_id");
        String url = ConfigManager.instance().getUrlById("th.jx.app");
        String jsonValue = null;
        // The request targets mItemId for APP_TYPE 3 when it is set, otherwise summaryId.
        if(Constants.APP_TYPE == 3 && mItemId != null){
        jsonValue = FeedApi.getSendFavoriteJsonValue(mMenuId, mItemId, uid,
            isLikeStatus);   
        }else{
             jsonValue = FeedApi.getSendFavoriteJsonValue(mMenuId, summaryId, uid,
            isLikeStatus);   
        }
               
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                boolean isActivityDestroyed = isActivityDestroyed();
                if (!isActivityDestroyed) {
                    mSendingDialog.dismiss();
                    // A "failure" status only shows a network error toast; the like state changes
                    // only in onDataChanged.
                    if (result.getStatus().equals("failure")) {
                        Toast.makeText(BaseSummaryActivity_new.this,
                            R.string.operater_error_check_net,
                            Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onDataChanged(Summary data) {
                boolean isActivityDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? isDestroyed() : mIsDestroy;
                if (!isActivityDestroyed && data != null) {
                    // On "success" the button, mLikeStatus and the stored flag all move to the
                    // requested state. The key is built with summaryId, matching onCreate, even
                    // when the request used mItemId. Any other status shows the server message.
                    if ("success".equals(data.getStatus())) {
                        
                        if (isLikeStatus) {
                            mLikeButton.setSelected(true);
                            mLikeStatus = true;
                            PreferenceUtil
                                .getInstance(BaseSummaryActivity_new.this)
                                .setBoolean(
                                    uid + summaryId + "_like",
                                    true);
                        } else {
                            mLikeButton.setSelected(isLikeStatus);
                            mLikeStatus = false;
                            PreferenceUtil
                                .getInstance(BaseSummaryActivity_new.this)
                                .setBoolean(
                                    uid + summaryId + "_like",
                                    false);
                        }
                    } else {
                        Toast.makeText(BaseSummaryActivity_new.this,
                            data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        provider.get(mQueue, url, jsonValue, Summary.class);
    }

    /**
     * 增加学分的动画效果
     */
    @Override
    public void loadCreditAnim(int credit) 
    {
        mCreditTextView.setText("+"+credit);
        // The fade-in runs from 2000 to 5000 ms and the fade-out from 5000 to 7000 ms, so the
        // "+credit" badge appears after 2 s and is gone after 7 s. onAnimationStart shows the
        // layout and onAnimationEnd hides it.
        Animation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(3000);
        Animation transparentAnim = new AlphaAnimation(1, 0);
        transparentAnim.setDuration(2000);
        
        alphaAnim.setStartOffset(2000);
        transparentAnim.setStartOffset(5000);

        // Passing true makes both alpha animations share one interpolator.
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(transparentAnim);

        mCreditRelativeLayout.setAnimation(animSet);

        animSet.setAnimationListener(this);
        animSet.startNow();
        
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        mCreditRelativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {}

    @Override
    public void onAnimationStart(Animation arg0) {
        mCreditRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void sendComment(final String string) 
    {
        final CreditManager creditManager = CreditManager.getInstance();
        // This activity is registered as the credit listener before the login and empty-text
        // checks, so it stays registered even when no comment is sent.
        creditManager.setCreditAnimaListner(this);
        PreferenceUtil util = PreferenceUtil.getInstance(this);
        boolean isLogin = util.getBoolean("preference_key_is_login");
        if (!isLogin) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(string)) {
            Toast.makeText(this, "评论内容为空!", Toast.LENGTH_SHORT).show();
            return;
        }

        final String uid = util.getString("preference_user_id");
        String url = ConfigManager.instance().getUrlById("th.jx.app");
        String jsonValue = null;
        // The target id is chosen as in sendFavorite: mItemId for APP_TYPE 3 when set, otherwise
        // summaryId.
        if(Constants.APP_TYPE == 3 && mItemId != null){
        jsonValue = FeedApi.getSendFollowJsonValue(mMenuId, mItemId,
            uid, string, null); 
        }else{
              jsonValue = FeedApi.getSendFollowJsonValue(mMenuId, summaryId,
            uid, string, null);   
        }
        
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                mSendingDialog.dismiss();
                // A "failure" status shows the network error toast; the reply itself is handled in
                // onDataChanged.
                if (result.getStatus().equals("failure")) {
                    Toast.makeText(BaseSummaryActivity_new.this,
                        R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDataChanged(Summary data) {
                // The list update and the scroll run whenever the reply carries content, whatever
                // its status; only the toast, the label and the credit action depend on "success".
                if (data.getContent() != null) {
                    String num =
                        data.getContent().getFollowCount() + " 跟贴";
                    // When no hot list exists yet, it is built from the response. Otherwise the
                    // newest follow of a successful reply, which is element 0 of the response,
                    // goes to the top.
                    if(mHotFollowListItems == null){ // 首次点击评论
                       initHotFollowData(data.getContent().getHotFollows());
                    }else if ("success".equals(data.getStatus())
                            && data.getContent().getHotFollows() != null
                            && data.getContent().getHotFollows().length > 0){
                        mHotFollowListItems.add(0, data.getContent().getHotFollows()[0]);
                        mHotFollowAdapter.notifyDataSetChanged();
                        // Caps the list at five: a full list of 5 plus the new follow gives 6, so
                        // the last one is dropped and the more-comments link is turned on.
                        int size = mHotFollowListItems.size();    
                        if (size > 5){
                        mHotFollowListItems.remove(size - 1);
                        mMoreCommentTv.setClickable(true);
                        mMoreCommentTv.setText("更多评论  >>");
                        }
                    }
                    
                    // Posting the scroll lets it run after this callback has returned, rather than
                    // in the middle of the list update.
                    Handler handler = new Handler();
                    handler.post(new Runnable()
                    {

                        @Override
                        public void run() 
                        {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                    if ("success".equals(data.getStatus())) {
                        Toast.makeText(BaseSummaryActivity_new.this,
                            "评论成功，详情请点击右上角跟帖", Toast.LENGTH_SHORT)
                                .show();
                        // The follow-count label shows the reply's count, e.g. "12 跟贴".
                        mTvRightFollow.setText(num);
                        // The credit action is sent only outside APP_TYPE 4 and 6; CreditManager
                        // was given this activity as listener above.
                        if (Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6)
                        {
                            creditManager.sendAction("sendComment", BaseSummaryActivity_new.this);
                        }
                    } else {
                        Toast.makeText(BaseSummaryActivity_new.this,
                            data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        provider.get(mQueue, url, jsonValue, Summary.class);
        
        // 点击评论后，隐藏输入框
        UiUtil.hideSoftInput(BaseSummaryActivity_new.this);
    }

    /**
     * 删除跟贴时的确定框
     * @param clickPos 点击item下标
     * */
    private void deleteFollow(final int clickPos) {
        // The positive button sends the delete for the clicked position; the negative listener
        // does nothing.
        final Dialog dialog = UiUtil.getDialog(BaseSummaryActivity_new.this,
            R.string.notice, R.string.notice_config_delete,
            new DialogInterface.OnClickListener() {
                @Override
                // 确定删除
                public void onClick(DialogInterface dialog, int which) {
                    sendDeleteFollow(clickPos);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        dialog.show();
    }

    /**
     * 发送请求删除该跟贴
     * @param pos 点击item下标
     */
    private void sendDeleteFollow(final int pos) {
        Provider<Summary> provider = new Provider<Summary>();
        provider.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mSendingDialog.show();

            }

            @Override
            public void onGetCompleted(ProviderResult result) {
                // Only dismisses the dialog while the activity is alive; the result status is not
                // checked here.
                boolean isActivityDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? isDestroyed() : mIsDestroy;
                if (!isActivityDestroyed) {
                    mSendingDialog.dismiss();
                }
            }

            @Override
            public void onDataChanged(Summary data) {
                boolean isActivityDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? isDestroyed() : mIsDestroy;
                // 如果活动已不存在，不进行任何操作
                if (!isActivityDestroyed) {
                    // On success the server's hot list replaces the local one as a whole instead
                    // of removing one row. An empty list hides the section, and a count of five or
                    // fewer disables the more-comments link.
                    if (data.getStatus().equals("success")) {
                        Toast.makeText(BaseSummaryActivity_new.this,
                            R.string.delete_success, Toast.LENGTH_SHORT).show();

                        if (mTvRightFollow != null) {
                            mTvRightFollow.setText(data.getContent()
                                .getFollowCount() + " 跟贴");
                        }
                        mHotFollowListItems.clear();
                        mHotFollowListItems
                            .addAll(Arrays.asList(data.getContent().getHotFollows()));
                        mHotFollowAdapter.notifyDataSetChanged();
                        if (mHotFollowListItems.size() == 0) {
                            mHotFollowLayout.setVisibility(View.GONE);
                        }

                        if (data.getContent().getFollowCount() <= 5) {
                            mMoreCommentTv.setClickable(false);
                            mMoreCommentTv.setText("");
                        }
                    } else {
                        Toast.makeText(BaseSummaryActivity_new.this,
                            R.string.delete_faliure, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        String url = ConfigManager.instance().getUrlById("th.jx.app");
        String jsonValue= null;
        // For APP_TYPE 3, mItemId is passed when it is set. The follow id is read from
        // the list when the request is built, before any reply arrives.
        if(Constants.APP_TYPE == 3 && mItemId != null){
            jsonValue  = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(pos).getId(), mItemId);
        }else{
          jsonValue  = FeedApi.getdeleteFollowJsonValue(mMenuId, mHotFollowListItems.get(pos).getId(), summaryId);  
        }
        
        // The request is queued only after its listener has been attached.
        provider.get(mQueue, url, jsonValue, Summary.class);
    }
}
