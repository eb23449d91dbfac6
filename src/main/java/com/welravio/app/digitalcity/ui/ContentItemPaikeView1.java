/*
 * Renders one feed post as a list row: author avatar and name, relative time, description, then
 * either one large image, a grid of up to nine thumbnails, or a video thumbnail with its download
 * state, plus a like line and up to three comment rows. The first updateView call looks up or
 * creates every child view and caches it in Holder; each later call only rebinds those views from
 * mParams, so the param must be set before updateView runs. Button and comment-row taps go to the
 * OnPostActionListener with the post id and this view's Integer tag as the row position. Image
 * taps open ImageBrowerActivity, and video taps drive MomentsDownloadManager using the item that
 * updateView registers.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.ImageBrowerActivity;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.base.InterfacePostItemSetListener;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.MomentsDownloadManager;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ContentItemPaikeView1 extends BaseViewGroup<ContentItem> implements View.OnClickListener, InterfacePostItemSetListener {

	protected Holder mHolder;
	private OnPostActionListener mListener;
	/**
	 * Side length in pixels of each square grid thumbnail, read from a dimension resource in the
	 * constructors.
	 */
	private int moreImageW = -1;
	/**
	 * Right and bottom margin in pixels applied to every grid thumbnail.
	 */
	private int imageMargin = -1;
	/**
	 * Prefix for avatar, thumbnail and video-poster URLs; which config key it comes from depends
	 * on Constants.APP_TYPE.
	 */
	private String mBaseUrl;

	/**
	 * Both constructors do the same setup; inflating with this as root makes the layout's views
	 * direct children, so findViewById in updateView finds them.
	 */
	public ContentItemPaikeView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_paiker1, this);

	}

	public ContentItemPaikeView1(Context context) {
		super(context);
		if (Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}
		moreImageW = context.getResources().getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_paiker1, this);
	}

	@Override
	public void setOnPostActionListener(OnPostActionListener listener) {
		mListener = listener;

	}

	@Override
	public void updateView() {
		super.updateView();
		Context context = getContext();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext()).getImageLoader();

		// One-time setup: creates the Holder, builds the dynamic grid and comment rows, and wires
		// the click listeners; a later call skips all of this and only rebinds data.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.head = (NetworkImageView) findViewById(R.id.content_item_post_image_iv);
			mHolder.head.setDefaultImageResId(R.drawable.ic_user);
			mHolder.head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Jumps to the author's page only when the post has a user and the param
					// allows head clicks; otherwise the tap does nothing.
					User user = mParams.getUser();
					if (user != null) {
						if (mParams.isHeadClickEnable()) {
							UiUtil.JumpToPersonCenter(getContext(), user.getuid());
						}

					}

				}
			});
			mHolder.tvUserName = (TextView) findViewById(R.id.content_item_post_username_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_item_post_time);
			mHolder.tvDesc = (TextView) findViewById(R.id.content_item_post_description_tv);
			mHolder.gridViewGroup = (GridLayout) findViewById(R.id.content_item_post_gridLayout);
			

			
			mHolder.image = (NetworkImageView) findViewById(R.id.content_item_post_imageview);
			mHolder.image.setDefaultImageResId(R.drawable.content_image_test2);
			mHolder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Text and image posts open the browser with all thumbnail names and no start
					// position. For video, the action depends on the download status: "over" plays
					// the local file as video/mp4, "wait" or "pause" starts the download, and
					// "loading" pauses it. Any other status, or no registered item, does nothing.
					if ("text".equals(mParams.getContentType()) || "image".equals(mParams.getContentType())) {
						Intent intentImage = new Intent(getContext(), ImageBrowerActivity.class);
						intentImage.putExtra("INTENT_KEY_PARAM", mParams.getThumbUrls());
						getContext().startActivity(intentImage);
					} else if ("video".equals(mParams.getContentType())) {

						String fileName = mParams.getVideoUrl();

						MomentsDownloadManager mm = MomentsDownloadManager.instance(getContext());

						DownLoadItem item = mm.getItem(fileName);
						if (item != null) {
							String status = item.getStatus();
							if (status.equalsIgnoreCase("over")) {

								Intent intent = new Intent(Intent.ACTION_VIEW);
								String type = "video/mp4";
								Uri uri = Uri.fromFile(new File(item.getPath()));
								intent.setDataAndType(uri, type);
								getContext().startActivity(intent);

							} else if (status.equalsIgnoreCase("wait")) {
								mm.downLoadItem(item);
							} else if (status.equalsIgnoreCase("loading")) {
								mm.pauseItem(item);
							} else if (status.equalsIgnoreCase("pause")) {
								mm.downLoadItem(item);
							}

						}

					}
				}
			});

			// Creates the nine grid cells once, all hidden. Each cell's id and tag are its index
			// 0–8, and the click handler reads the tag back as the gallery start position.
			for (int i = 0; i < 9; i++) {
				NetworkImageView view = new NetworkImageView(context);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setVisibility(View.GONE);
				view.setId(i);
				view.setDefaultImageResId(R.drawable.content_image_test2);

				view.setTag(i);

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						int pos = (Integer) v.getTag();
						Intent intentImage = new Intent(getContext(), ImageBrowerActivity.class);
						intentImage.putExtra("INTENT_KEY_PARAM", mParams.getThumbUrls());
						intentImage.putExtra("INTENT_KEY_GALLERY_POSITION", pos);
						getContext().startActivity(intentImage);

					}
				});

				// Each cell is a square of moreImageW, so a three-column grid needs 3 ×
				// (moreImageW + imageMargin) of width.
				ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(moreImageW, moreImageW);

				p.bottomMargin = imageMargin;
				p.rightMargin = imageMargin;
				GridLayout.LayoutParams params = new GridLayout.LayoutParams(p);

				view.setLayoutParams(params);
				mHolder.gridViewGroup.addView(view, params);

			}

			mHolder.btDel = (Button) findViewById(R.id.content_item_post_delete);
			mHolder.btDel.setOnClickListener(this);
			mHolder.btLike = (Button) findViewById(R.id.content_item_post_like);
			mHolder.btLike.setOnClickListener(this);
			mHolder.btReplay = (Button) findViewById(R.id.content_item_post_replay);
			mHolder.btReplay.setOnClickListener(this);
			mHolder.btShare = (Button) findViewById(R.id.content_item_post_share);
			mHolder.btShare.setOnClickListener(this);

			mHolder.listViewGroup = (ViewGroup) findViewById(R.id.content_item_post_list_group);
			mHolder.btReplay.setVisibility(View.GONE);
			// Three reusable comment rows. Each row's id is its index, which the click handler
			// uses to pick the matching entry from getHotFollows.
			for (int i = 0; i < 3; i++) {
				FollowItemView3 fv = new FollowItemView3(context);
				fv.setId(i);
				mHolder.listViewGroup.addView(fv);
				fv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							int index = v.getId();
							FollowItem item = mParams.getHotFollows()[index];
							// Reports a reply to a comment: passes the commenter's user, true, the
							// row position from this view's tag, and the comment index. The tag
							// must have been set to an Integer.
							mListener.onReplayClicked(mParams.getId(), item.getUser(), true, (Integer) getTag(), index);
						}

					}
				});
			}

			mHolder.tvLike = (TextView) findViewById(R.id.content_item_post_like_tv);
			mHolder.tvMore = (TextView) findViewById(R.id.content_item_post_more_tv);
			mHolder.tvMore.setOnClickListener(this);

			// 如果有点赞或有关注 则显示
			mHolder.followView = findViewById(R.id.content_item_post_follows_view);

			mHolder.devide1 = findViewById(R.id.content_item_post_devide1);
			mHolder.devide2 = findViewById(R.id.content_item_post_devide2);

			
			mHolder.tvInfo1 = (TextView) findViewById(R.id.id_download_item_title_tv1);
			mHolder.tvInfo2 = (TextView) findViewById(R.id.id_download_item_title_tv2);
			mHolder.viewMask = findViewById(R.id.id_download_item_image_mask);
			mHolder.viewPlay = findViewById(R.id.id_download_item_play);
			mHolder.viewInfo = findViewById(R.id.id_download_item_info);
		}
		if (mParams != null) {

			if (mParams.getUser() != null) {
				String imageName = mParams.getUser().getuHead();
				if (imageName != null && !imageName.equals("")) {
					String url = FeedApi.getImageUrl(mBaseUrl, imageName);
					mHolder.head.setImageUrl(url, imageLoader);
				} else {
					mHolder.head.setImageUrl(null, imageLoader);
				}

				String userName = mParams.getUser().getuName();
				if (userName != null && !"".equals(userName)) {
					mHolder.tvUserName.setVisibility(View.VISIBLE);
					mHolder.tvUserName.setText(userName);
				} else {
					mHolder.tvUserName.setVisibility(View.GONE);
				}
				// The delete button shows only when someone is logged in and the stored user id
				// equals the post author's uid.
				if (PreferenceUtil.getInstance(getContext()).getBoolean("preference_key_is_login")) {
					String uid = PreferenceUtil.getInstance(getContext()).getString("preference_user_id");
					if (uid.equals(mParams.getUser().getuid())) {
						mHolder.btDel.setVisibility(View.VISIBLE);
					} else {
						mHolder.btDel.setVisibility(View.GONE);
					}
				} else {
					mHolder.btDel.setVisibility(View.GONE);
				}
			}else{
				// With no author, the avatar, name and delete button are reset, so a recycled row
				// keeps nothing from its previous post.
				mHolder.head.setImageUrl(null, imageLoader);
				mHolder.tvUserName.setVisibility(View.GONE);
				mHolder.btDel.setVisibility(View.GONE);
			}
			// If TimeUtil cannot parse the date, the raw string is shown instead of the formatted
			// time.
			String time = mParams.getDate();
			if (time != null && !"".equals(time)) {
				mHolder.tvTime.setVisibility(View.VISIBLE);
				Date date = TimeUtil.strToDate(time);
				if (date != null) {
					String str = TimeUtil.getStandardDate(date.getTime());
					mHolder.tvTime.setText(str);
				} else {
					mHolder.tvTime.setText(time);
				}
			} else {
				mHolder.tvTime.setVisibility(View.GONE);

			}
			String desc = mParams.getDescription();
			if (desc != null && !"".equals(desc)) {
				mHolder.tvDesc.setVisibility(View.VISIBLE);
				mHolder.tvDesc.setText(desc);
			} else {
				mHolder.tvDesc.setVisibility(View.GONE);
			}
			User[] users = mParams.getLikeUser();
			if (users != null && users.length > 0) {
				// For likeCount 5 and liked users A and B, the text becomes "#_like_# (5)  A、B",
				// and the first eight characters are drawn as the ic_like image.
				String s = " (" + mParams.getLikeCount() + ")  ";
				String favoriteUserStr = getFavoriteUserStr(users);
				SpannableStringBuilder likeBuilderImage = new SpannableStringBuilder("#_like_#" + s + favoriteUserStr);
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_like);
				likeBuilderImage.setSpan(new ImageSpan(context, bmp), 0, "#_like_#".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.tvLike.setText(likeBuilderImage);
				mHolder.tvLike.setVisibility(View.VISIBLE);
			} else {
				mHolder.tvLike.setVisibility(View.GONE);
			}

			FollowItem[] items = mParams.getHotFollows();
			if (items != null && items.length > 0) {

				// Hides all three rows first, then shows the first min(3, items.length); with two
				// comments the third row stays hidden.
				int childCount = mHolder.listViewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					mHolder.listViewGroup.getChildAt(i).setVisibility(View.GONE);
				}
				int num = 0;
				if (items.length > 3) {
					num = 3;
				} else {
					num = items.length;
				}
				for (int i = 0; i < num; i++) {
					FollowItemView3 view = (FollowItemView3) mHolder.listViewGroup.getChildAt(i);
					view.setParam(items[i]);
					view.updateView();
					view.setVisibility(View.VISIBLE);
				}

				// The first divider separates the like line from the comments, so it is shown only
				// when both are present.
				if (users != null && users.length > 0) {
					mHolder.devide1.setVisibility(View.VISIBLE);
				} else {
					mHolder.devide1.setVisibility(View.GONE);
				}

				int followCount = mParams.getFollowCount();
				// For followCount 7, the "more" text is formatted with 7 − 3 = 4, the number of
				// comments not shown in the rows.
				if (followCount > 3) {
					String str = context.getResources().getString(R.string.follow_more);
					mHolder.tvMore.setText(String.format(str, (followCount - 3) + ""));
					mHolder.tvMore.setVisibility(View.VISIBLE);
					mHolder.devide2.setVisibility(View.VISIBLE);
				} else {
					mHolder.tvMore.setVisibility(View.GONE);
					mHolder.devide2.setVisibility(View.GONE);
				}

				mHolder.listViewGroup.setVisibility(View.VISIBLE);
			} else {
				mHolder.listViewGroup.setVisibility(View.GONE);
				mHolder.devide1.setVisibility(View.GONE);
				mHolder.tvMore.setVisibility(View.GONE);
				mHolder.devide2.setVisibility(View.GONE);
			}

			// 如果点赞或者评论为0 则不显示view
			if ((users == null || users.length == 0) && (items == null || items.length == 0)) {
				mHolder.followView.setVisibility(View.GONE);
			} else {
				mHolder.followView.setVisibility(View.VISIBLE);
			}

			// A null content type is handled like text or image.
			if (mParams.getContentType() == null || mParams.getContentType().equals("text") || mParams.getContentType().equals("image")) {
				String[] urls = mParams.getThumbUrls();
				if (urls != null && urls.length > 0) {

					// Hides every grid cell before showing only as many as there are URLs, so
					// cells from a previous post do not linger.
					int childCount = mHolder.gridViewGroup.getChildCount();
					for (int i = 0; i < childCount; i++) {
						mHolder.gridViewGroup.getChildAt(i).setVisibility(View.GONE);
					}

					int imageCount = urls.length;
					if (imageCount == 1) {// 如果图片个数为1 则显示图片不按 3*3的九宫格显示方式

						// A single image with a null type is set to "image" so that the large
						// image's click handler, which checks for "text" or "image", opens the
						// browser.
						if (mParams.getContentType() == null) {
							mParams.setContentType("image");
						}

						mHolder.gridViewGroup.setVisibility(View.GONE);
						mHolder.image.setVisibility(View.VISIBLE);
						String url = FeedApi.getImageUrl(mBaseUrl, urls[0]);
						mHolder.image.setImageUrl(url, imageLoader);

					} else {

						mHolder.gridViewGroup.setVisibility(View.VISIBLE);
						mHolder.image.setVisibility(View.GONE);

						// Also bounded by childCount, so only the first nine URLs are shown even
						// if there are more.
						for (int i = 0; i < imageCount && i < childCount; i++) {
							NetworkImageView view = (NetworkImageView) mHolder.gridViewGroup.getChildAt(i);
							String url = FeedApi.getImageUrl(mBaseUrl, urls[i]);
							view.setImageUrl(url, imageLoader);
							view.setVisibility(View.VISIBLE);
						}
					}

				} else {

					mHolder.gridViewGroup.setVisibility(View.GONE);
					mHolder.image.setVisibility(View.GONE);

				}

				mHolder.viewPlay.setVisibility(View.GONE);
				mHolder.viewMask.setVisibility(View.GONE);
				mHolder.viewInfo.setVisibility(View.GONE);

			} else if (mParams.getContentType() != null && mParams.getContentType().equals("video")) {

				mHolder.gridViewGroup.setVisibility(View.GONE);
				mHolder.image.setVisibility(View.VISIBLE);

				// Video posts show the poster in the large image view, with the mask, play icon
				// and progress overlaid according to the download item.
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.download.video");
				String fileName = mParams.getVideoUrl();

				// Null when the file name resolves outside the cache directory.
				String videoPath = getVideoCachePath(fileName);

				DownLoadItem item = MomentsDownloadManager.instance(getContext()).getItem(fileName);
				if (item == null) {

					// When the file name resolves outside the cache directory, no item is created.
					// The thumbnail is still loaded before the early return.
					if (videoPath == null) {
						mHolder.image.setImageUrl(mBaseUrl + mParams.getPictureUrl(), imageLoader);
						mHolder.viewPlay.setVisibility(View.GONE);
						mHolder.viewMask.setVisibility(View.GONE);
						mHolder.viewInfo.setVisibility(View.GONE);
						return;
					}

					// The first time a video is seen, a "wait" item is registered. Its download
					// URL has the form base?id=<post id>&file_name=<encoded
					// name>&category_id=<getDownloadCagegory()>.
					item = new DownLoadItem();

					item.setKey(fileName);
					item.setPath(videoPath);
					item.setStatus("wait");
					item.setDownloadSize(0);
					item.setTotalSize(mParams.getFileSize());
					item.setThumbnails(mBaseUrl + mParams.getPictureUrl());
					item.setUrl(baseUrl + "?id=" + mParams.getId() + "&file_name=" + Uri.encode(fileName) + "&category_id=" + getDownloadCagegory());
					item.setType("moments");

					MomentsDownloadManager.instance(getContext()).addDownloadItem(item);
				}

				String status = item.getStatus();
				// An item registered without a path gets the computed cache path.
				if (item.getPath() == null)
					item.setPath(videoPath);
				// A finished download shows the play icon and hides the mask and info with
				// INVISIBLE, which keeps their layout space.
				if (status.equalsIgnoreCase("over")) {
					mHolder.viewPlay.setVisibility(View.VISIBLE);
					mHolder.viewMask.setVisibility(View.INVISIBLE);
					mHolder.viewInfo.setVisibility(View.INVISIBLE);
				} else {
					mHolder.viewPlay.setVisibility(View.INVISIBLE);
					mHolder.viewMask.setVisibility(View.VISIBLE);
					mHolder.viewInfo.setVisibility(View.VISIBLE);
				}

				if (status.equalsIgnoreCase("pause")) {
					mHolder.tvInfo1.setText("暂停");
					mHolder.tvInfo2.setVisibility(View.VISIBLE);
				}
				if (status.equalsIgnoreCase("wait")) {
					mHolder.tvInfo1.setText("点击下载");
					mHolder.tvInfo2.setVisibility(View.GONE);
				}

				if (status.equalsIgnoreCase("loading")) {
					mHolder.tvInfo2.setVisibility(View.VISIBLE);
					// A zero total size is replaced by 102400 before the division below. For
					// example, 51200 bytes downloaded then shows "50%".
					if (item.getTotalSize() == 0) {
						item.setTotalSize(1024 * 100);
					}
					mHolder.tvInfo1.setText((item.getDownloadSize() * 100 / item.getTotalSize()) + "%");
				}

				// The size text is always refreshed, even when tvInfo2 is hidden for "wait".
				String size = Util.getSizeString(item.getDownloadSize());
				String total = Util.getSizeString(item.getTotalSize());
				mHolder.tvInfo2.setText(size + "/" + total);
				mHolder.image.setImageUrl(item.getThumbnails(), imageLoader);

			}
		}

	}

	/**
	 * Sent as category_id in the video download URL; a subclass can override it to download into
	 * another category.
	 */
	public String getDownloadCagegory() {
		return "paikervideo";
	}

	/**
	 * Returns the cache-dir path for fileName only when its canonical form lies inside the
	 * canonical cache directory; otherwise it returns null, as it also does on IOException.
	 * Appending the separator before startsWith stops a sibling directory that shares the prefix
	 * from matching. For example, "a.mp4" passes and "../x.mp4" returns null.
	 */
	private static String getVideoCachePath(String fileName) {
		String baseDir = String.valueOf(MyApplication.MOMENTS_VIDEO_CACHE_DIR);
		String path = MyApplication.MOMENTS_VIDEO_CACHE_DIR + "/" + fileName;
		try {
			String basePath = new File(baseDir).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			if (filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
				return path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Joins the user names with "、" and cuts the trailing one, so A and B give "A、B". The only
	 * caller passes a non-empty array.
	 */
	private String getFavoriteUserStr(User[] users) {

		StringBuilder builder = new StringBuilder();

		for (User u : users) {
			builder.append(u.getuName() + "、");
		}

		return builder.substring(0, builder.length() - 1);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.content_item_post_delete:
				mListener.onDeleteClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_replay:
				mListener.onReplayClicked(mParams.getId(), mParams.getUser(), false, (Integer) getTag(), -1);
				break;
			case R.id.content_item_post_like:
				mListener.onLikeClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_share:
				mListener.onShareClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_more_tv:
				mListener.onMoreClicked(mParams.getId(), (Integer) getTag());
				break;
			}
		}

	}

	/**
	 * View references looked up or created once in updateView and reused on every rebind.
	 */
	protected class Holder {
		NetworkImageView head;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDesc;

		GridLayout gridViewGroup;
		NetworkImageView image;

		Button btDel;
		Button btReplay;
		Button btLike;
		Button btShare;
		ViewGroup listViewGroup;
		TextView tvLike;
		TextView tvMore;

		View followView;
		View devide1;
		View devide2;
		
		
		TextView tvInfo1;
		TextView tvInfo2;
		View viewPlay;
		View viewInfo;
		View viewMask;
	}

}
