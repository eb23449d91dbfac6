/*
 * Renders one feed post in a reusable view group and turns taps into listener callbacks or
 * activity launches. The post shows an avatar, name, time, description, a like line, up to three
 * hot follow rows, and either images or a downloadable video. The constructors resolve the image
 * base URL and pixel sizes and inflate the layout. updateView builds the Holder of child views on
 * its first call and then rebinds them from mParams on every call, so reused views are reset each
 * time. Button and follow-row taps go to the listener given to setOnPostActionListener, while
 * image taps open ImageBrowerActivity or drive MomentsDownloadManager.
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

/**
 * Listener callbacks cast getTag() to Integer, so the owner must set an Integer tag on this view
 * before any button or follow row can be tapped.
 */
public class ContentItemPostView extends BaseViewGroup<ContentItem> implements
		View.OnClickListener, InterfacePostItemSetListener {
	/**
	 * Caches child views found in, or added to, the inflated layout, so updateView looks them up
	 * only once.
	 */
	protected class Holder {
		NetworkImageView head;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDesc;
		GridLayout gridViewGroup;
		NetworkImageView image;
		Button btLike;
		Button btDel;
		Button btReplay;
		Button btShare;
		ViewGroup listViewGroup;
		TextView tvLike;
		TextView tvMore;

		View followView;

		View devide1;
		View devide2;

		View viewMask;
		View viewPlay;
		View viewInfo;
		TextView tvInfo1;
		TextView tvInfo2;
	}

	protected Holder mHolder;
	private OnPostActionListener mListener;
	private String mBaseUrl;

	/**
	 * Width and height in pixels of each grid thumbnail, read from resources in the constructor;
	 * it holds -1 only before that.
	 */
	private int moreImageW = -1;

	/**
	 * Bottom and right margin in pixels applied to each grid thumbnail.
	 */
	private int imageMargin = -1;

	public ContentItemPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses the ".sub" image URL entry when Constants.APP_TYPE equals 3 and the plain entry
		// otherwise; FeedApi.getImageUrl later joins this base with image names.
		if (Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images");
		}
		moreImageW = context
				.getResources()
				.getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context
				.getResources()
				.getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		// Inflating with this view as root attaches the layout's children directly, which is why
		// updateView can find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.content_item_post, this);
	}

	/**
	 * Does the same setup as the attribute constructor, for views created in code.
	 */
	public ContentItemPostView(Context context) {
		super(context);
		if (Constants.APP_TYPE == 3) {
			mBaseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images.sub");
		} else {
			mBaseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images");
		}
		moreImageW = context
				.getResources()
				.getDimensionPixelSize(R.dimen.content_post_image_more);
		imageMargin = context
				.getResources()
				.getDimensionPixelSize(R.dimen.content_post_gridLayout_margin);
		LayoutInflater.from(context).inflate(R.layout.content_item_post, this);
	}

	@Override
	public void setOnPostActionListener(OnPostActionListener listener) {
		mListener = listener;
	}

	@Override
	public void updateView() {
		super.updateView();
		Context context = getContext();
		ImageLoader imageLoader = ((MyApplication) getContext().getApplicationContext())
				.getImageLoader();
		// Runs once per view; later calls skip straight to rebinding the current mParams.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.head = (NetworkImageView) findViewById(R.id.content_item_post_image_iv);
			mHolder.head.setDefaultImageResId(R.drawable.ic_user);
			mHolder.head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mParams is read at tap time, so the click acts on whichever post is bound
					// now; the jump needs both a user and head clicks enabled.
					User user = mParams.getUser();
					if (user != null && mParams.isHeadClickEnable()) {
						UiUtil.JumpToPersonCenter(getContext(),user.getuid());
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

					// Text and image posts open the browser with every thumbnail name and no
					// position extra, so it starts at its default position, unlike grid taps.
					if ("text".equals(mParams.getContentType())
							|| "image".equals(mParams.getContentType())) {
						Intent intentImage = new Intent(getContext(),
								ImageBrowerActivity.class);
						intentImage.putExtra(
								"INTENT_KEY_PARAM",
								mParams.getThumbUrls());
						getContext().startActivity(intentImage);
					} else if ("video".equals(mParams.getContentType())) {
						// 本地播放视频
						String fileName = mParams.getVideoUrl();
						MomentsDownloadManager mm = MomentsDownloadManager
								.instance(getContext());
						// updateView's video branch registers an item for this file name, so after
						// a bind the lookup normally finds one.
						DownLoadItem item = mm.getItem(fileName);
						if (item != null) {
							final String status = item.getStatus();
							// A tap acts on the status: "over" plays the local file as video/mp4,
							// "wait" or "pause" starts the download, "loading" pauses it, and any
							// other status does nothing.
							if (status.equalsIgnoreCase("over")) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								//播放视频
								String type = "video/mp4";
								Uri uri = Uri.fromFile(new File(item.getPath()));
								intent.setDataAndType(uri, type);
								getContext()
										.startActivity(
												intent);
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

			// Nine thumbnail slots are created once; updateView fills at most nine, so further
			// thumbnail names are not shown in the grid.
			for (int i = 0; i < 9; i++) {
				NetworkImageView view = new NetworkImageView(context);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setVisibility(View.GONE);
				view.setId(i);
				view.setDefaultImageResId(R.drawable.content_image_test2);
				// The tag carries the slot index, which the click handler sends as the gallery
				// start position.
				view.setTag(Integer.valueOf(i));
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						Intent intentImage = new Intent(getContext(),
								ImageBrowerActivity.class);
						intentImage.putExtra(
								"INTENT_KEY_PARAM",
								mParams.getThumbUrls());
						intentImage.putExtra(
								"INTENT_KEY_GALLERY_POSITION",
								pos);
						getContext().startActivity(intentImage);
					}
				});
				// For example, a 100 px dimension and an 8 px margin give each cell 100 by 100 px
				// with 8 px below and to the right.
				MarginLayoutParams p = new MarginLayoutParams(moreImageW,
						moreImageW);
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

			// Creates three reply rows whose ids 0 to 2 index getHotFollows() on tap, matching the
			// order in which updateView fills them.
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
							// Passes true and the row index, whereas the reply button in onClick
							// passes false and -1.
							mListener.onReplayClicked(mParams.getId(),
									item.getUser(), true,
									(Integer) getTag(), index);
						}
					}
				});
			}

			mHolder.tvLike = (TextView) findViewById(R.id.content_item_post_like_tv);
			mHolder.tvMore = (TextView) findViewById(R.id.content_item_post_more_tv);
			mHolder.tvMore.setOnClickListener(this);

			mHolder.followView = findViewById(R.id.content_item_post_follows_view);
			mHolder.devide1 = findViewById(R.id.content_item_post_devide1);
			mHolder.devide2 = findViewById(R.id.content_item_post_devide2);

			// ======video ====
			mHolder.tvInfo1 = (TextView) findViewById(R.id.id_download_item_title_tv1);
			mHolder.tvInfo2 = (TextView) findViewById(R.id.id_download_item_title_tv2);

			mHolder.viewMask = findViewById(R.id.id_download_item_image_mask);
			mHolder.viewPlay = findViewById(R.id.id_download_item_play);
			mHolder.viewInfo = findViewById(R.id.id_download_item_info);
			// === end ===
		}
		if (mParams != null) {

			// Clears the avatar first, so a reused view does not keep the previous post's picture
			// when this post has no head image name.
			mHolder.head.setImageUrl(null, imageLoader);
			if (mParams.getUser() != null) {
				String imageName = mParams.getUser().getuHead();
				if (imageName != null && !imageName.equals("")) {
					String url = FeedApi.getImageUrl(mBaseUrl, imageName);
					mHolder.head.setImageUrl(url, imageLoader);
				}
				String userName = mParams.getUser().getuName();
				if (userName == null || "".equals(userName)) {
					mHolder.tvUserName.setVisibility(GONE);
				} else {
					mHolder.tvUserName.setVisibility(VISIBLE);
					mHolder.tvUserName.setText(userName);
				}
				// The delete button shows only when the login flag is set and the stored user id
				// equals the author's uid.
				if (PreferenceUtil.getInstance(getContext()).getBoolean(
						"preference_key_is_login")) {
					String uid = PreferenceUtil.getInstance(getContext())
							.getString("preference_user_id");
					if (uid.equals(mParams.getUser().getuid())) {
						// 显示删除
						mHolder.btDel.setVisibility(VISIBLE);
					} else {
						mHolder.btDel.setVisibility(GONE);
					}
				} else {
					mHolder.btDel.setVisibility(GONE);
				}
			} else {
				mHolder.tvUserName.setVisibility(GONE);
				mHolder.btDel.setVisibility(GONE);
			}
			String time = mParams.getDate();
			if (time == null || "".equals(time)) {
				mHolder.tvTime.setVisibility(GONE);
			} else {
				mHolder.tvTime.setVisibility(VISIBLE);
				// When the date string cannot be parsed, the raw string is shown instead of the
				// formatted one.
				Date date = TimeUtil.strToDate(time);
				if (date != null) {
					String str = TimeUtil.getStandardDate(date.getTime());
					mHolder.tvTime.setText(str);
				} else {
					mHolder.tvTime.setText(time);
				}
			}
			String desc = mParams.getDescription();
			if (desc == null || "".equals(desc)) {
				mHolder.tvDesc.setVisibility(GONE);
			} else {
				mHolder.tvDesc.setVisibility(VISIBLE);
				mHolder.tvDesc.setText(desc);
			}
			User[] users = mParams.getLikeUser();
			if (users != null && users.length > 0) {
				// Example: two likers named A and B with a like count of 2 give the icon, then "
				// (2)  ", then "A、B".
				String s = " (" + mParams.getLikeCount() + ")  ";
				String favoriteUserStr = getFavoriteUserStr(users);
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_like);
				// the "#_like_#" placeholder is replaced by the like icon
				SpannableStringBuilder likeBuilderImage = new SpannableStringBuilder(
						"#_like_#" + s + favoriteUserStr);
				likeBuilderImage.setSpan(new ImageSpan(context, bmp), 0,
						"#_like_#".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.tvLike.setText(likeBuilderImage);
				mHolder.tvLike.setVisibility(VISIBLE);
			} else {
				mHolder.tvLike.setVisibility(GONE);
			}

			FollowItem[] items = mParams.getHotFollows();
			if (items != null && items.length > 0) {
				// Hides every row first, so rows left over from a post with more follows do not
				// stay visible.
				int childCount = mHolder.listViewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					mHolder.listViewGroup.getChildAt(i).setVisibility(GONE);
				}
				int num;
				// The cap of 3 matches the three rows created during setup.
				if (items.length > 3) {
					num = 3;
				} else {
					num = items.length;
				}

				for (int i = 0; i < num; i++) {
					FollowItemView3 view = (FollowItemView3) mHolder.listViewGroup
							.getChildAt(i);
					view.setParam(items[i]);
					view.updateView();
					view.setVisibility(VISIBLE);
				}

				// The first divider appears only when a like line and reply rows are both shown.
				if (users != null && users.length > 0) {
					mHolder.devide1.setVisibility(VISIBLE);
				} else {
					mHolder.devide1.setVisibility(GONE);
				}
				int followCount = mParams.getFollowCount();

				// Example: a follow count of 5 puts follow_more formatted with "2" in tvMore, the
				// replies beyond the three shown.
				if (followCount > 3) {
					String str = context.getResources().getString(
							R.string.follow_more);
					mHolder.tvMore.setText(String.format(str, (followCount - 3)
							+ ""));
					mHolder.tvMore.setVisibility(VISIBLE);
					mHolder.devide2.setVisibility(VISIBLE);
				} else {
					mHolder.tvMore.setVisibility(GONE);
					mHolder.devide2.setVisibility(GONE);
				}
				mHolder.listViewGroup.setVisibility(VISIBLE);
			} else {
				mHolder.listViewGroup.setVisibility(GONE);
				mHolder.devide1.setVisibility(GONE);
				mHolder.tvMore.setVisibility(GONE);
				mHolder.devide2.setVisibility(GONE);
			}

			// The whole follow area is hidden only when there are neither likers nor hot follows.
			if ((users == null || users.length == 0)
					&& (items == null || items.length == 0)) {
				mHolder.followView.setVisibility(GONE);
			} else {
				mHolder.followView.setVisibility(VISIBLE);
			}

			// A null content type is handled like text or image.
			if (mParams.getContentType() == null
					|| mParams.getContentType().equals("text")
					|| mParams.getContentType().equals("image")) {
				String[] urls = mParams.getThumbUrls();

				if (urls != null && urls.length > 0) {
					// gridview
					int childCount = mHolder.gridViewGroup.getChildCount();
					for (int i = 0; i < childCount; i++) {
						mHolder.gridViewGroup.getChildAt(i).setVisibility(GONE);
					}
					int imageCount = urls.length;
					// A single image uses the large image view; setting the type to "image" when
					// it is null lets that view's click handler open the browser, since it only
					// matches "text" or "image".
					if (imageCount == 1) {
						if (mParams.getContentType() == null) {
							mParams.setContentType("image");
						}
						mHolder.gridViewGroup.setVisibility(GONE);
						mHolder.image.setVisibility(VISIBLE);
						String url = FeedApi.getImageUrl(mBaseUrl, urls[0]);
						mHolder.image.setImageUrl(url, imageLoader);
					} else {
						mHolder.gridViewGroup.setVisibility(VISIBLE);
						mHolder.image.setVisibility(GONE);
						// Bounded by both counts, so at most nine thumbnails appear even when more
						// names exist.
						for (int i = 0; i < imageCount && i < childCount; i++) {
							NetworkImageView view = (NetworkImageView) mHolder.gridViewGroup
									.getChildAt(i);
							String url = FeedApi.getImageUrl(mBaseUrl, urls[i]);
							view.setImageUrl(url, imageLoader);
							view.setVisibility(VISIBLE);
						}
					}

				} else {
					mHolder.gridViewGroup.setVisibility(GONE);
					mHolder.image.setVisibility(GONE);
				}

				mHolder.viewPlay.setVisibility(GONE);
				mHolder.viewMask.setVisibility(GONE);
				mHolder.viewInfo.setVisibility(GONE);

			} else if (mParams.getContentType().equals("video")) {

				// video type
				mHolder.gridViewGroup.setVisibility(GONE);
				// A video shows its thumbnail in the large image view, with overlays that reflect
				// the download status.
				mHolder.image.setVisibility(VISIBLE);
				String baseUrl = ConfigManager.instance().getUrlById(
						"th.jx.feed.download.video");
				String fileName = mParams.getVideoUrl();
				DownLoadItem item = MomentsDownloadManager
						.instance(getContext()).getItem(fileName);

				// 如果当前下载列表不存在
				if (item == null) {
					// The first time a video is bound, a new item is registered with status
					// "wait", no bytes downloaded and the post's file size as the total, so later
					// taps find it.
					item = new DownLoadItem();
					item.setKey(fileName);
					item.setPath(getVideoCachePath(fileName));
					item.setStatus("wait");
					item.setDownloadSize(0);
					item.setTotalSize(mParams.getFileSize());
					item.setThumbnails(mBaseUrl + mParams.getPictureUrl());
					// The download URL is the video download base with the post id, the encoded
					// file name and getDownloadCagegory() as query parameters.
					item.setUrl(baseUrl + "?id=" + mParams.getId()
							+ "&file_name=" + Uri.encode(fileName) + "&category_id="
							+ getDownloadCagegory());
					item.setType("moments");
					MomentsDownloadManager.instance(getContext())
							.addDownloadItem(item);
				}
				String status = item.getStatus();
				// Fills in a cache path for an item that was registered without one, so playback
				// has a file to open.
				if (item.getPath() == null) {
					item.setPath(getVideoCachePath(fileName));
				}
				// A finished download shows the play icon; other statuses show the mask and info.
				// INVISIBLE keeps their layout space.
				if (status.equalsIgnoreCase("over")) {
					mHolder.viewPlay.setVisibility(VISIBLE);
					mHolder.viewMask.setVisibility(INVISIBLE);
					mHolder.viewInfo.setVisibility(INVISIBLE);
				} else {
					// 下载状态
					mHolder.viewPlay.setVisibility(INVISIBLE);
					mHolder.viewMask.setVisibility(VISIBLE);
					mHolder.viewInfo.setVisibility(VISIBLE);
				}
				// 下载状态
				if (status.equalsIgnoreCase("pause")) {
					mHolder.tvInfo1.setText("暂停");
					mHolder.tvInfo2.setVisibility(VISIBLE);
				}
				if (status.equalsIgnoreCase("wait")) {
					mHolder.tvInfo1.setText("点击下载");
					mHolder.tvInfo2.setVisibility(GONE);
				}
				if (status.equalsIgnoreCase("loading")) {
					mHolder.tvInfo2.setVisibility(VISIBLE);
					// A total of 0 is replaced by 102400 before dividing. Example: 51200
					// downloaded of 102400 shows "50%".
					if (item.getTotalSize() == 0) {
						item.setTotalSize(100 * 1024);
					}
					mHolder.tvInfo1.setText(item.getDownloadSize() * 100
							/ item.getTotalSize()
							+ "%");
				}
				// 总量
				String size = Util.getSizeString(item.getDownloadSize());
				String total = Util.getSizeString(item.getTotalSize());
				mHolder.tvInfo2.setText(size + "/" + total);
				mHolder.image.setImageUrl(item.getThumbnails(), imageLoader);
			}
		}
	}

	/**
	 * Sent as the category_id query parameter of the download URL; being public and non-final,
	 * subclasses can return another value.
	 */
	public String getDownloadCagegory() {
		return "momentsvideo";
	}

	/**
	 * Returns dir plus fileName when its canonical path stays under the canonical cache dir.
	 * Otherwise, or when resolving throws, it keeps only the last name part with ".." replaced by
	 * "_". Example: "a.mp4" gives dir/a.mp4, while "../x.mp4" resolves outside dir and gives
	 * dir/x.mp4.
	 */
	private static String getVideoCachePath(String fileName) {
		String dir = MyApplication.MOMENTS_VIDEO_CACHE_DIR + "/";
		String path = dir + fileName;
		try {
			String base = new File(dir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			if (new File(path).getCanonicalPath().startsWith(base)) {
				return path;
			}
		} catch (IOException e) {
			// fall back to the plain file name below
		}
		return dir + new File(String.valueOf(fileName)).getName().replace("..", "_");
	}

	/**
	 * Joins liker names, each followed by "、", then drops the trailing separator. It needs at
	 * least one user, which updateView checks before calling.
	 */
	private String getFavoriteUserStr(User[] users) {
		StringBuilder builder = new StringBuilder();
		for (User u : users) {
			builder.append(u.getuName() + "、");
		}
		String s =  builder.substring(0, builder.length() - 1);
		return s;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens without a listener; otherwise the tapped view's id picks the callback,
		// each getting the post id and this view's tag.
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.content_item_post_delete:
				mListener.onDeleteClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_like:
				mListener.onLikeClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_replay:
				// 评论
				mListener.onReplayClicked(mParams.getId(), mParams.getUser(),
						false, (Integer) getTag(), -1);
				break;
			case R.id.content_item_post_share:
				mListener.onShareClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_more_tv:
				mListener.onMoreClicked(mParams.getId(), (Integer) getTag());
				break;
			default:
				break;
			}
		}
	}
}
