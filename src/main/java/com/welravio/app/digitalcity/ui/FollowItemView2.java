/*
 * Binds a FollowItem to a follow or reply row. updateView caches the child views on the first
 * call, then fills them from the item: the author's avatar and name, an optional reply target, a
 * formatted date, the content and an original-text line. Each view is hidden when its source value
 * is null or empty. The avatar URL is built from a configured base URL through FeedApi.getImageUrl
 * and loaded with the application's shared Volley ImageLoader, and tapping the avatar opens the
 * author's personal center through UiUtil. On every bind with a non-null item, each view's
 * visibility is set in both branches, so a recycled row does not keep visibility from its previous
 * item.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.common.UiUtil;

import java.util.Date;

public class FollowItemView2 extends BaseViewGroup<FollowItem> {
	private Holder mHolder;

	public FollowItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_2, this);
	}

	public FollowItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		// The application context must be a MyApplication for this cast. Its ImageLoader is shared
		// by every row.
		ImageLoader imageLoader =
				((MyApplication) getContext().getApplicationContext()).getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.content_follow_list_image_iv);
			// The avatar is drawn with rounded corners, using the follow_user_face_round dimension
			// as the radius.
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			mHolder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads mParams at click time, so the tap follows the item bound now. It does
					// nothing when that item has no user.
					User user = mParams.getUser();
					if (user != null)
						UiUtil.JumpToPersonCenter(getContext(), user.getuid());
				}
			});
			mHolder.tvUserName = (TextView) findViewById(R.id.content_follow_list_username_tv);
			mHolder.tvRelay = (TextView) findViewById(R.id.content_follow_list_replay_tv);
			mHolder.tvTovUserName = (TextView) findViewById(R.id.content_follow_list_touser_tv);
			mHolder.tvTime = (TextView) findViewById(R.id.content_follow_list_time);
			mHolder.tvFollowContent = (TextView) findViewById(R.id.content_follow_list_description_tv);

			mHolder.tvOriginal = (TextView) findViewById(R.id.content_follow_list_original_tv);
			mHolder.rbStar = (RatingBar) findViewById(R.id.content_follow_list_ratingBar);
		}

		// This check comes after the holder setup, so views are still cached for a row bound with
		// no item. Such a row returns without changes and keeps whatever it showed before.
		if (mParams == null)
			return;

		User user = mParams.getUser();
		if (user != null) {
			String imageName = user.getuHead();
			if (imageName != null && !imageName.equals("")) {
				mHolder.ivHead.setVisibility(VISIBLE);
				mHolder.ivHead.setVisibility(View.VISIBLE);
				String baseUrl =
						ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				mHolder.ivHead.setImageUrl(FeedApi.getImageUrl(baseUrl, imageName),
						imageLoader);
			} else
				mHolder.ivHead.setVisibility(GONE);

			String userName = mParams.getUser().getuName();
			if (null != userName && !"".equals(userName)) {
				mHolder.tvUserName.setVisibility(View.VISIBLE);
				mHolder.tvUserName.setText(userName);
			} else {
				mHolder.tvUserName.setVisibility(View.GONE);
			}

		} else {
			mHolder.ivHead.setVisibility(GONE);
			mHolder.tvUserName.setVisibility(View.GONE);
		}

		// The reply marker and the target name are shown or hidden together. They appear only when
		// toUser exists and has a non-empty name.
		User toUser = mParams.getToUser();
		if (toUser != null) {
			String toUserName = toUser.getuName();
			if (null != toUserName && !"".equals(toUserName)) {
				mHolder.tvRelay.setVisibility(View.VISIBLE);
				mHolder.tvTovUserName.setVisibility(View.VISIBLE);
				mHolder.tvTovUserName.setText(toUserName);
			} else {
				mHolder.tvTovUserName.setVisibility(View.GONE);
				mHolder.tvRelay.setVisibility(View.GONE);
			}
		} else {
			mHolder.tvRelay.setVisibility(View.GONE);
			mHolder.tvTovUserName.setVisibility(View.GONE);
		}

		String time = mParams.getDate();
		if (time != null && !"".equals(time)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// A date that TimeUtil.strToDate can parse is reformatted by getStandardDate from its
			// epoch milliseconds. A string it cannot parse is shown as received.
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

		float star = mParams.getStar();
		// A star value of -1 marks an item with no rating. Any other value is stored on the rating
		// bar.
		if (star != -1) {
			mHolder.rbStar.setRating(star);
			mHolder.rbStar.setVisibility(View.GONE);
		} else {
			mHolder.rbStar.setVisibility(View.GONE);
		}

		String description = mParams.getContent();
		if (null != description && !"".equals(description)) {
			mHolder.tvFollowContent.setVisibility(View.VISIBLE);
			mHolder.tvFollowContent.setText(description);
		} else {
			mHolder.tvFollowContent.setVisibility(View.GONE);
		}

		String orignal = mParams.getOriginal();
		if (null != orignal && !"".equals(orignal)) {
			mHolder.tvOriginal.setVisibility(View.VISIBLE);
			// The displayed line is the R.string.origianl text followed directly by the original
			// value, with no separator added here.
			String str = getContext().getResources().getString(R.string.origianl);
			mHolder.tvOriginal.setText(str + orignal);
		} else {
			mHolder.tvOriginal.setVisibility(View.GONE);
		}

	}

	private class Holder {
		NetworkImageView ivHead;
		TextView tvFollowContent;
		TextView tvUserName;
		TextView tvRelay;
		TextView tvTovUserName;
		TextView tvTime;
		TextView tvOriginal;
		RatingBar rbStar;
	}
}
