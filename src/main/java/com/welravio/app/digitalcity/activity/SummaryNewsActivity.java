/*
 * Shows one news item's detail page: title, date, author, source link, HTML body, a lead image or
 * video, an optional vote, a sign-up block and an optional ad. The base class loads the item and
 * calls addContentView and then showSummary, which fills the views and decides which extras
 * appear. Vote and sign-up state persist in preferences under keys built from the user id plus
 * summaryId, read in onCreate and written after a successful vote. Video playback is set up lazily
 * by initComponent only when the item has a video URL, so every player call first checks
 * mController for null. The lifecycle methods pause and resume player ads, release media, and stop
 * or restart the background audio service.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.neulion.media.control.AudioService;
import com.neulion.media.control.MediaControl;
import com.neulion.media.control.MediaLog;
import com.neulion.media.control.MediaRequest;
import com.neulion.media.control.MediaStrategy;
import com.neulion.media.control.impl.CommonVideoController;
import com.neulion.media.control.impl.CommonVideoView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.NotificationInstance;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseSummaryActivity_new;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.summary.Item;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.bean.summary.Vote;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.ui.VoteItemView;
import com.welravio.app.digitalcity.ui.VoteItemView2;
import com.welravio.app.digitalcity.widget.MyFixedListView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新闻详情页
 */
public class SummaryNewsActivity extends BaseSummaryActivity_new {
    /**
     * View references filled in addContentView; onDestroy clears most of them to null, so only
     * touch them while the activity is alive.
     */
    private TextView mTitleTV;
    private TextView mDateTV;
    private TextView mOriginTV;
    private TextView mOriginUrlTV;
    private WebView mSummaryWV;
    private NetworkImageView mImageView;
    private ImageView mImageIcon;
    private ImageView mImagePlayIcon;
    private Button mVoteSubmmit;
    private TextView mVoteTitle;
    private TextView mVoteTotalNum;
    private LinearLayout mVoteLayout;

    /**
     * Backing list for the vote adapter, rebuilt from mVoteItems each time the vote block is
     * shown.
     */
    private List<Item> mVoteListItems;
    private MyListAdapter<Item> mVoteListAdapter;
    private MyFixedListView mVoteListView;

    /**
     * Sign-up group, shown only for items of type "activity".
     */
    private View mBaomingGroup;
    private Button mBaomingBt;
    private TextView mBaomingTv;

    /**
     * Ad block, filled only when APP_TYPE is 6; mAdContent holds the ad item the ad image click
     * uses.
     */
    private RelativeLayout mAdRl;
    private TextView mTvAdTitle;
    private NetworkImageView mIvAd;
    private ContentItem mAdContent;

    /**
     * Number of lead images, set in setContentImage; above 1 without a video, the multi-image icon
     * is shown.
     */
    private int mImageUrlsSize = 0;
    private String[] mImageUrls = null;
    /**
     * True once this user has signed up for this item; it disables the sign-up button the next
     * time showSummary runs.
     */
    private boolean mBaomingStatus = false;
    private int mCurBaomingCount = 0;

    /**
     * Sign-up window as strings from the server, parsed in sendBaoming; they stay empty until an
     * "activity" item is shown.
     */
    private String mActivityBeginTime = "";
    private String mActivityEndTime = "";
    /**
     * Set in showSummary before the image is set up, because setContentImage and onClick both
     * branch on it.
     */
    private boolean hasVideo=false;
    /**
     * True once this user has voted on this item; it makes the vote show as read-only results.
     */
    private boolean mVoteSubmmitStatus = false;

