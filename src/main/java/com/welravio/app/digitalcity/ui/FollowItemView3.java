/*
 * Builds one styled comment line from a FollowItem: the sender's name, an optional reply target,
 * then the content. appendName colours each name with a span in the accent colour. The single
 * TextView is looked up once, and the whole text is rebuilt on every updateView.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;

/**
 * 动态下面的一条评论：“用户名: 内容”，回复别人时为“用户名 回复 对方: 内容”，用户名用主题色
 */
public class FollowItemView3 extends BaseViewGroup<FollowItem> {
	private Holder mHolder;

	public FollowItemView3(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item3, this);
	}

	public FollowItemView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.follow_list_item3, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvFollow = (TextView) findViewById(R.id.follow_item3_text);
		}

		// Without data nothing is bound, and the text from the previous bind stays in place.
		if (mParams == null)
			return;

		int nameColor = getResources().getColor(R.color.item_accent);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendName(builder, mParams.getUser(), nameColor);

		User toUser = mParams.getToUser();
		if (toUser != null && !TextUtils.isEmpty(toUser.getuName())) {
			// The reply part is added only when the target has a name, so a missing target yields
			// just 'name: content'.
			builder.append(" ").append(getContext().getString(R.string.post_reply_to)).append(" ");
			appendName(builder, toUser, nameColor);
		}

		String content = mParams.getContent();
		// The colon follows only when some name was appended. With no names the line is only the
		// content; a null content leaves, for example, 'Tom: '.
		if (builder.length() > 0) {
			builder.append(": ");
		}
		if (content != null) {
			builder.append(content);
		}
		mHolder.tvFollow.setText(builder);
	}

	/**
	 * 追加用户名并着色；没有用户或用户名为空时不追加
	 */
	private void appendName(SpannableStringBuilder builder, User user, int color) {
		if (user == null || TextUtils.isEmpty(user.getuName())) {
			return;
		}
		// start is captured before appending so the span covers exactly the new name, and
		// EXCLUSIVE_EXCLUSIVE keeps text appended later from taking the colour.
		int start = builder.length();
		builder.append(user.getuName());
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private class Holder {
		TextView tvFollow;
	}
}
