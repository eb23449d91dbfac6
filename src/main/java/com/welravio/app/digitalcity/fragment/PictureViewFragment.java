/*
 * Shows one summary as a swipeable full-screen picture gallery with a title, a per-image caption
 * and an "n/total" counter, plus actions to comment, like, share, open the follow list and go
 * back. The summary id comes from the host activity and the menu id from the fragment arguments;
 * getSummary fetches the summary over a Volley queue, and showSummary fills the views and hands
 * the image URL list to the gallery adapter. Selection changes are picked up through the gallery's
 * hierarchy-change callback, which refreshes the caption and counter. Like and comment requests
 * share the same queue, a progress dialog and a login flag stored in preferences; onDetach cancels
 * the queue and drops the references.
 */
package com.welravio.app.digitalcity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.SummaryFollowActivity;
import com.welravio.app.digitalcity.activity.SummaryImageActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.summary.GalleryItems;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.ShareCommon;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.ui.dialog.CommentDialog;
import com.welravio.app.digitalcity.ui.galleryview.GalleryAdapter;
import com.welravio.app.digitalcity.ui.galleryview.MyImageView;
import com.welravio.app.digitalcity.ui.galleryview.PicGallery;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own buttons, item taps on the gallery and child add/remove events on
 * the gallery, all registered in initView and onActivityCreated.
 */
