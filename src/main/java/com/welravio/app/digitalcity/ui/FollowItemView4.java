/*
 * Binds a FollowItem to a compact row showing the avatar, author name, date and content, with the
 * content placed in the view held as tvRelay. updateView looks up the child views once and caches
 * them in a Holder. On each bind with a non-null item, it then shows or hides each view according
 * to whether its value is non-empty. The avatar is loaded through the application's shared Volley
 * ImageLoader from a URL built by FeedApi.getImageUrl. Tapping it opens the personal center of the
 * author of the currently bound item.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

public class FollowItemView4 extends BaseViewGroup<FollowItem> {
	private Holder mHolder;

	public FollowItemView4(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item4, this);
	}

	public FollowItemView4(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item4, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		ImageLoader imageLoader =
				((MyApplication) getContext().getApplicationContext()).getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHead = (NetworkImageView) findViewById(R.id.help_follow_list_image_iv);
			mHolder.ivHead.setRoundConer(true, getContext().getResources().getDimension(R.dimen.follow_user_face_round));
			mHolder.ivHead.setDefaultImageResId(R.drawable.ic_user);
			// The listener reads mParams when tapped rather than when attached, so a recycled row
			// opens the right user. It does nothing when there is no user.
			mHolder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					User user = mParams.getUser();
					if (user != null)
						UiUtil.JumpToPersonCenter(getContext(), user.getuid());
				}
			});
			mHolder.tvUserName = (TextView) findViewById(R.id.help_follow_list_username);
			mHolder.tvRelay = (TextView) findViewById(R.id.help_follow_list_reply);
			mHolder.tvTime = (TextView) findViewById(R.id.help_follow_list_time);
		}

		// Views are cached before this return, so a null item leaves the row's previous contents
		// in place.
		if (mParams == null)
			return;

		User user = mParams.getUser();
		if (user != null) {
			String imageName = user.getuHead();
			if (imageName != null && !imageName.equals("")) {
				mHolder.ivHead.setVisibility(VISIBLE);

				// The base URL is fetched from ConfigManager on every bind, and
				// FeedApi.getImageUrl combines it with the head image name.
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

		String time = mParams.getDate();
		if (time != null && !"".equals(time)) {
			mHolder.tvTime.setVisibility(View.VISIBLE);
			// Parseable dates are shown in getStandardDate form; anything strToDate rejects is
			// shown as the raw string.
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

		String description = mParams.getContent();
		if (null != description && !"".equals(description)) {
			// The item's content is shown in the reply view, since this layout has no separate
			// description view.
			mHolder.tvRelay.setVisibility(View.VISIBLE);
			mHolder.tvRelay.setText(description);
		} else {
			mHolder.tvRelay.setVisibility(View.GONE);
		}
	}

	private class Holder {
		NetworkImageView ivHead;
		TextView tvUserName;
		TextView tvRelay;
		TextView tvTime;
	}
}
