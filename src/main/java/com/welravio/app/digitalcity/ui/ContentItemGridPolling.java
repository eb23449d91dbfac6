/*
 * A grid cell that shows one ContentItem as a vote entry, with a thumbnail, a name, a vote count
 * and a vote button. Either constructor inflates the same layout into this view. updateView reads
 * the bound item from mParams and fills the child views. A click on the vote button goes to the
 * listener given to setOnPostActionListener, with the item id and this view's tag cast to Integer.
 * The owner therefore sets both the listener and an Integer tag before the button can be clicked.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.text.TextUtils;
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
import com.welravio.app.digitalcity.base.InterfacePostItemSetListener;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.interfaces.OnPostActionListener;

public class ContentItemGridPolling extends BaseViewGroup<ContentItem> implements View.OnClickListener,
		InterfacePostItemSetListener {
	
	/**
	 * Stores the callback that onClick calls. A new listener affects only later clicks.
	 */
	@Override
	public void setOnPostActionListener(OnPostActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Used when the view is inflated from XML; the cell layout is added as this view's children.
	 */
	public ContentItemGridPolling(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_grid_polling, this);
	}

	/**
	 * Used when the view is created in code; it inflates the same layout as the XML constructor.
	 */
	public ContentItemGridPolling(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(
				R.layout.content_item_grid_polling, this);
	}

	/**
	 * Child views found on the first updateView call. It stays null until then.
	 */
	private Holder mHolder;
	private OnPostActionListener listener;

	/**
	 * Binds mParams into the child views. The views are looked up only on the first call and kept
	 * in mHolder, so later calls for a reused cell only rebind data. An empty name or vote count
	 * clears the text from the previous bind.
	 */
	public void updateView() {
		super.updateView();

		// The loader comes from the application object, so the application class must be
		// MyApplication or this cast throws ClassCastException.
		ImageLoader loader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.ivHeadImage = (NetworkImageView) findViewById(R.id.contentItem_grid_polling_headImage);
			mHolder.ivHeadImage.setDefaultImageResId(R.drawable.content_image_test2);
			mHolder.tvName = (TextView) findViewById(R.id.contentItem_grid_polling_name);
			mHolder.tvPollNum = (TextView) findViewById(R.id.contentItem_grid_polling_pollNum);
			mHolder.tvPollButton = (TextView) findViewById(R.id.contentItem_grid_polling_pollButton);
			// The click listener is registered once, when the views are first found, not on every
			// rebind.
			mHolder.tvPollButton.setOnClickListener(this);
		}
		String title = mParams.getName();
		if (!TextUtils.isEmpty(title)) {
			mHolder.tvName.setText(title);
		} else {
			mHolder.tvName.setText("");
		}
		String pollNum = mParams.getCurVoteNumber();
		if (!TextUtils.isEmpty(pollNum)) {
			// The count gets a fixed suffix appended, so "12" is shown as 12 followed by that
			// suffix.
			mHolder.tvPollNum.setText(pollNum + "\u7968");
		} else {
			mHolder.tvPollNum.setText("");
		}
		String url  = mParams.getThumbUrl();
		if(!TextUtils.isEmpty(url)){
			// The stored thumbnail value is combined by FeedApi.getImageUrl with the image host
			// configured under this key.
			String host = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			url = FeedApi.getImageUrl(host, url);
			mHolder.ivHeadImage.setImageUrl(url, loader);
		}else {
			// Clearing the URL drops the earlier request for this reused view before the
			// placeholder is set.
			mHolder.ivHeadImage.setImageUrl(null, loader);
			mHolder.ivHeadImage.setImageResource(R.drawable.content_image_test2);
		}
	}

	private class Holder {
		NetworkImageView ivHeadImage;
		TextView tvName;
		TextView tvPollNum;
		TextView tvPollButton;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentItem_grid_polling_pollButton:
			// Passes the bound item's id and this view's tag, which must be an Integer for the
			// cast to succeed.
			listener.onPollClick(mParams.getId(), (Integer) getTag());
			break;
		}
	}
}