    /**
     * Reads the saved vote and sign-up flags before any content arrives, so showSummary can show
     * the right vote and button state. The keys are the stored user id, then summaryId, then a
     * suffix; sendVote writes the "_click" key the same way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String pre_userid = PreferenceUtil.getInstance(this).getString(
                "preference_user_id");
        mVoteSubmmitStatus = PreferenceUtil.getInstance(this).getBoolean(
                pre_userid + summaryId + "_click", false);
        mBaomingStatus = PreferenceUtil.getInstance(this).getBoolean(
                pre_userid + summaryId + "_baoming", false);
    }

    /**
     * Inflates the page into the parent with attachToRoot true, so the views are in the window and
     * findViewById can find them right away.
     */
    @Override
    public View addContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.summary_news_activity, parent,
                true);

        mTitleTV = (TextView) findViewById(R.id.summary_news_title);
        mDateTV = (TextView) findViewById(R.id.summary_news_date);
        mOriginTV = (TextView) findViewById(R.id.summary_news_origin);
        mOriginUrlTV = (TextView) findViewById(R.id.summary_news_origin_url);
        mSummaryWV = (WebView) findViewById(R.id.summary_news_content_txt);

        // The body WebView is made transparent and non-clickable so it reads like plain page text.
        mSummaryWV.setBackgroundColor(Color.TRANSPARENT);
        mSummaryWV.setClickable(false);
        mSummaryWV.setDrawingCacheBackgroundColor(0);
        mSummaryWV.setDrawingCacheEnabled(false);

        mImageView = (NetworkImageView) findViewById(R.id.summary_news_content_image);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImageView
                .getLayoutParams();
        // Sizes the lead image to a 16:9 box from the screen width with integer division; a
        // 1080-pixel-wide screen gives 1080*9/16 = 607 pixels.
        param.height = DeviceUtil.getSreenWidth(SummaryNewsActivity.this)
                * 9
                / 16;
        mImageView.setLayoutParams(param);
        mImageView.setOnClickListener(this);

        mImageIcon = (ImageView) findViewById(R.id.summary_news_image_icon);
        mImagePlayIcon = (ImageView) findViewById(R.id.summary_news_image_play_icon);
        mImagePlayIcon.setOnClickListener(this);


        // Only the reference is taken here; the player is sized and wired in initComponent once
        // showSummary finds a video URL.
        mVideoView = (CommonVideoView) findViewById(R.id.d_video_view);

        mVoteLayout = (LinearLayout) findViewById(R.id.summary_news_vote_layout);
        mVoteSubmmit = (Button) findViewById(R.id.summary_news_vote_submmit_bt);
        mVoteListView = (MyFixedListView) findViewById(R.id.summary_news_vote_listview);
        mVoteSubmmit.setOnClickListener(this);
        mVoteTitle = (TextView) findViewById(R.id.summary_news_vote_title);
        mVoteTotalNum = (TextView) findViewById(R.id.summary_news_vote_total);

        mBaomingGroup = findViewById(R.id.summary_news_baoming);
        mBaomingBt = (Button) findViewById(R.id.summary_news_baoming_bt);
        mBaomingTv = (TextView) findViewById(R.id.summary_news_baoming_tv);
        // Sign-up goes through sendBaoming, which checks the time window and login before opening
        // the form.
        mBaomingBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBaoming();
            }
        });

        mAdRl = (RelativeLayout) findViewById(R.id.summary_news_activity_ad_rl);
        mTvAdTitle = (TextView) findViewById(R.id.summary_news_activity_ad_title_tv);
        mIvAd = (NetworkImageView) findViewById(R.id.summary_news_activity_ad_iv);
        mIvAd.setDefaultImageResId(R.drawable.content_image_test);
        mIvAd.setOnClickListener(this);

        // Menu-specific adjustments: "government" turns off the send view, and "homeadspace" and
        // "homead" turn off likes.
        if (mMenuId != null && mMenuId.equals("government")) {
            setSendViewEnable(false);
        }

        if (mMenuId != null && mMenuId.equals("homeadspace")) {
            setLikeEnable(false);
        }

        if (mMenuId != null && mMenuId.equals("homead")) {
            setLikeEnable(false);
            // Home ads show the image at its natural height instead of 16:9, hide date and author,
            // and show the source link.
            RelativeLayout.LayoutParams homeAdParam = (RelativeLayout.LayoutParams) mImageView
                    .getLayoutParams();
            homeAdParam.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            mImageView.setLayoutParams(homeAdParam);
            mDateTV.setVisibility(View.GONE);
            mOriginTV.setVisibility(View.GONE);
            mOriginUrlTV.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Vote options as the server sent them; getVoteString maps checked list positions back into
     * this array, so it must match the adapter's order.
     */
    private Item[] mVoteItems;

    /**
     * Fills the page from the loaded summary. With no content, it hides the image views and turns
     * off the send view and returns, without calling super.showSummary. Otherwise it fills the
     * text fields, picks how to turn the summary into HTML by app type and menu, loads it, shows
     * the image, video, sign-up and vote parts by content type, adds the ad, and finally hands the
     * summary to the base class.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void showSummary(Summary summary) {
        Summary.ContentData data = summary.getContent();
        if (data == null) {
            mImageView.setVisibility(View.GONE);
            mImageIcon.setVisibility(View.GONE);
            mImagePlayIcon.setVisibility(View.GONE);
            setSendViewEnable(false);
        } else {
            // Only app type 3 takes the item id from the content itself.
            if (Constants.APP_TYPE == 3) {
                mItemId = data.getId();
            }

            mTitleTV.setText(data.getTitle());
            mDateTV.setText(data.getDate());
            mOriginTV.setText(data.getAuthor());

            String url = data.getLinkUrl();
            if (!TextUtils.isEmpty(url)) {
                mOriginUrlTV.setText("源地址：" + data.getLinkUrl());
            } else {
                mOriginUrlTV.setVisibility(View.GONE);
            }

            // A non-empty video URL sets hasVideo and builds the player before setContentImage
            // runs below, which needs hasVideo to choose between the play icon and the multi-image
            // icon.
            mVideoUrl = data.getVideoUrl();
            if (mVideoUrl != null && !mVideoUrl.equals("")) {
                if (Constants.APP_TYPE != 4) {
                    NotificationInstance.getInstance(
                            getApplicationContext()).cancelNotification();
                }

                hasVideo = true;

                initComponent();
            }

            // The summary reaches the WebView by one of three paths: used as is (app type 3),
            // Base64-decoded and wrapped with Util.getHtmlContent only when it does not already
            // start with "<p", or wrapped directly.
            String summaryText = data.getSummary();
            if (summaryText != null) {
                String htmlContent = "";
                if (Constants.APP_TYPE == 3) {
                    htmlContent = summaryText;
                }else if (Constants.APP_TYPE == 4) {
                    // For app type 4, only these three menus send Base64-encoded bodies, and only
                    // "news" gets the extra wrapping.
                    if (mMenuId.equalsIgnoreCase("govtong") || mMenuId.equalsIgnoreCase("wonderful") || mMenuId.equalsIgnoreCase("news") ) {
                        htmlContent = summaryText;
                        htmlContent = Base64Coder.decodeString(htmlContent);

                        if (( mMenuId.equalsIgnoreCase("news") )
                                && !htmlContent
                                .startsWith("<p")) {
                            htmlContent = Util
                                    .getHtmlContent(htmlContent);
                        }
                        MyLog.d("htmlContent2:" + htmlContent);

                    } else {
                        htmlContent = Util.getHtmlContent(summaryText);
                    }

                } else if (Constants.APP_TYPE == 6
                        && !mMenuId.endsWith("activity")) {
                    htmlContent = summaryText;
                    htmlContent = Base64Coder.decodeString(htmlContent);
                    if (!htmlContent.startsWith("<p"))
                        htmlContent = Util.getHtmlContent(htmlContent);
                } else {
                    htmlContent = Util.getHtmlContent(summaryText);
                }

                // Before KitKat, the WebView height is set from the HTML length: a 150-character
                // body falls under 200 and gets 400 pixels, and 500 or more characters use
                // WRAP_CONTENT.
                int len =htmlContent.length();
                ViewGroup.LayoutParams lp = mSummaryWV.getLayoutParams();
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mSummaryWV.getSettings().getDefaultFontSize();
                    if (len < 50) {
                        lp.height = 100;
                    } else if (len < 100) {
                        lp.height = 150;
                    } else if (len < 200) {
                        lp.height = 400;
                    } else if (len < 300) {
                        lp.height = 600;
                    } else if (len < 400) {
                        lp.height = 700;
                    } else if (len < 500) {
                        lp.height = 1000;
                    } else {
                        lp.height = WebView.LayoutParams.WRAP_CONTENT;
                    }
                    mSummaryWV.setLayoutParams(lp);
                }
                // App type 3 loads the HTML as UTF-8 text with a single-column, overview layout.
                // The other types send the UTF-8 bytes as Base64 with the "base64" encoding, so
                // characters such as '%', '#' and non-ASCII text reach the WebView without being
                // read as URL escapes.
                if (Constants.APP_TYPE == 3) {
                    WebSettings settings = mSummaryWV.getSettings();
                    settings.setDefaultTextEncodingName("UTF-8");
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    mSummaryWV.loadDataWithBaseURL(null, htmlContent, "text/html","utf-8",null);
                } else {
                    mSummaryWV.loadData(Base64.encodeToString(htmlContent.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8",
                            "base64");
                }
            }

            // The content type picks the lead visual: none for "text" or an unknown null type, an
            // image (or video poster) for "image", "ad" and "video", nothing here for "gallery",
            // and image plus sign-up block for "activity".
            String type = data.getType();
            if (type != null) {
                if (type.equalsIgnoreCase("text")) {
                    mImageView.setVisibility(View.GONE);
                    mImageIcon.setVisibility(View.GONE);
                    mImagePlayIcon.setVisibility(View.GONE);
                } else if (type.equalsIgnoreCase("image")
                        || type.equalsIgnoreCase("ad")) {
                    setContentImage(data);
                } else if (type.equalsIgnoreCase("video")) {
                    setContentImage(data);
                } else if (type.equalsIgnoreCase("gallery")) {
                    // 图集不在此处展示图片
                } else if (type.equalsIgnoreCase("activity")) {
                    mActivityBeginTime = data.getActivityBeginTime();
                    mActivityEndTime = data.getActivityEndTime();

                    mBaomingGroup.setVisibility(View.VISIBLE);
                    // The shown count is also kept in mCurBaomingCount.
                    mBaomingTv.setText(data.getSignupCount() + "人报名");
                    mCurBaomingCount = data.getSignupCount();

                    String[] images = data.getImageUrls();
                    if (images != null && images.length > 0) {
                        setContentImage(data);
                    } else {
                        mImageView.setVisibility(View.GONE);
                        mImageIcon.setVisibility(View.GONE);
                        mImagePlayIcon.setVisibility(View.GONE);
                    }
                    // Stays disabled when this user has already signed up, as read in onCreate or
                    // set after the sign-up form returns.
                    mBaomingBt.setEnabled(!mBaomingStatus);
                }
            } else {
                mImageView.setVisibility(View.GONE);
                mImageIcon.setVisibility(View.GONE);
                mImagePlayIcon.setVisibility(View.GONE);
            }

            // Any vote hides the hot/follow view. The choice mode must be set before the adapter
            // so getVoteString reads the right kind of selection. Results-only mode is used when
            // this user already voted or the vote's flag is false; otherwise the options are
            // selectable.
            Vote vote = data.getVote();
            if (vote != null) {
                setHotFollowViewEnable(false);
                String voteType = vote.getType();
                if ("radio".equals(voteType)) {
                    mVoteTitle.setText("单选");
                    mVoteListView.setChoiceMode(MyFixedListView.CHOICE_MODE_SINGLE);
                }
                if ("multiple".equals(voteType)) {
                    mVoteTitle.setText("多选");
                    mVoteListView.setChoiceMode(MyFixedListView.CHOICE_MODE_MULTIPLE);
                }
                mVoteTotalNum.setText(vote.getTotalVote() + "人参与");

                mVoteItems = vote.getItems();
                boolean flag = vote.isFlag();
                if (mVoteSubmmitStatus || !flag) {
                    initVoteData2(mVoteItems);
                } else {
                    initVoteData(mVoteItems);
                }
            }

            // Loading view gets status 1 now and status 0 after 800 ms, giving the WebView time to
            // render. The null check covers the case where the view is gone by then.
            mLoadingView.setStatus(1);
            mSummaryWV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null)
                        mLoadingView.setStatus(0);
                }
            }, 800);

            // Reading a home ad earns a "readAd" credit action, except for app type 4.
            if (mMenuId.equals("homead") && Constants.APP_TYPE != 4) {
                CreditManager.getInstance().sendAction("readAd",
                        SummaryNewsActivity.this);
            }

            addAdvertisement(data);

            super.showSummary(summary);
        }
    }

    /**
     * Only app type 6 uses the ad block, and never on the "activity" menu. The first thumbnail URL
     * is resolved against the configured content-image base and loaded through the app's shared
     * image loader. A missing title clears any earlier text, and with no ad the block is hidden.
     * For other app types the block is left as the layout set it.
     */
    private void addAdvertisement(Summary.ContentData data) {
        if (Constants.APP_TYPE == 6) {
            if (data.getAdSpace() != null && !mMenuId.equals("activity")) {
                mAdContent = data.getAdSpace();
                if (data.getAdSpace().getThumbUrls() != null
                        && data.getAdSpace().getThumbUrls().length > 0) {
                    String imageUrl = data.getAdSpace().getThumbUrls()[0];

                    String urlPath = ConfigManager.instance().getUrlById(
                            "th.jx.feed.content.images");

                    mIvAd.setImageUrl(FeedApi.getImageUrl(urlPath, imageUrl),
                            ((MyApplication) getApplication()).getImageLoader());
                }

                String title = data.getAdSpace().getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTvAdTitle.setText(title);
                } else {
                    mTvAdTitle.setText("");
                }
                mAdRl.setVisibility(View.VISIBLE);
            } else {
                mAdRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the selectable vote list with VoteItemView rows and resizes the fixed list to fit all
     * rows, since it shows every option without scrolling.
     */
    private void initVoteData(Item[] items) {
        mVoteLayout.setVisibility(View.VISIBLE);
        mVoteListItems = new ArrayList<Item>();
        mVoteListItems.addAll(Arrays.asList(items));
        mVoteListAdapter = new MyListAdapter<Item>(this, VoteItemView.class,
                mVoteListItems);
        mVoteListView.setAdapter(mVoteListAdapter);
        mVoteListView.setListViewHeightBasedOnChildren();
    }

    /**
     * Same as initVoteData but with VoteItemView2 result rows. It turns off list clicks, hides the
     * submit button and retitles the block, so no second vote can be sent from this screen.
     */
    private void initVoteData2(Item[] items) {
        mVoteLayout.setVisibility(View.VISIBLE);
        mVoteListItems = new ArrayList<Item>();
        mVoteListItems.addAll(Arrays.asList(items));
        mVoteListAdapter = new MyListAdapter<Item>(this, VoteItemView2.class,
                mVoteListItems);
        mVoteListView.setAdapter(mVoteListAdapter);
        mVoteListView.setListViewHeightBasedOnChildren();
        mVoteListView.setClickable(false);

        mVoteSubmmit.setVisibility(View.GONE);
        mVoteTitle.setText("投票结果");
    }

    /**
     * Decides the lead image and its overlay icon. A null image array hides everything. An empty
     * array with a video hides only the gallery icon and leaves mImageUrls unchanged. An empty
     * array without a video hides everything. Otherwise: three images and no video shows the
     * gallery icon; any image count with a video shows the play icon; one image without a video
     * shows no icon. The first URL is then loaded against the configured image base, or the image
     * is hidden if that URL is empty.
     */
    private void setContentImage(Summary.ContentData data) {
        if (data.getImageUrls() == null) {
            mImageView.setVisibility(View.GONE);
            mImageIcon.setVisibility(View.GONE);
            mImagePlayIcon.setVisibility(View.GONE);
            return;
        }
        if(data.getImageUrls().length==0 && hasVideo){
            mImageIcon.setVisibility(View.GONE);
        } else {
            mImageUrlsSize = data.getImageUrls().length;
            if (mImageUrlsSize == 0 && ! hasVideo) {
                mImageView.setVisibility(View.GONE);
                mImageIcon.setVisibility(View.GONE);
                mImagePlayIcon.setVisibility(View.GONE);
                return;
            }

            mImageUrls = data.getImageUrls();
            //如果既有视频又有图片，则只需要显示视频播放标示，共用一个播放按钮
            if (mImageUrlsSize > 1 && !hasVideo) {
                mImagePlayIcon.setVisibility(View.GONE);
                mImageIcon.setVisibility(View.VISIBLE);
            } else {
                if (hasVideo) {
                    mImagePlayIcon.setVisibility(View.VISIBLE);
                    mImageIcon.setVisibility(View.GONE);
                } else {
                    mImageIcon.setVisibility(View.GONE);
                    mImagePlayIcon.setVisibility(View.GONE);
                }
            }

            String imageName = data.getImageUrls()[0];
            if (imageName != null && !"".equals(imageName)) {
                mImageView.setVisibility(View.VISIBLE);
                String urlPath = ConfigManager.instance().getUrlById("th.jx.feed.content.images");

                mImageView.setImageUrl(FeedApi.getImageUrl(urlPath, imageName),
                        ((MyApplication) getApplication()).getImageLoader());
            } else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets other classes, such as the vote row views, ask whether this user has already voted
     * here.
     */
    public boolean getVoteSummitStatus() {
        return mVoteSubmmitStatus;
    }

    /**
     * Handles vote submit, image or play-icon taps, and ad taps; any other id goes to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summary_news_vote_submmit_bt:
                sendVote();
                break;
            case R.id.summary_news_content_image:
            case R.id.summary_news_image_play_icon:
                //视频和图片在一个imageView，那么点击图片只需要播放视频，如果没有视频，则只要点击就进入图片展示
                if(hasVideo){
                    mVideoView.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.INVISIBLE);
                    playVideo();
                    break;
                }
                //在没有视频的情况下，才会有图片展示
                mVideoView.setVisibility(View.GONE);
                // Without a video, the image URLs from setContentImage go to the image browser
                // under "INTENT_KEY_PARAM".
                Intent intent = new Intent(this, ImageBrowerActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", mImageUrls);
                startActivity(intent);
                break;
            case R.id.summary_news_activity_ad_iv:
                if (mAdContent != null) {
                    // Show mode "1" opens the ad's target item in a new instance of this activity,
                    // and "2" opens its link in WebViewActivity; any other mode does nothing.
                    String showMode = mAdContent.getShowMode();
                    if ("1".equals(showMode)) {
                        if (mAdContent.getTargetView() != null) {
                            Intent intent2 = new Intent(this,
                                    SummaryNewsActivity.class);
                            intent2.putExtra("INTENT_KEY_PARAM", mAdContent
                                    .getTargetView().getId());
                            intent2.putExtra("INTENT_KEY_MENU_ID", mAdContent
                                    .getTargetView().getMenuId());
                            startActivity(intent2);
                        }
                    } else if ("2".equals(showMode)) {
                        Intent intent3 = new Intent(this, WebViewActivity.class);
                        intent3.putExtra("INTENT_KEY_PARAM",
                                mAdContent.getLinkUrl());
                        startActivity(intent3);
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 投票
     */
    private void sendVote() {
        // Login is checked before the selection, so a logged-out user always sees the login prompt
        // first.
        PreferenceUtil preUtil = PreferenceUtil.getInstance(this);
        boolean isLogin = preUtil
                .getBoolean("preference_key_is_login");
        if (!isLogin) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            String voteContent = getVoteString();
            if (voteContent == null || voteContent.equals("")) {
                Toast.makeText(this, "请选择投票", Toast.LENGTH_SHORT).show();
            } else {
                // The user id here must be the same preference value onCreate reads, or the saved
                // "_click" flag would not be found on the next visit.
                final String id = preUtil
                        .getString("preference_user_id");
                String path = ConfigManager.instance().getUrlById("th.jx.app");
                String value = FeedApi.getSendVoteJsonValue(summaryId, id,
                        voteContent);

                Provider<Summary> pvd = new Provider<Summary>();
                // The callbacks show the sending dialog when the request starts, dismiss it on
                // completion, and show a network-error toast when the status is "failure".
                pvd.setOnProvderListener(new ProviderListener<Summary>() {
                    @Override
                    public void onGetStarted() {
                        mSendingDialog.show();
                    }

                    @Override
                    public void onGetCompleted(ProviderResult aStatus) {
                        mSendingDialog.dismiss();
                        if (aStatus.getStatus().equals("failure")) {
                            Toast.makeText(SummaryNewsActivity.this,
                                    R.string.operater_error_check_net,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDataChanged(Summary result) {
                        // A "success" reply saves the voted flag under the user-and-item key, then
                        // redraws the vote from the returned counts. Because mVoteSubmmitStatus
                        // was just set, canVote is always true at this point, so a returned vote
                        // is always redrawn as results.
                        if ("success".equals(result.getStatus())) {
                            Toast.makeText(SummaryNewsActivity.this, "投票成功.",
                                    Toast.LENGTH_SHORT).show();
                            mVoteSubmmitStatus = true;
                            PreferenceUtil.getInstance(SummaryNewsActivity.this)
                                    .setBoolean(
                                            id + summaryId + "_click", true);

                            Vote vote = result.getContent().getVote();
                            if (vote != null) {
                                mVoteItems = vote.getItems();

                                boolean flag = vote.isFlag();
                                boolean canVote = mVoteSubmmitStatus || !flag;
                                if (canVote) {
                                    initVoteData2(mVoteItems);
                                    mVoteTotalNum.setText(vote.getTotalVote()
                                            + "人参与");
									/* 投票成功后滚动到页面底部 */
                                    Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollDown();
                                        }
                                    });
                                }
                            }
                        } else {
                            Toast.makeText(SummaryNewsActivity.this,
                                    result.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                // Sends the vote JSON, built from summaryId, user id and the chosen option ids, to
                // the "th.jx.app" endpoint; the reply is parsed as a Summary.
                pvd.get(mQueue, path, value, Summary.class);
            }
        }
    }

    /**
     * 获取投票内容
     */
    private String getVoteString() {
        // Returns the chosen option ids, or null when nothing is chosen or the list is in neither
        // single nor multiple choice mode. Multiple choices are joined with "|" and the trailing
        // separator is cut: if options with ids "a", "b", "c" have positions 0 and 2 checked, the
        // builder holds "a|c|" and the result is "a|c".
        String voteString = null;
        if (mVoteListView.getChoiceMode() == MyFixedListView.CHOICE_MODE_SINGLE) {
            int position = mVoteListView.getCheckedItemPosition();
            if (position != mVoteListView.INVALID_POSITION) {
                voteString = mVoteItems[position].getId();
            }
        } else if (mVoteListView.getChoiceMode() == MyFixedListView.CHOICE_MODE_MULTIPLE) {
            SparseBooleanArray checked = mVoteListView
                    .getCheckedItemPositions();
            if (checked != null) {
                int count = mVoteItems.length;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    if (checked.get(i)) {
                        sb.append(mVoteItems[i].getId());
                        sb.append("|");
                    }
                }
                if (sb.length() > 0) {
                    voteString = sb.substring(0, sb.length() - 1);
                }
            }
        }
        return voteString;
    }

    /**
     * Checks the sign-up window, then login, then opens BaoMingActivity with request code 998,
     * which onActivityResult matches. If parsing fails, the times keep 0. An error in the begin
     * time skips parsing the end time, so endTime stays 0 and any current time falls in the
     * "already ended" branch.
     */
    private void sendBaoming() {
        PreferenceUtil preUtil = PreferenceUtil.getInstance(this);

        long curTime = System.currentTimeMillis();
        long beginTime = 0;
        long endTime = 0;
        try {
            beginTime = TimeUtil.getLongByGMT1(mActivityBeginTime);
            endTime = TimeUtil.getLongByGMT1(mActivityEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (curTime < beginTime) {
            Toast.makeText(this, "对不起，报名还没有开始", Toast.LENGTH_SHORT).show();
        } else if (curTime > endTime) {
            Toast.makeText(this, "对不起，报名已经结束", Toast.LENGTH_SHORT).show();
        } else if (!preUtil
                .getBoolean("preference_key_is_login")) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, BaoMingActivity.class);
            intent.putExtra("summaryId", summaryId);
            startActivityForResult(intent, 998);
        }
    }

    /**
     * A result from the sign-up form that carries a "num" extra marks this user as signed up and
     * reloads the summary. showSummary then runs again and disables the sign-up button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 998:
                if (resultCode == RESULT_OK && data != null) {
                    String num = data.getStringExtra("num");
                    if (num != null) {
                        mBaomingStatus = true;
                        getSummary();
                    }
                }
                break;
            default:
                break;
        }
    }

    /* ===================================视屏播放============================================ */
    private static final String DEFAULT_PLAYER_STRATEGY = null;
    /**
     * Player state, set up only when the content has a video. mController stays null otherwise,
     * which the lifecycle and key handlers rely on.
     */
    private final MediaStrategy mMediaStrategy = new MediaStrategy();
    private String path ="";
    private String mVideoUrl =null;
    private CommonVideoView mVideoView;
    private CommonVideoController mController;
    /**
     * Set when setOrientation was skipped because the player was full screen; the full-screen
     * listener then reapplies the layout once full screen changes.
     */
    private boolean mRequestedChangeOrientation;
    private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {
        @Override
        public void onFullScreenChanged(final boolean fullScreen) {
            if (mRequestedChangeOrientation) {
                setOrientation(SummaryNewsActivity.this.getResources().getConfiguration());
            }
        }
    };
    private void playVideo(){
        String videoUrlPath = ConfigManager.instance().getUrlById("th.jx.feed.video");
        if(!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")){
            path = FeedApi.getVideoUrl(videoUrlPath, mVideoUrl);
        } else {
            path =mVideoUrl;
        }
        play();
    }
    /**
     * Sizes the video view to the same 16:9 box as the lead image, then sets the player logger,
     * device orientation handling and the first layout. The strategy block runs only when
     * DEFAULT_PLAYER_STRATEGY has a value. Vertical drags on the controller show the volume
     * overlay at lastY times 100, so 0.45 shows as 45.
     */
    private void initComponent(){
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mVideoView
                .getLayoutParams();
        param.height = DeviceUtil.getSreenWidth(SummaryNewsActivity.this)
                * 9
                / 16;
        mVideoView.setLayoutParams(param);
        MediaLog.setLogger(new DemoMediaLogger());
        DeviceManager.createInstance(this);
        DeviceManager.getInstance().setScreenOrientation(this);
        setOrientation(getResources().getConfiguration());
        // 获取CommonVideoController
        final CommonVideoController controller = (CommonVideoController) findViewById(R.id.d_video_controller);
        if (DEFAULT_PLAYER_STRATEGY != null) {
            final MediaStrategy ms = mMediaStrategy;
            ms.clean();
            ms.fromString(DEFAULT_PLAYER_STRATEGY);
            controller.setMediaStrategy(ms);
        }
        controller.setOnFullScreenChangedListener(mOnFullScreenChangedListener);
        mController = controller;
        controller.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {
            @Override
            public void onScrollVertically(float lastY, int half) {
                if (mVolumnController != null) {
                    float perc = 100.0f * lastY;
                    mVolumnController.show(perc);
                }
            }
        });

        // Made after the touch listener is attached, which is why that listener checks for null;
        // from here on it is non-null whenever mController is set, which onKeyDown relies on.
        mVolumnController = new VolumnController(this);
    }
    private VolumnController mVolumnController;

    private LayoutHelper mHelper;

    /**
     * Lays out the player and content views for the current orientation. In landscape, the content
     * is a fixed-width column with the player filling the rest. In portrait, the player has a
     * fixed height with the content below. While full screen, it only records the request; if
     * either view is missing from the layout, it does nothing.
     */
    private void setOrientation(final Configuration configuration) {
        final CommonVideoController controller = mController;
        if (controller != null && controller.isFullScreen()) {
            mRequestedChangeOrientation = true;
            return;
        }

        mRequestedChangeOrientation = false;
        final View player = findViewById(R.id.d_player);
        final View content = findViewById(R.id.d_content);
        if ((player == null) || (content == null)) {
            MyLog.d("NULL!!!");
            return;
        }

        MyLog.d("NOT NULL");
        LayoutHelper helper = mHelper;
        if (helper == null) {
            helper = new LayoutHelper(getResources());
            mHelper = helper;
        }

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.setLayoutParams(helper.landPlayer);
            content.setLayoutParams(helper.landContent);
        } else {
            player.setLayoutParams(helper.portPlayer);
            content.setLayoutParams(helper.portContent);
        }
    }

    /**
     * Once the player exists, the volume keys change its volume in 0.1 steps and show the overlay,
     * so 0.5 becomes 0.6, shown as 60. These keys are then consumed; other keys, or any key with
     * no player, go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        final CommonVideoController controller = mController;
        if (controller != null) {
            float volume = controller.getVolumePercent();
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    handled = true;
                    volume += 0.1;
                    mVolumnController.show(volume * 100);
                    controller.setVolumePercent(volume);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    handled = true;
                    volume -= 0.1;
                    mVolumnController.show(volume * 100);
                    controller.setVolumePercent(volume);
                    break;
                default:
                    break;
            }
        }

        return handled || super.onKeyDown(keyCode, event);
    }

    private void play() {
        onStreamSelected(path);
    }
    /**
     * Clears the controller's description text and commits it before opening the stream, so no
     * text from an earlier media is left.
     */
    private void onStreamSelected(final String url) {
        final CommonVideoController c = mController;
        if (c != null) {
            MyLog.d("video url:" + url);
            final CommonVideoController.CommonTextsEditor editor = c.editTexts();
            editor.setDescriptionText(null);
            editor.commit();

            final MediaRequest request = new MediaRequest(url);
            // Opens the Media specified by the MediaRequest.
            c.openMedia(request);
        }
    }

    /**
     * Both sets of layout params are built once from dimension resources and reused on each
     * orientation change. The 1-pixel margins leave a thin gap between player and content.
     */
    private static class LayoutHelper {

        final RelativeLayout.LayoutParams landContent;

        final RelativeLayout.LayoutParams landPlayer = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        final RelativeLayout.LayoutParams portPlayer;

        final RelativeLayout.LayoutParams portContent;

        LayoutHelper(final Resources res) {
            landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

            landContent = new RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.d_land_content_width), RelativeLayout.LayoutParams.MATCH_PARENT);
            landContent.rightMargin = 1;

            portPlayer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, res.getDimensionPixelSize(R.dimen.d_port_player_height));
            portPlayer.bottomMargin = 1;

            portContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
        }
    }

    /**
     * Sends all player logs to logcat under the fixed tag "NeuPlayer", ignoring the tag passed in,
     * and reports itself as always enabled.
     */
    private static class DemoMediaLogger implements MediaLog.MediaLogger {

        private static final String TAG = "NeuPlayer";

        DemoMediaLogger() {
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void i(final String tag, final CharSequence message) {
            Log.i(TAG, message.toString());
        }

        @Override
        public void d(final String tag, final CharSequence message) {
            Log.d(TAG, message.toString());
        }

        @Override
        public void e(final String tag, final CharSequence message) {
            Log.e(TAG, message.toString());
        }

    }

    /**
     * While the page is visible, the app's background audio service is stopped and its
     * notification cancelled (except for app type 4); onStop starts the service again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Constants.APP_TYPE != 4) {
            NotificationInstance.getInstance(
                    getApplicationContext()).cancelNotification();
        }
        AudioService.stopService(getApplicationContext());
    }
    /**
     * Player ad playback follows the activity: resumed here and paused in onPause, only when a
     * player was built.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // ad
        final CommonVideoController controller = mController;
        if (controller != null) {
            controller.resumeAdvertisement();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // ad
        final CommonVideoController controller = mController;
        if (controller != null) {
            controller.pauseAdvertisement();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        ShareCommon.getInstance().statusChange2Pause();

        AudioService.startService(getApplicationContext(), true);
    }
    /**
     * Releases the player's media, then drops view and data references, including summaryId and
     * mMenuId, so any later callback must check them for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        final CommonVideoController controller = mController;
        if (controller != null) {
            controller.releaseMedia();
        }

        mImagePlayIcon = null;
        mBaomingGroup = null;
        mBaomingBt = null;
        mBaomingTv = null;
        mTitleTV = null;
        mDateTV = null;
        mOriginTV = null;
        mSummaryWV = null;
        mImageView = null;
        summaryId = null;
        mMenuId = null;
        mImageUrls = null;
        mImageIcon = null;
        mVoteSubmmit = null;
        mVoteTitle = null;
        mVoteTotalNum = null;
        mVoteLayout = null;

        mVoteListItems = null;
        mVoteListAdapter = null;
        mVoteListView = null;
    }
}
