/*
 * Base multi-image item: the constructor inflates getLayoutId(), updateView binds the title and up
 * to three thumbnails, and updateFoot then fills the line below the images. Subclasses change the
 * layout and the foot line by overriding those two hooks; the base foot shows the item date as
 * yyyy-MM-dd.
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
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页模板里的多图项：标题、一排最多三张缩略图和日期
 */
public class ContentItemMultiImageView2 extends BaseViewGroup<ContentItem> {

	private Holder mHolder;

	public ContentItemMultiImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getLayoutId runs here, before a subclass's own fields are initialized, so overrides must
		// not depend on instance fields.
		LayoutInflater.from(context).inflate(getLayoutId(), this);
	}

	public ContentItemMultiImageView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), this);
	}

	protected int getLayoutId() {
		return R.layout.content_item_multiimage_2;
	}

	@Override
	public void updateView() {
		super.updateView();
		ImageLoader imageLoader = ((MyApplication) getContext()
				.getApplicationContext()).getImageLoader();

		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvTitle = (TextView) findViewById(R.id.content_multiimage_title);
			mHolder.imageGroup = findViewById(R.id.content_multiimage_images);
			// The array order fixes which thumbnail goes in which slot, and its length of three
			// caps how many images show.
			mHolder.images = new NetworkImageView[] {
					(NetworkImageView) findViewById(R.id.content_multiimage_image1),
					(NetworkImageView) findViewById(R.id.content_multiimage_image2),
					(NetworkImageView) findViewById(R.id.content_multiimage_image3) };
			for (NetworkImageView iv : mHolder.images) {
				iv.setDefaultImageResId(R.drawable.content_image_test);
			}
		}

		String title = mParams.getTitle();
		if (TextUtils.isEmpty(title)) {
			mHolder.tvTitle.setVisibility(View.GONE);
		} else {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		}

		// 最多显示三张图：多余的位置留空，没有图时整排隐藏
		String[] urls = mParams.getThumbUrls();
		// Example: two names fill slots one and two and make slot three INVISIBLE, which still
		// takes its space in the layout; five names show only the first three.
		int count = urls == null ? 0 : urls.length;
		if (count == 0) {
			mHolder.imageGroup.setVisibility(View.GONE);
		} else {
			mHolder.imageGroup.setVisibility(View.VISIBLE);
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			for (int i = 0; i < mHolder.images.length; i++) {
				NetworkImageView iv = mHolder.images[i];
				if (i < count) {
					iv.setVisibility(View.VISIBLE);
					// An empty name inside the array shows the placeholder in that slot instead of
					// hiding it.
					if (TextUtils.isEmpty(urls[i])) {
						iv.setImageResource(R.drawable.content_image_test);
					} else {
						iv.setImageUrl(FeedApi.getImageUrl(baseUrl, urls[i]), imageLoader);
					}
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Override hook: ContentImageMultiImageView2 skips the parent version, while
		// ContentItemMultiImageView calls it first.
		updateFoot();
	}

	/**
	 * 图片下的一行：日期
	 */
	protected void updateFoot() {
		TextView tvDate = (TextView) findViewById(R.id.content_multiimage_date);
		String date = mParams.getDate();
		// An empty date skips parsing; a date TimeUtil cannot parse leaves dd null and hides the
		// line.
		Date dd = TextUtils.isEmpty(date) ? null : TimeUtil.strToDate(date);
		if (dd != null) {
			tvDate.setVisibility(View.VISIBLE);
			// Only the day is shown; any time of day in the parsed date is dropped.
			SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
			tvDate.setText(fm.format(dd));
		} else {
			tvDate.setVisibility(View.GONE);
		}
	}

	private class Holder {
		TextView tvTitle;
		View imageGroup;
		NetworkImageView[] images;
	}
}
