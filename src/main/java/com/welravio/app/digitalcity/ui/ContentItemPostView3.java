/*
 * Renders a compact post card: avatar, name, time, text, reply and like counts, and media chosen
 * by the post type. As in ContentItemPostView2, updateView builds a Holder of child views on its
 * first call and rebinds them from mParams on every call. "text" and "image" posts show one large
 * image for a single thumbnail or a grid of up to nine for several. "video" posts show the first
 * thumbnail as a cover with a play overlay. No click handling is set up here.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.util.Date;

public class ContentItemPostView3 extends BaseViewGroup<ContentItem> {
	/**
	 * Null until the first updateView call, which fills it once.
	 */
	protected Holder mHolder;

	private class Holder {
		TextView tvContent;
		TextView tvUserName;
		NetworkImageView ivHeadImage;
		TextView tvTime;
		TextView tvReplay;
		TextView tvLike;
		GridLayout gridViewGroup;
		NetworkImageView image;
		NetworkImageView videoImage;
		View viewPlay;
	}

	/**
	 * Grid cell side length and the right and bottom gap between cells, in pixels, read from
	 * dimens in both constructors.
	 */
	private int moreImageW = -1;
	private int imageMargin = -1;
	/**
	 * Server prefix joined with avatar and thumbnail names through FeedApi.getImageUrl.
	 */
	private String mBaseUrl;

	public ContentItemPostView3(Context context) {
		super(context);
		mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");

		moreImageW = context.getResources().getDimensionPixelSize(
				R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(
				R.dimen.content_post_gridLayout_margin);

		LayoutInflater.from(context).inflate(R.layout.content_item_post_view3,
				this);
	}

	public ContentItemPostView3(Context context, AttributeSet attrs) {
		super(context, attrs);

		moreImageW = context.getResources().getDimensionPixelSize(
				R.dimen.content_post_image_more);
		imageMargin = context.getResources().getDimensionPixelSize(
				R.dimen.content_post_gridLayout_margin);

		LayoutInflater.from(context).inflate(R.layout.content_item_post_view3,
				this);
	}

	@Override
	public void updateView() {
		super.updateView();
		final Context context = getContext();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (null == mHolder) {
			mHolder = new Holder();
			mHolder.tvContent = (TextView) this
					.findViewById(R.id.content_item_post3_content);
			mHolder.tvUserName = (TextView) this
					.findViewById(R.id.content_item_post3_username);
			mHolder.ivHeadImage = (NetworkImageView) this
					.findViewById(R.id.content_item_post3_head_image);
			mHolder.ivHeadImage.setDefaultImageResId(R.drawable.btn_usercenter);
			mHolder.tvTime = (TextView) this
					.findViewById(R.id.content_item_post3_time);
			mHolder.tvReplay = (TextView) this
					.findViewById(R.id.content_item_post3_replay);
			mHolder.tvLike = (TextView) this
					.findViewById(R.id.content_item_post3_like);
			mHolder.gridViewGroup = (GridLayout) this
					.findViewById(R.id.content_item_post3_gridLayout);
			mHolder.image = (NetworkImageView) this
					.findViewById(R.id.content_item_post3_imageview);
			mHolder.image.setDefaultImageResId(R.drawable.content_image_test2);
			mHolder.videoImage = (NetworkImageView) this
					.findViewById(R.id.content_item_post3_video);
			mHolder.videoImage.setDefaultImageResId(R.drawable.content_image_test);
			mHolder.viewPlay = (ImageView) this
					.findViewById(R.id.id_download_item_play);

			// Nine square cells are created once, hidden, with id and tag equal to their index.
			// Binding shows only as many cells as there are thumbnails.
			final int MAX_IMAGE_COUNT = 9;
			for (int i = 0; i < MAX_IMAGE_COUNT; i++) {
				NetworkImageView image = new NetworkImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setVisibility(View.GONE);
				image.setId(i);
				image.setDefaultImageResId(R.drawable.content_image_test2);
				image.setTag(i);
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(moreImageW,
						moreImageW);
				params.bottomMargin = imageMargin;
				params.rightMargin = imageMargin;
				// Building the GridLayout params from MarginLayoutParams keeps the cell size and
				// the right and bottom margins set above.
				GridLayout.LayoutParams steLp = new GridLayout.LayoutParams(
						params);
				image.setLayoutParams(steLp);
				mHolder.gridViewGroup.addView(image, steLp);
			}
			mHolder.viewPlay = this.findViewById(R.id.id_download_item_play);
		}

		// With no bound item, every view keeps whatever it showed before.
		if (null != mParams) {

			// 头像和姓名
			if (null != mParams.getUser()) {

				String userHead = mParams.getUser().getuHead();
				if (!TextUtils.isEmpty(userHead)) {
					String url = FeedApi.getImageUrl(mBaseUrl, userHead);
					mHolder.ivHeadImage.setImageUrl(url, imageLoader);
				} else {
					// With no avatar name, the default drawable is set directly and no URL is
					// requested.
					mHolder.ivHeadImage.setImageResource(R.drawable.btn_usercenter);
				}

				String userName = mParams.getUser().getuName();
				if (null != userName && !"".equals(userName)) {

					mHolder.tvUserName.setVisibility(View.VISIBLE);
					mHolder.tvUserName.setText(userName);
				} else {
					// A missing name shows a single space.
					mHolder.tvUserName.setText(" ");
				}
			} else {
				mHolder.ivHeadImage.setImageUrl(null, imageLoader);
				mHolder.tvUserName.setText(" ");
			}

			// 发表时间
			String time = mParams.getDate();
			if (null != time && !"".equals(time)) {
				mHolder.tvTime.setVisibility(View.VISIBLE);
				Date date = TimeUtil.strToDate(time);
				if (null != date) {
					String str = TimeUtil.getStandardDate(date.getTime());
					mHolder.tvTime.setText(str);
				} else {
					mHolder.tvTime.setText(time);
				}
			} else {
				mHolder.tvTime.setVisibility(View.GONE);
			}

			// 内容
			String desc = mParams.getContent();
			if (null != desc && !"".equals(desc)) {
				mHolder.tvContent.setVisibility(View.VISIBLE);
				mHolder.tvContent.setText(desc);

			} else {
				mHolder.tvContent.setVisibility(View.GONE);
			}

			// 评论数量
			String answerNum = mParams.getResponseCount();
			// Both counts are shown with a leading space and hidden when the value is null or
			// empty.
			if (!TextUtils.isEmpty(answerNum)) {
				mHolder.tvReplay.setVisibility(View.VISIBLE);
				mHolder.tvReplay.setText(" " + answerNum);
			} else {
				mHolder.tvReplay.setVisibility(View.GONE);
			}

			// 赞数量
			String likeNum = mParams.getLikeCount();
			if (!TextUtils.isEmpty(likeNum)) {
				mHolder.tvLike.setVisibility(View.VISIBLE);
				mHolder.tvLike.setText(" " + likeNum);
			} else {
				mHolder.tvLike.setVisibility(View.GONE);
			}

			// The type chooses the media layout. A type other than "text", "image" or "video"
			// leaves the media views as they were.
			if (mParams.getType().equals("text")
					|| mParams.getType().equals("image")) {
				mHolder.videoImage.setVisibility(View.GONE);

				String[] urls = mParams.getThumbUrls();
				if (null != urls && urls.length > 0) {
					// All nine cells are hidden before the first num are filled. With 4
					// thumbnails, cells 0–3 appear; with 12, num is capped at 9.
					int childCount = mHolder.gridViewGroup.getChildCount();
					for (int i = 0; i < childCount; i++) {
						mHolder.gridViewGroup.getChildAt(i).setVisibility(
								View.GONE);
					}
					// only as many images as the grid has child views
					int num = urls.length;
					if (num > childCount) {
						num = childCount;
					}

					// Exactly one thumbnail uses the single large image and hides the grid.
					if (num == 1) {

						if (mParams.getType() == null) {
							mParams.setType("image");
						}
						mHolder.gridViewGroup.setVisibility(View.GONE);
						mHolder.image.setVisibility(View.VISIBLE);
						String url = FeedApi.getImageUrl(mBaseUrl, urls[0]);
						mHolder.image.setImageUrl(url, imageLoader);
					} else {
						mHolder.gridViewGroup.setVisibility(View.VISIBLE);
						mHolder.image.setVisibility(View.GONE);
						for (int i = 0; i < num; i++) {
							NetworkImageView view = (NetworkImageView) mHolder.gridViewGroup
									.getChildAt(i);
							String url = FeedApi.getImageUrl(mBaseUrl, urls[i]);
							view.setImageUrl(url, imageLoader);

							view.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// With no thumbnails, the grid and the single image are both hidden.
					mHolder.gridViewGroup.setVisibility(View.GONE);
					mHolder.image.setVisibility(View.GONE);
				}

				mHolder.viewPlay.setVisibility(View.GONE);

			} else if (mParams.getType().equals("video")) {

				mHolder.image.setVisibility(View.GONE);
				mHolder.videoImage.setVisibility(View.VISIBLE);
				mHolder.gridViewGroup.setVisibility(View.GONE);
				mHolder.viewPlay.setVisibility(View.VISIBLE);

				String[] urls = mParams.getThumbUrls();
				// The first thumbnail becomes the cover. With none, the default drawable is shown.
				if (null != urls && urls.length > 0) {
					String pictureUrl = FeedApi
							.getImageUrl(mBaseUrl, urls[0]);

					mHolder.videoImage.setImageUrl(pictureUrl, imageLoader);
				} else {
					mHolder.videoImage.setImageResource(R.drawable.content_image_test);
				}
			}
		}
	}

}
