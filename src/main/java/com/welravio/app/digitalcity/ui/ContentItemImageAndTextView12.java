/*
 * Binds one ContentItem to the audio-item layout: a title, a network thumbnail, and a play button
 * whose selected state follows the item. Each constructor inflates the layout into this group.
 * updateView then reads the bound item (mParams from the base class) and pushes it into child
 * views that are looked up once and cached in a Holder. setOnAudioActionListener only stores a
 * listener for the play button's click handler. updateView must run after an item is bound, since
 * mParams is read without a null check.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 播放音频播放界面
 * 
 */
public class ContentItemImageAndTextView12 extends BaseViewGroup<ContentItem>{
	
	/**
	 * Cached child views; null until the first updateView call fills it.
	 */
	private Holder mHolder;
	private OnAudioActionListener mListener;
	
	public ContentItemImageAndTextView12(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_12, this);
	}
	
	public ContentItemImageAndTextView12(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.content_item_imageandtext_12, this);
	}
	
	public void setOnAudioActionListener(OnAudioActionListener listener){
		mListener = listener;
	}

	@Override
	public void updateView() {
		super.updateView();

		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		// findViewById runs only on the first bind and every later call reuses the same Holder, so
		// the click listener is attached once.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_imageandtext_12_title);
			
			mHolder.ivImageShow = (NetworkImageView) findViewById(R.id.content_imageandtext_12_image);
			mHolder.ivImageShow.setDefaultImageResId(R.drawable.content_image_test);
			
			mHolder.playButton = (ImageView) findViewById(R.id.content_imageandtext_12_play);
			mHolder.playButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if( mListener != null ){
					}
				}
			});
		}

		String title = mParams.getTitle();
		// Visibility is set in both branches so a view bound earlier with a title does not keep
		// showing it when rebound to an item without one.
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}
		String[] thumbUrls = mParams.getThumbUrls();
		// Only the first thumbnail is used; a null or empty array yields null and falls through to
		// the placeholder branch.
		String imageName = (thumbUrls != null && thumbUrls.length > 0) ? thumbUrls[0] : null;
		if (imageName != null && !imageName.equals("")) {
			mHolder.ivImageShow.setVisibility(View.VISIBLE);
			String baseUrl = ConfigManager.instance().getUrlById(
					"th.jx.feed.content.images");
			mHolder.ivImageShow.setImageUrl(
					FeedApi.getImageUrl(baseUrl, imageName), imageLoader);
		}else{
			// Clearing the URL first keeps NetworkImageView from loading an earlier item's image
			// over the placeholder set on the next line.
			mHolder.ivImageShow.setImageUrl(null, imageLoader);
			mHolder.ivImageShow.setImageResource(R.drawable.content_image_test);
		}
		// The button's selected state mirrors the item's checked flag on every bind.
		mHolder.playButton.setSelected(mParams.isChecked());
	}
	
	/**
	 * 临时的音频播放监听
	 *
	 */
	public interface OnAudioActionListener{
		void onPlayBtClicked(int id);
	}

	private class Holder {
		TextView tvTitle;
		NetworkImageView ivImageShow;
		ImageView playButton;
	}

}
