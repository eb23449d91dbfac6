/*
 * Shows one content item, fetched through DataProviderSummary using the id from the fragment
 * arguments plus a fixed menu id, and optionally plays its video. On a fresh attach
 * onActivityCreated starts the fetch; otherwise it redisplays the cached mSummary. showSummary
 * fills the title, date and source, decodes the Base64 HTML body into the WebView, and shows the
 * first image at 16:9. When the item has a video URL, initComponent wires up the player
 * controller. A tap on the image or play icon then either builds the stream path and opens it, or
 * opens the image browser with every image URL.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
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
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.api.Base64Coder;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.DeviceManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.VolumnController;

import java.nio.charset.Charset;

public class FunanLeaderSpeech extends BaseFragment implements View.OnClickListener {
    /**
     * Sent with mId as the request target in getSummary; cleared to null in onDestroy.
     */
    private String mMenuId = "leaderspeech";
    private TextView mDateTV;

    /**
     * Kept null, so the strategy-loading branch in initComponent does not run and the controller
     * keeps its own media strategy.
     */
    private static final String DEFAULT_PLAYER_STRATEGY = null;
    protected LoadingView mLoadingView;
    protected RequestQueue mQueue;
    private String mId;
    private Summary mSummary;
    private TextView mTitleTV;
    private WebView mSummaryWV;
    private ImageView mImageIcon;
    private ImageView mImagePlayIcon;
    private NetworkImageView mImageView;
    /**
     * Written by setContentImage from the content's image array; a count above one without video
     * shows the gallery icon.
     */
    private int mImageUrlsSize = 0;
    private String[] mImageUrls = null;
    /**
     * Set true by showSummary when a non-empty video URL arrives; it then picks the play icon over
     * the gallery icon and makes taps play video instead of opening the image browser.
     */
    private boolean hasVideo = false;

    private TextView mOriginTV;
    private TextView mOriginUrlTV;
    private final MediaStrategy mMediaStrategy = new MediaStrategy();
    /**
     * Full stream address built by playVideo and read by play just after.
     */
    private String path = "";
    private CommonVideoView mVideoView;
    private CommonVideoController mController;
    private String mVideoUrl = null;
    /**
     * True after onAttach or onDetach and cleared by showSummary once content is shown;
     * onActivityCreated fetches when it is true and reuses mSummary otherwise.
     */
    private boolean mFirstAttachFlag = false;
    private VolumnController mVolumnController;
    private LayoutHelper mHelper;
    /**
     * Records whether the controller was in full screen at the last setOrientation call; the
     * full-screen listener acts only when this is true.
     */
    private boolean mRequestedChangeOrientation;

    private final MediaControl.OnFullScreenChangedListener mOnFullScreenChangedListener = new MediaControl.OnFullScreenChangedListener() {

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            // Re-runs setOrientation only when the previous check saw full screen, so the stored
            // flag tracks leaving full screen.
            if (mRequestedChangeOrientation) {
                setOrientation(getResources().getConfiguration());
            }
        }

    };


    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFirstAttachFlag = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle d = this.getArguments();
        if (d != null) {
            // The content id arrives under the same key that onClick later uses to pass image URLs
            // to the image browser.
            mId = d.getString("INTENT_KEY_PARAM");
        }
        // Each fragment instance owns its own Volley queue, which onDestroy stops.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout attributes are not applied until
        // the container attaches the view.
        View view = inflater.inflate(R.layout.fragment_funan_leader_speech, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // A new attach refetches; recreating the view without re-attaching redraws the cached
        // summary without a network call.
        if (mFirstAttachFlag) {
            getSummary();
        } else {
            showSummary(mSummary);
        }
    }

    private void initView() {
        View view = getView();

        mLoadingView = (LoadingView) view.findViewById(R.id.fragment_leader_speech_loading_view);

        mTitleTV = (TextView) view.findViewById(R.id.summary_news_title);
        mDateTV = (TextView) view.findViewById(R.id.summary_news_date);
        mOriginTV = (TextView) view.findViewById(R.id.summary_news_origin);

        mOriginUrlTV = (TextView) view.findViewById(R.id.summary_news_origin_url);
        mSummaryWV = (WebView) view.findViewById(R.id.summary_news_content_txt);
        mSummaryWV.setBackgroundColor(Color.TRANSPARENT);
        mSummaryWV.setClickable(false);
        mSummaryWV.setDrawingCacheBackgroundColor(0);
        mSummaryWV.setDrawingCacheEnabled(false);

        mImageView = (NetworkImageView) view.findViewById(R.id.summary_news_content_image);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // 16:9 height from the screen width using integer division, e.g. a width of 1080 gives
        // 9720 / 16 = 607 pixels.
        param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
        mImageView.setLayoutParams(param);
        mImageView.setOnClickListener(this);
        mImageIcon = (ImageView) view.findViewById(R.id.summary_news_image_icon);
        mImagePlayIcon = (ImageView) view.findViewById(R.id.summary_news_image_play_icon);
        mImagePlayIcon.setOnClickListener(this);
        mVideoView = (CommonVideoView) view.findViewById(R.id.d_video_view);
    }

    protected void getSummary() {
        ContentTargetView item = new ContentTargetView();
        item.setId(mId);
        item.setMenuId(mMenuId);
        item.setHandleFlag("1");

        DataProviderSummary.getInstance().getSummary(mQueue,
                new DataProviderListener<Summary>() {
                    @Override
                    public void onGetStarted() {
                        // The loading view takes status 1 while the request runs, 0 on success, 3
                        // on failure, and 2 from showSummary when there is no content.
                        mLoadingView.setStatus(1);
                    }

                    @Override
                    public void onGetCompleted(GetDataResult result, Summary data) {
                        // The response can arrive after the view is gone, so it is dropped rather
                        // than touching released widgets.
                        if (isViewDestroyed())
                            return;

                        if (result.isSuccess()) {
                            mLoadingView.setStatus(0);
                            showSummary(data);
                            // Cached only after a successful display, so a later onActivityCreated
                            // without a new attach can redraw it.
                            mSummary = data;
                        } else {
                            mLoadingView.setStatus(3);
                        }
                    }
                }, item);
    }

    public void showSummary(Summary data) {
        Summary.ContentData content = data.getContent();
        // With no content the image widgets are hidden and mFirstAttachFlag stays set, so the next
        // view creation fetches again.
        if (content == null) {
            mImageView.setVisibility(View.GONE);
            mImageIcon.setVisibility(View.GONE);
            mImagePlayIcon.setVisibility(View.GONE);
            mLoadingView.setStatus(2);
            return;
        }
        mFirstAttachFlag = false;
        mTitleTV.setText(content.getTitle());
        mDateTV.setText(content.getDate());

        String url = content.getLinkUrl();
        if (!TextUtils.isEmpty(url)) {
            // The link is shown behind a fixed label; an empty or null link hides the source row
            // entirely.
            mOriginUrlTV.setText("源地址：" + content.getLinkUrl());
        } else {
            mOriginUrlTV.setVisibility(View.GONE);
        }
        mVideoUrl = content.getVideoUrl();
        // A non-empty video URL cancels the app notification unless APP_TYPE is 4, then sets up
        // the player once per display.
        if (mVideoUrl != null && !mVideoUrl.equals("")) {
            if (Constants.APP_TYPE != 4)
                NotificationInstance.getInstance(getActivity().getApplicationContext()).cancelNotification();
            hasVideo = true;
            initComponent();
        }
        String summary = content.getSummary();

        if (summary != null) {
            String htmlContent = summary;
            // The summary arrives Base64-encoded; decoded text that does not start with a
            // paragraph tag is wrapped by Util.getHtmlContent first.
            htmlContent = Base64Coder.decodeString(htmlContent);
            if (!htmlContent.startsWith("<p")) {
                htmlContent = Util.getHtmlContent(htmlContent);
            }
            int len = htmlContent.length();
            ViewGroup.LayoutParams lp = mSummaryWV.getLayoutParams();
            // Before API 19 the WebView height is estimated from the content length
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mSummaryWV.getSettings().getDefaultFontSize();
                // Buckets by character count, e.g. 120 characters gives 400 pixels and 250 gives
                // 600; 500 or more falls back to WRAP_CONTENT.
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
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                mSummaryWV.setLayoutParams(lp);
            }
            // APP_TYPE 3 loads raw HTML with a base URL in single-column, wide-viewport overview
            // mode; other types re-encode the HTML as Base64 so characters such as '#' or '%' are
            // not read as URL syntax by loadData.
            if (Constants.APP_TYPE == 3) {
                WebSettings settings = mSummaryWV.getSettings();
                settings.setDefaultTextEncodingName("UTF-8");
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置整合内容所占空间
                settings.setUseWideViewPort(true);//设置图片适应webview
                settings.setLoadWithOverviewMode(true);
                mSummaryWV.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else {
                mSummaryWV.loadData(Base64.encodeToString(htmlContent.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
            }


        }
        // "text" hides the image area, while "image", "ad" and "video" go through setContentImage;
        // a null type hides it, and any other value leaves visibility as it was.
        String type = content.getType();
        if (type != null) {
            if (type.equalsIgnoreCase("text")) {
                mImageView.setVisibility(View.GONE);
                mImageIcon.setVisibility(View.GONE);
                mImagePlayIcon.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("ad")) {
                setContentImage(content);
            } else if (type.equalsIgnoreCase("video")) {
                setContentImage(content);
            }
        } else {
            mImageView.setVisibility(View.GONE);
            mImageIcon.setVisibility(View.GONE);
            mImagePlayIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the first image and picks the overlay icon. For example, three URLs without video show
     * the gallery icon, while a video shows the play icon whatever the count.
     */
    private void setContentImage(Summary.ContentData content) {

        // A null array hides the image and both icons whether or not a video exists.
        if (content.getImageUrls() == null) {
            mImageView.setVisibility(View.GONE);
            mImageIcon.setVisibility(View.GONE);
            mImagePlayIcon.setVisibility(View.GONE);
            return;
        }
        // With no images but a video, only the gallery icon is hidden; the image view and play
        // icon keep their current state, and mImageUrls is left unchanged.
        if (content.getImageUrls().length == 0 && hasVideo) {
            mImageIcon.setVisibility(View.GONE);
            return;
        } else {
            mImageUrlsSize = content.getImageUrls().length;
            if (mImageUrlsSize == 0 && !hasVideo) {
                mImageView.setVisibility(View.GONE);
                mImageIcon.setVisibility(View.GONE);
                mImagePlayIcon.setVisibility(View.GONE);
                return;
            } else {
                mImageUrls = content.getImageUrls();
            }
            if (mImageUrlsSize > 1 && !hasVideo) {
                mImagePlayIcon.setVisibility(View.GONE);
                mImageIcon.setVisibility(View.VISIBLE);
            } else if (hasVideo) {
                mImagePlayIcon.setVisibility(View.VISIBLE);
                mImageIcon.setVisibility(View.GONE);
            } else {
                mImageIcon.setVisibility(View.GONE);
                mImagePlayIcon.setVisibility(View.GONE);
            }
        }
        // Only element 0 is displayed; an empty or null first entry hides the image view but
        // leaves the chosen icon visible.
        final String imageName = content.getImageUrls()[0];
        if (imageName == null || "".equals(imageName)) {
            mImageView.setVisibility(View.GONE);
            return;
        }

        mImageView.setVisibility(View.VISIBLE);
        // The image base URL comes from configuration by id, and FeedApi.getImageUrl joins it with
        // the image name.
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");

        mImageView.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName),
                ((MyApplication) (getActivity().getApplication())).getImageLoader()
        );
    }

    @SuppressWarnings("deprecation")
    private void initComponent() {
        // The player gets the same 16:9 height as the image it replaces.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        param.height = DeviceUtil.getSreenWidth(getActivity()) * 9 / 16;
        mVideoView.setLayoutParams(param);


        MediaLog.setLogger(new DemoMediaLogger());
        // DeviceManager must be created before getInstance is used on the next line.
        DeviceManager.createInstance(getActivity());
        DeviceManager.getInstance().setScreenOrientation(getActivity());
        // On the first call mController is still null, so the recorded full-screen state starts as
        // false.
        setOrientation(getResources().getConfiguration());
        final CommonVideoController c = (CommonVideoController) getView().findViewById(R.id.d_video_controller);
        if (DEFAULT_PLAYER_STRATEGY != null) {
            final MediaStrategy s = mMediaStrategy;
            s.clean();
            s.fromString(DEFAULT_PLAYER_STRATEGY);
            c.setMediaStrategy(s);
        }

        // Full-screen changes feed back into setOrientation through the shared listener field.
        c.setOnFullScreenChangedListener(mOnFullScreenChangedListener);

        mController = c;

        // 音量
        c.setOnControllerTouchLinstener(new CommonVideoController.OnControllerTouchLinstener() {

            @Override
            public void onScrollVertically(float percent, int direct) {
                if (mVolumnController != null) {
                    mVolumnController.show(percent * 100);
                }
            }
        });

        mVolumnController = new VolumnController(getActivity());

    }

    /**
     * Reads only the controller's full-screen state; the configuration argument does not affect
     * the result.
     */
    private void setOrientation(Configuration newConfig) {
        if (mController != null && mController.isFullScreen()) {
            mRequestedChangeOrientation = true;
        } else {
            mRequestedChangeOrientation = false;
        }
    }

    private void play() {
        onStreamSelected(path);
    }

    private void onStreamSelected(final String uri) {
        CommonVideoController c = mController;

        if (c != null) {
            // The description text is cleared and committed before the new request opens, so stale
            // text is not shown with the new stream.
            final CommonVideoController.CommonTextsEditor e = c.editTexts();
            e.setDescriptionText(null);
            e.commit();

            final MediaRequest s = new MediaRequest(uri);

            c.openMedia(s);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Advertisement playback follows the fragment: resumed here and paused in onPause, only
        // after initComponent has created a controller.
        if (mController != null)
            mController.resumeAdvertisement();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mController != null)
            mController.pauseAdvertisement();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pauses sharing state and stops the audio service even when no video
        // was played.
        ShareCommon.getInstance().statusChange2Pause();
        AudioService.stopService(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Media is released before the queue stops and the view and data references are cleared.
        if (mController != null)
            mController.releaseMedia();
        mQueue.stop();
        mImagePlayIcon = null;
        mTitleTV = null;
        mDateTV = null;
        mOriginTV = null;
        mSummaryWV = null;
        mImageView = null;
        mMenuId = null;
        mImageUrls = null;
        mImageIcon = null;

    }

    public void onDetach() {
        super.onDetach();
        // Resetting the flag makes the next attach fetch the summary again.
        mFirstAttachFlag = true;
    }


    @Override
    public void onClick(View v) {
        // The image and the play icon share one handler. With video, the image becomes INVISIBLE
        // so its space is kept while the player shows; without video the full URL array is passed
        // to the image browser.
        switch (v.getId()) {
            case R.id.summary_news_image_play_icon:
            case R.id.summary_news_content_image:
                if (hasVideo) {
                    mVideoView.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.INVISIBLE);
                    playVideo();
                } else {
                    mVideoView.setVisibility(View.GONE);
                    Intent intentImage = new Intent(getActivity(), ImageBrowerActivity.class);
                    intentImage.putExtra("INTENT_KEY_PARAM", mImageUrls);
                    startActivity(intentImage);
                }
                break;
        }
    }

    /**
     * Builds four parameter sets: the landscape player sits right of the content, which has a
     * fixed dimension width and a 1-pixel right margin; the portrait player has a fixed height and
     * a 1-pixel bottom margin, and the portrait content sits below the player.
     */
    private static class LayoutHelper {
        final RelativeLayout.LayoutParams portPlayer;
        final RelativeLayout.LayoutParams portContent;
        final RelativeLayout.LayoutParams landPlayer;
        final RelativeLayout.LayoutParams landContent;

        LayoutHelper(final Resources res) {
            this.landPlayer = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.landPlayer.addRule(RelativeLayout.RIGHT_OF, R.id.d_content);

            this.landContent = new RelativeLayout.LayoutParams(
                    res.getDimensionPixelSize(R.dimen.d_land_content_width),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.landContent.rightMargin = 1;

            this.portPlayer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    res.getDimensionPixelSize(R.dimen.d_port_player_height));
            this.portPlayer.bottomMargin = 1;

            this.portContent = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.portContent.addRule(RelativeLayout.BELOW, R.id.d_player);
        }
    }

    /**
     * Sends the player's info, debug and error messages to Logcat under one fixed tag, ignoring
     * the tag passed in; isEnabled always reports true.
     */
    private static class DemoMediaLogger implements MediaLog.MediaLogger {
        private static final String TAG = "NeuPlayer";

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

    private void playVideo() {
        String base = ConfigManager.instance().getUrlById("th.jx.feed.video");
        if (!mVideoUrl.startsWith("http://") && !mVideoUrl.startsWith("https://")) {
            path = FeedApi.getVideoUrl(base, mVideoUrl);
        } else {
            path = mVideoUrl;
        }
        play();
    }
}
