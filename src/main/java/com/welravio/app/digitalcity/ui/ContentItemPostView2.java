/*
 * Renders one content post in a list: the author's avatar and name, a relative time, a
 * description, a sideways-scrolling thumbnail gallery, like and reply counts, up to three preview
 * reply rows and a section that expands and collapses. On its first call, updateView looks up the
 * child views and stores them in a Holder. On every call it rebinds all of them from mParams, so
 * one view can be reused for different items. Button and row clicks go to the OnPostActionListener
 * with the post id and the Integer held in this view's tag. Thumbnail taps open
 * ImageBrowerActivity directly.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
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
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;
import com.welravio.app.digitalcity.widget.GalleryFlow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentItemPostView2 extends BaseViewGroup<ContentItem> implements
		Button.OnClickListener,InterfacePostItemSetListener {
	/**
	 * Filled on the first updateView call and null before it; later calls only rebind data.
	 */
	private Holder mHolder;
	/**
	 * Receives post actions; while it is null, button and reply-row clicks do nothing.
	 */
	private OnPostActionListener mListener;

	@Override
	public void setOnPostActionListener(OnPostActionListener listener) {
		mListener = listener;
	}

	private class Holder {
		NetworkImageView head;
		TextView tvUserName;
		TextView tvTime;
		TextView tvDesc;
		GalleryFlow gallery;
		GalleryAdapter galleryAdapter;
		Button btDel;
		Button btLike;
		Button btReplay;
		Button btShare;
		ViewGroup listViewGroup;
		View followView;
		View devide2;
		TextView tvLikeCount;
		TextView tvReplayCount;
		CheckBox explodeCb;
		View contentView;

		TextView tvMore;
		/**
		 * Same list object as the one galleryAdapter reads, so updateView refills it in place
		 * instead of building a new adapter.
		 */
		ArrayList<String> mUrlList;
	}

	/**
	 * Server prefix joined with avatar and thumbnail names by FeedApi.getImageUrl.
	 * Constants.APP_TYPE 3 selects the ".sub" config entry; any other value selects the plain one.
	 */
	private String mBaseUrl;

	public ContentItemPostView2(Context context) {
		super(context);
		if(Constants.APP_TYPE==3){
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		}else{
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}
		LayoutInflater.from(context)
				.inflate(R.layout.content_item_post_2, this);

	}

	public ContentItemPostView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(Constants.APP_TYPE==3){
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images.sub");
		}else{
			mBaseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
		}

		LayoutInflater.from(context)
				.inflate(R.layout.content_item_post_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();
		Context context = getContext();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		// The one-time setup below wires listeners that read mParams when they fire, so each
		// callback sees the item bound most recently, not the one bound at setup.
		if (null == mHolder) {
			mHolder = new Holder();
			mHolder.head = (NetworkImageView) this
					.findViewById(R.id.content_item_post_image_iv);
			mHolder.head.setRoundConer(true, getContext().getResources()
					.getDimension(R.dimen.follow_user_face_round_2));
			mHolder.head.setDefaultImageResId(R.drawable.ic_user);
			mHolder.head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the person page only when the post has a user and the item allows
					// avatar clicks.
					User u = mParams.getUser();
					if (null != u&&mParams.isHeadClickEnable()) {
						UiUtil.JumpToPersonCenter(getContext(), u.getuid());
					}
				}
			});
			
			mHolder.tvUserName = (TextView) this
					.findViewById(R.id.content_item_post_username_tv);
			mHolder.tvTime = (TextView) this
					.findViewById(R.id.content_item_post_time);
			mHolder.tvDesc = (TextView) this
					.findViewById(R.id.content_item_post_description_tv);
			mHolder.gallery = (GalleryFlow) this
					.findViewById(R.id.content_item_post_gallery);
			mHolder.gallery.setSpacing(65);
			mHolder.gallery.setFadingEdgeLength(0);
			mHolder.gallery.setGravity(Gravity.CENTER_VERTICAL);
			// Sends the whole thumbnail array and the tapped index, so the browser opens at the
			// image the user touched.
			mHolder.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intentImage = new Intent(getContext(),
							ImageBrowerActivity.class);
					intentImage.putExtra("INTENT_KEY_PARAM",
							mParams.getThumbUrls());
					intentImage.putExtra("INTENT_KEY_GALLERY_POSITION",
							position);
					getContext().startActivity(intentImage);
				}
			});
			mHolder.mUrlList = new ArrayList<String>();
			mHolder.galleryAdapter = new GalleryAdapter(context,
					mHolder.mUrlList, imageLoader);

			mHolder.gallery.setAdapter(mHolder.galleryAdapter);

			mHolder.btDel = (Button) this
					.findViewById(R.id.content_item_post_delete);
			mHolder.btDel.setOnClickListener(this);

			mHolder.btLike = (Button) this
					.findViewById(R.id.content_item_post_like);
			mHolder.btLike.setOnClickListener(this);

			mHolder.btReplay = (Button) this
					.findViewById(R.id.content_item_post_replay);
			mHolder.btReplay.setOnClickListener(this);

			mHolder.btShare = (Button) this
					.findViewById(R.id.content_item_post_share);

			mHolder.btShare.setOnClickListener(this);
			mHolder.listViewGroup = (ViewGroup) this
					.findViewById(R.id.content_item_post_list_group);
			// Three reply rows are built once, and each row's id is its index into
			// getHotFollows(). Rows with no matching reply are hidden during binding, not removed.
			final int FollowViewCount = 3;
			for (int i = 0; i < FollowViewCount; i++) {
				FollowItemView3 fv = new FollowItemView3(context);
				fv.setId(i);

				mHolder.listViewGroup.addView(fv);
				fv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The row id doubles as the reply index. Tapping the second row gives
							// 1 and reports getHotFollows()[1]'s user with true, whereas the reply
							// button passes false and -1.
							int i = v.getId();
							FollowItem item = mParams.getHotFollows()[i];
							mListener.onReplayClicked(mParams.getId(),
									item.getUser(), true, (Integer) getTag(), i);
						}
					}
				});
			}
			mHolder.followView = this
					.findViewById(R.id.content_item_post_follows_view);
			mHolder.devide2 = this.findViewById(R.id.content_item_post_devide2);
			mHolder.tvMore = (TextView) this
					.findViewById(R.id.content_item_post_more_tv);
			mHolder.tvMore.setOnClickListener(this);

			mHolder.contentView = this
					.findViewById(R.id.content_item_post_content);
			mHolder.explodeCb = (CheckBox) this
					.findViewById(R.id.content_item_post_explode_cb);
			mHolder.explodeCb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The state is saved on the item, so the next rebind, which reads
							// isChecked at the end of updateView, restores the same expanded or
							// collapsed content.
							mParams.setChecked(isChecked);
							if (isChecked) {
								mHolder.contentView.setVisibility(View.VISIBLE);
							} else {

								mHolder.contentView.setVisibility(View.GONE);
							}
						}
					});

			mHolder.tvLikeCount = (TextView) this
					.findViewById(R.id.content_item_post_like_count);
			mHolder.tvReplayCount = (TextView) this
					.findViewById(R.id.content_item_post_replay_count);
		}
		if (null != mParams.getUser()) {
			String imageName = this.mParams.getUser().getuHead();
			if (null != imageName && !imageName.equals("")) {
				String url = FeedApi.getImageUrl(mBaseUrl, imageName);
				mHolder.head.setImageUrl(url, imageLoader);
			} else {
				mHolder.head.setImageUrl(null, imageLoader);
			}

			String userName = mParams.getUser().getuName();
			if (null != userName && !"".equals(userName)) {
				mHolder.tvUserName.setVisibility(View.VISIBLE);
				mHolder.tvUserName.setText(userName);
			} else {
				mHolder.tvUserName.setVisibility(View.GONE);
			}
			
			/* 判断是否登录 */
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
			mHolder.head.setImageUrl(null, imageLoader);
			mHolder.tvUserName.setVisibility(View.GONE);
			mHolder.btDel.setVisibility(View.GONE);
		}
		

		String time = mParams.getDate();
		if (null != time && !"".equals(time)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// If the string cannot be parsed into a Date, the raw string is shown instead of the
			// formatted time.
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

		String desc = mParams.getDescription();
		if (null != desc && !"".equals(desc)) {
			mHolder.tvDesc.setVisibility(View.VISIBLE);
			mHolder.tvDesc.setText(desc);
		} else {
			mHolder.tvDesc.setVisibility(View.GONE);
		}

		String[] urls = mParams.getThumbUrls();
		if (null != urls && urls.length > 0) {
			// Cleared first so the gallery shows only this item's thumbnails, not those left from
			// an earlier binding.
			mHolder.mUrlList.clear();
			for (String url : urls) {
				mHolder.mUrlList.add(url);
				mHolder.galleryAdapter.notifyDataSetChanged();
			}
			// With two or more thumbnails, the gallery starts on the second one rather than the
			// first.
			if (urls.length > 1) {
				mHolder.gallery.setSelection(1);
			}
			mHolder.gallery.setVisibility(View.VISIBLE);
		} else {
			mHolder.gallery.setVisibility(View.GONE);
		}
		String likeCount = mParams.getLikeCount();
		if (!TextUtils.isEmpty(likeCount)) {
			// An empty or null count shows as "(0)".
			mHolder.tvLikeCount.setText("(" + likeCount + ")");
		} else {
			mHolder.tvLikeCount.setText("("+0+")");
		}

		// 显示答复或点赞列表
		FollowItem[] items = mParams.getHotFollows();
		if (null != items && items.length > 0) {
			// All three rows are hidden first, then the first min(length, 3) are filled and shown.
			// With 2 replies, rows 0 and 1 appear and row 2 stays hidden.
			int childCount = mHolder.listViewGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				mHolder.listViewGroup.getChildAt(i).setVisibility(View.GONE);
			}
			int num = items.length > 3 ? 3 : items.length;
			for (int i = 0; i < num; i++) {
				FollowItemView3 view = (FollowItemView3) mHolder.listViewGroup
						.getChildAt(i);
				view.setParam(items[i]);
				view.updateView();
				view.setVisibility(View.VISIBLE);
			}

			// The total reply count comes from getFollowCount, not from the array length. With
			// followCount 7, the "more" label is formatted with "4" (7 − 3). With 3 or fewer, the
			// label and its divider are hidden.
			int followCount = mParams.getFollowCount();
			if (followCount > 3) {
				String str = context.getResources().getString(
						R.string.follow_more);
				mHolder.tvMore.setText(String.format(str,
						(followCount - 3) + ""));
				mHolder.tvMore.setVisibility(View.VISIBLE);
				mHolder.devide2.setVisibility(View.VISIBLE);
			} else {
				mHolder.tvMore.setVisibility(View.GONE);
				mHolder.devide2.setVisibility(View.GONE);
			}
			mHolder.listViewGroup.setVisibility(View.VISIBLE);
			mHolder.tvReplayCount.setText("(" + followCount + ")");
		} else {
			mHolder.listViewGroup.setVisibility(View.GONE);
			mHolder.tvMore.setVisibility(View.GONE);
			mHolder.devide2.setVisibility(View.GONE);
			mHolder.tvReplayCount.setText("(" + 0 + ")");
		}

		// 如果没有评论则把下面的followview隐藏
		if (null == items || items.length == 0) {
			mHolder.followView.setVisibility(View.GONE);
		} else {
			mHolder.followView.setVisibility(View.VISIBLE);
		}
		// Applies the item's saved expanded state, because a reused view may still show the
		// previous item's state.
		if (mParams.isChecked()) {
			mHolder.contentView.setVisibility(View.VISIBLE);
		} else {
			mHolder.contentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Every branch casts this view's tag to Integer, so
		// the tag must hold an Integer.
		if (null != mListener) {
			switch (v.getId()) {
			case R.id.content_item_post_delete:
				mListener.onDeleteClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_like:
				mListener.onLikeClicked(mParams.getId(), (Integer) getTag());
				break;
			case R.id.content_item_post_replay:
				// A reply to the post itself: false and -1 mean no reply row was chosen, unlike
				// the row handler's true and row index.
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

	/**
	 * Adapter over the shared URL list. getCount follows the list size, while getItem and
	 * getItemId return fixed placeholders.
	 */
	private class GalleryAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> mImagrUrls;
		private ImageLoader mImageLoader;

		public GalleryAdapter(Context context, List<String> imageUrls,
				ImageLoader loader) {
			this.mContext = context;
			this.mImagrUrls = imageUrls;
			mImageLoader = loader;
		}

		@Override
		public int getCount() {
			return mImagrUrls.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A sized NetworkImageView is created only when there is no recycled view. Scale, id,
			// default image and URL are set again each time, so recycled views show the current
			// position.
			if (null == convertView) {
				convertView = new NetworkImageView(mContext);
				int w = mContext.getResources().getDimensionPixelSize(
						R.dimen.post_image_size_width);

				int h = mContext.getResources().getDimensionPixelSize(
						R.dimen.post_image_size_height);

				convertView.setLayoutParams(new Gallery.LayoutParams(w, h));
			}

			NetworkImageView view = (NetworkImageView) convertView;
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setId(position);
			view.setDefaultImageResId(R.drawable.content_image_test2);
			String url = FeedApi.getImageUrl(mBaseUrl, mImagrUrls.get(position));
			view.setImageUrl(url, mImageLoader);
			return view;
		}
	}
}