@SuppressLint("NewApi")
public class PictureViewFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewGroup.OnHierarchyChangeListener {
    private PicGallery gallery;
    private RequestQueue mQueue;
    private GalleryAdapter mAdapter;
    private SummaryImageActivity mainActivity;
    private String summaryId;
    /**
     * Full image URLs in gallery order, so index i here matches mGalleryItems[i] and the adapter
     * position.
     */
    private List<String> mListUrl = new ArrayList<String>();
    private Summary mSummary;
    private TextView mTitleText, mSummaryText;
    private View mView;
    private RelativeLayout mContentLayout, mActionBarLayout;
    /**
     * Number of gallery items in the loaded summary, used as the denominator of the counter text.
     */
    private int mImageCount;
    private TextView mCountText;
    private int mPosition;
    private AutoLinearLayout mCommentButton, mLikeButton, mShareButton;
    /**
     * Gallery entries from the loaded summary; onChildViewRemoved indexes it by the gallery's
     * selected position to get each caption.
     */
    private GalleryItems[] mGalleryItems = null;
    private ImageView mBackButton;
    private TextView mFollowButton;
    /**
     * mFollowCountString holds the label shown on the follow button; mTitle is the summary title,
     * reused as the share title.
     */
    private String mFollowCountString, mTitle;
    /**
     * Progress dialog shown while a like or comment request runs; created once per attach and
     * dismissed in onDetach.
     */
    private Dialog mSendingDialog;
    private CommentDialog mCommentDialog;
    private View mEditView;
    /**
     * Menu id read from the arguments; sent with the summary request, passed to sharing, and the
     * value "presenter" hides the follow and edit views.
     */
    private String mMenuId;
    private AutoLinearLayout mEditLayout;
    /**
     * Whether the current user already liked this summary, read from preferences under userId +
     * summaryId + "_like" and set to true after a successful like.
     */
    private boolean mLikeStatus = false;
    /**
     * Content id from the summary response, filled only when Constants.APP_TYPE is 3; it then
     * replaces summaryId in the follow, like and comment requests.
     */
    private String mItemId;
    private LoadingView mLoadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The queue is created per attach and is stopped and released in onDetach, so every
        // request in this fragment is tied to one attach cycle.
        mQueue = Volley.newRequestQueue(activity);
        // The cast means this fragment can only be attached to a SummaryImageActivity; another
        // host throws ClassCastException here.
        mainActivity = (SummaryImageActivity) activity;
        // getArguments() must be non-null and should carry this key; a missing value leaves
        // mMenuId null, and showSummary later calls equalsIgnoreCase on it.
        mMenuId = getArguments().getString("INTENT_KEY_MENU_ID");
        mSendingDialog = UiUtil.getProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.summary_image_view, null);
        initView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The summary id is taken from the host activity at this point, so it must be available
        // there by the time the activity is created.
        summaryId = mainActivity.getSummaryId();

        String userId = PreferenceUtil.getInstance(getActivity()).getString(
                "preference_user_id");
        // The like flag is stored per user and summary, e.g. user "7" and summary "42" give the
        // key "742_like"; it defaults to false when nothing is stored.
        mLikeStatus = PreferenceUtil.getInstance(getActivity()).getBoolean(
                userId + summaryId + "_like", false);

        // The request is issued before the adapter is built; showSummary calls mAdapter.setData,
        // so the adapter must exist by the time data arrives, and it is assigned a few lines below
        // in this same method.
        getSummary(mView);
        gallery.setVerticalFadingEdgeEnabled(false);
        gallery.setHorizontalFadingEdgeEnabled(false);
        // Double taps go to MySimpleGesture, which toggles the zoom of the selected image.
        gallery.setDetector(new GestureDetector(getActivity(), new MySimpleGesture()));
        mAdapter = new GalleryAdapter(getActivity());
        gallery.setAdapter(mAdapter);
        gallery.setOnItemClickListener(this);
        // Child views are added and removed as the gallery scrolls, and onChildViewRemoved uses
        // that event to refresh the caption and counter for the newly selected item.
        gallery.setOnHierarchyChangeListener(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        gallery = null;
        mAdapter = null;
        mainActivity = null;
        mListUrl = null;
        // Cancelling and stopping the queue keeps pending summary, like and comment requests from
        // reaching callbacks that use fields nulled below.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mSendingDialog.dismiss();
        summaryId = null;

        mSummary = null;
        mTitleText = null;
        mSummaryText = null;
        mView = null;
        mContentLayout = null;
        mActionBarLayout = null;
        mCountText = null;
        mCommentButton = null;
        mLikeButton = null;
        mShareButton = null;
        mGalleryItems = null;
        mBackButton = null;
        mFollowButton = null;
        mMenuId = null;
    }

    private void initView(View view) {
        gallery = (PicGallery) view.findViewById(R.id.pic_summary_gallery);
        // The gallery is given the screen size held in static fields of SummaryImageActivity,
        // which must be set before this view is built.
        gallery.setScreenWidthAndHeight(SummaryImageActivity.screenWidth,
                SummaryImageActivity.screenHeight);
        mContentLayout = (RelativeLayout) view.findViewById(R.id.pic_summary_image_content);
        mSummaryText = (TextView) view.findViewById(R.id.pic_summary_image_txt);
        mTitleText = (TextView) view.findViewById(R.id.pic_summary_image_title);
        mCountText = (TextView) view.findViewById(R.id.pic_summary_image_count);
        // Each field is bound to a view id; onClick dispatches on the id, not the field, so the
        // view held in mShareButton (summary_send_commend) opens the comment dialog and the one in
        // mCommentButton (summary_send_share) shares.
        mShareButton = (AutoLinearLayout) view.findViewById(R.id.summary_send_commend);
        mLikeButton = (AutoLinearLayout) view.findViewById(R.id.summary_send_favorite);
        mCommentButton = (AutoLinearLayout) view.findViewById(R.id.summary_send_share);
        mShareButton.setOnClickListener(this);
        mLikeButton.setOnClickListener(this);
        mCommentButton.setOnClickListener(this);

        mActionBarLayout = (RelativeLayout) view.findViewById(R.id.pic_summary_image_actionbar);
        mBackButton = (ImageView) view.findViewById(R.id.pic_summary_image_back_txt);
        mFollowButton = (TextView) view.findViewById(R.id.pic_summary_image_followcount);
        // mEditLayout and mEditView refer to the same view; only mEditView is used, to hide it for
        // the "presenter" menu.
        mEditLayout = (AutoLinearLayout) view.findViewById(R.id.pic_summary_image_edittext);
        mEditView = view.findViewById(R.id.pic_summary_image_edittext);
        mBackButton.setOnClickListener(this);
        mFollowButton.setOnClickListener(this);

        mLoadingView = (LoadingView) mView.findViewById(R.id.id_summary_loading_view);
        mLoadingView.setBackgroundColor(Color.BLACK);
        // Brought to the front so the black loading view covers the gallery until showSummary sets
        // its status.
        mLoadingView.bringToFront();
    }

    public GalleryAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Loads the summary asynchronously and drives the loading view: status 1 when the request
     * starts, 0 before the data is shown, 2 on a "no_data" failure and 3 on a "net_error" failure.
     */
    private void getSummary(View view) {
        Provider<Summary> pvd = new Provider<Summary>();
        pvd.setOnProvderListener(new ProviderListener<Summary>() {

            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(final ProviderResult result) {
                String status = result.getStatus();
                if (status.equals("failure")) {
                    // A failure message other than "no_data" or "net_error" leaves the loading
                    // view unchanged.
                    if (result.getMessage().equals("no_data")) {
                        mLoadingView.setStatus(2);
                    } else if (result.getMessage().equals("net_error")) {
                        mLoadingView.setStatus(3);
                    }

                }
            }

            @Override
            public void onDataChanged(Summary data) {
                mLoadingView.setStatus(0);
                showSummary(data);
            }
        });
        String url = ConfigManager.instance().getUrlById("th.jx.feed.summary");
        url = FeedApi.getSummaryUrl(url, summaryId);
        // The third argument is passed as null for this request.
        String jsonValue = FeedApi.getSummaryJsonValue(mMenuId, summaryId, null);
        pvd.get(mQueue, url, jsonValue, Summary.class);
    }

    /**
     * Appends one full URL per item, in item order, without clearing the list first; the base URL
     * is looked up again for each item.
     */
    private void getImageUrls(GalleryItems[] items, List<String> list) {
        for (GalleryItems item : items) {
            String url = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
            String imageUrl = FeedApi.getImageUrl(url, item.getImageUrl());
            list.add(imageUrl);
        }

    }

    /**
     * Fills the views from a loaded summary; a null content object or a missing gallery array sets
     * loading status 2.
     */
    private void showSummary(Summary data) {

        // mSummary is stored before the detached check, so onClick's share branch can read it even
        // when the views are not updated.
        mSummary = data;
        if (isDetached()) {
            return;
        }
        final Summary.ContentData content = data.getContent();
        if (content == null) {
            mLoadingView.setStatus(2);
        } else {
            if (Constants.APP_TYPE == 3) {
                mItemId = content.getId();
            }
            // The like button is shown as selected only when the stored like flag is set and the
            // login flag is also true.
            if (mLikeStatus
                    && PreferenceUtil.getInstance(mainActivity).getBoolean(
                            "preference_key_is_login")) {
                mLikeButton.setSelected(true);
            }
            if (mTitleText != null) {
                mTitle = content.getTitle();
                mTitleText.setText(mTitle);
                mFollowButton.setVisibility(View.VISIBLE);
                if (Constants.APP_TYPE == 3) {
                    mFollowCountString = " 跟贴";
                } else {
                    // With APP_TYPE other than 3 the label includes the count, e.g. a follow count
                    // of 12 gives "12 跟贴"; with APP_TYPE 3 it has no number.
                    mFollowCountString = content.getFollowCount() + " 跟贴";
                }
                mFollowButton.setText(mFollowCountString);
                mFollowButton.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
                mGalleryItems = content.getGalleryItems();
                if (mGalleryItems != null) {
                    mImageCount = mGalleryItems.length;
                    // The adapter receives the whole URL list at once; mImageCount matches its
                    // size only while mListUrl started empty.
                    getImageUrls(mGalleryItems, mListUrl);
                    mAdapter.setData(mListUrl);
                } else {
                    mLoadingView.setStatus(2);
                }
                // Matched case-insensitively, so "Presenter" also hides the follow button and
                // makes the edit view invisible.
                if (mMenuId.equalsIgnoreCase("presenter")) {
                    mFollowButton.setVisibility(View.GONE);
                    mEditView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.summary_send_commend:
                showCommentDialog();
                break;
            // 收藏
            case R.id.summary_send_favorite: {

                // Only a like is ever sent: when mLikeStatus is false, !mLikeStatus is true, and
                // once liked, further taps do nothing.
                if (!mLikeStatus) {
                    sendFavorite(!mLikeStatus);
                }
                break;
            }
            // 跟帖
            case R.id.pic_summary_image_followcount: {
                Intent intent = new Intent(getActivity(), SummaryFollowActivity.class);
                // The follow list is opened for the content id when APP_TYPE is 3 and one was
                // received, otherwise for the summary id, always under the "diagram" menu.
                if (Constants.APP_TYPE == 3 && mItemId != null) {
                    intent.putExtra("INTENT_KEY_PARAM", mItemId);
                } else {
                    intent.putExtra("INTENT_KEY_PARAM", summaryId);
                }
                intent.putExtra("INTENT_KEY_MENU_ID", "diagram");
                startActivity(intent);
                break;
            }
            // 分享
            case R.id.summary_send_share: {
                String url = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                String imageUrl = null;
                // Relies on mSummary and its content having been set by showSummary before the
                // share view is tapped.
                GalleryItems[] items = mSummary.getContent().getGalleryItems();
                if (items != null && items.length > 0) {
                    int pos = gallery.getSelectedItemPosition();
                    // The image of the currently selected gallery position is shared; an empty
                    // array, an out-of-range position or a null image path leaves imageUrl null.
                    if (pos >= 0 && pos < items.length) {
                        imageUrl = items[pos].getImageUrl();
                        if (imageUrl != null) {
                            imageUrl = FeedApi.getImageUrl(url, imageUrl);
                        }
                    }
                }
                ShareCommon.getInstance().showShare(mainActivity, mTitle, mMenuId, summaryId, imageUrl,
                        mSummary.getContent().getDescription());
                break;
            }
            // 后退
            case R.id.pic_summary_image_back_txt: {
                mainActivity.finish();
                break;
            }
            default:
                break;
        }
    }

    private void showCommentDialog() {
        // The dialog and its send listener are created on first use and reused for later taps.
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(getActivity());
            mCommentDialog.setOnSendClickListener(new CommentDialog.OnSendClickListener() {

                @Override
                public void onSendClick(String string) {
                    sendComment(string);
                }
            });
        }
        mCommentDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One tap toggles the caption area and the action bar together, using the caption area's
        // visibility as the current state.
        int visibility = mContentLayout.getVisibility();
        if (visibility == View.GONE) {
            mContentLayout.setVisibility(View.VISIBLE);
            mActionBarLayout.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.GONE);
            mActionBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Reads the selection after the gallery has removed a child, then shows its caption and a
        // 1-based counter, e.g. position 2 of 10 images shows "3/10".
        mPosition = gallery.getSelectedItemPosition();
        String description = mGalleryItems[mPosition].getDescription();
        mSummaryText.setText(description);
        mCountText.setText((mPosition + 1) + "/" + mImageCount);
    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap zooms the selected image out to its minimum scale if it is above it,
            // otherwise in to its maximum; other view types are ignored but the tap is still
            // consumed.
            View view = gallery.getSelectedView();
            if (view instanceof MyImageView) {
                MyImageView zoomImageView = (MyImageView) view;
                if (zoomImageView.getScale() > zoomImageView.getMiniZoom()) {
                    zoomImageView.zoomTo(zoomImageView.getMiniZoom());
                } else {
                    zoomImageView.zoomTo(zoomImageView.getMaxZoom());
                }
            }
            return true;
        }
    };

    /**
     * Sends a like for this summary, or for mItemId when APP_TYPE is 3 and one was received; users
     * who are not logged in only get a toast.
     */
    private void sendFavorite(boolean isLike) {
        PreferenceUtil mPreference = PreferenceUtil.getInstance(mainActivity);
        boolean login = mPreference.getBoolean("preference_key_is_login");
        if (!login) {
            Toast.makeText(mainActivity, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            final String id = mPreference.getString("preference_user_id");
            String url = ConfigManager.instance().getUrlById("th.jx.app");
            String jsonValue = null;
            if (Constants.APP_TYPE == 3 && mItemId != null) {
                jsonValue = FeedApi.getSendFavoriteJsonValue("diagram", mItemId, id, isLike);
            } else {
                jsonValue = FeedApi.getSendFavoriteJsonValue("diagram", summaryId, id, isLike);
            }
            Provider<Summary> pvd = new Provider<Summary>();
            pvd.setOnProvderListener(new ProviderListener<Summary>() {

                @Override
                public void onGetStarted() {
                    mSendingDialog.show();
                }

                @Override
                public void onGetCompleted(ProviderResult result) {
                    mSendingDialog.dismiss();
                    // Network failures show a toast; a response that arrives is handled in
                    // onDataChanged, which checks the server status separately.
                    if (result.getStatus().equals("failure")) {
                        Toast.makeText(getActivity(), R.string.operater_error_check_net,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDataChanged(Summary data) {
                    if ("success".equals(data.getStatus())) {
                        mLikeStatus = true;
                        // The flag is saved under the summary id even when the request used
                        // mItemId, matching the key read in onActivityCreated.
                        PreferenceUtil.getInstance(getActivity()).setBoolean(
                                id + summaryId + "_like", true);
                        mLikeButton.setSelected(true);
                    } else {
                        Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            pvd.get(mQueue, url, jsonValue, Summary.class);
        }
    }

    /**
     * Posts a comment as a follow entry under the "diagram" menu; it requires the stored login
     * flag and non-empty text, showing a toast and sending nothing otherwise.
     */
    private void sendComment(String content) {
        PreferenceUtil mPreference = PreferenceUtil.getInstance(mainActivity);
        boolean login = mPreference.getBoolean("preference_key_is_login");
        if (!login) {
            Toast.makeText(mainActivity, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            final String id = mPreference.getString("preference_user_id");
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(mainActivity, "评论内容为空!", Toast.LENGTH_SHORT).show();
            } else {
                String url = ConfigManager.instance().getUrlById("th.jx.app");
                String jsonValue = null;
                if (Constants.APP_TYPE == 3 && mItemId != null) {
                    // Targets the content id when APP_TYPE is 3 and one was received, otherwise
                    // the summary id; the last argument is passed as null.
                    jsonValue = FeedApi.getSendFollowJsonValue("diagram", mItemId, id, content, null);
                } else {
                    jsonValue = FeedApi.getSendFollowJsonValue("diagram", summaryId, id, content,
                            null);
                }
                Provider<Summary> pvd = new Provider<Summary>();
                pvd.setOnProvderListener(new ProviderListener<Summary>() {

                    @Override
                    public void onGetStarted() {
                        mSendingDialog.show();
                    }

                    @Override
                    public void onGetCompleted(ProviderResult result) {
                        mSendingDialog.dismiss();
                        if (result.getStatus().equals("failure")) {
                            Toast.makeText(getActivity(), R.string.operater_error_check_net,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDataChanged(Summary data) {
                        if ("success".equals(data.getStatus())) {
                            Toast.makeText(getActivity(), "评论成功，详情请点击右上角跟帖",
                                    Toast.LENGTH_SHORT).show();
                            if (Constants.APP_TYPE != 3) {
                                // The new follow count from the response replaces the button label
                                // only when APP_TYPE is not 3, matching how showSummary builds
                                // that label.
                                mFollowButton.setText(data.getContent().getFollowCount() + " 跟贴");
                            }
                            // 获得积分
                            CreditManager.getInstance().sendAction("sendComment", getActivity());
                        } else {
                            Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                pvd.get(mQueue, url, jsonValue, Summary.class);
                // The soft keyboard is hidden right after the request is queued, before its result
                // arrives.
                UiUtil.hideSoftInput(getActivity());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the shared ShareCommon instance that this fragment is stopping.
        ShareCommon.getInstance().statusChange2Pause();
    }
}
