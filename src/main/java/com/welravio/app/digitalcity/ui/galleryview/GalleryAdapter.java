/*
 * Supplies the gallery with one full-size MyImageView per URL, reusing a recycled view when it
 * gets one and loading the bitmap through the application's shared Volley ImageLoader. Each view
 * shows a placeholder until the loader answers, and a URL tag keeps late responses off views that
 * were recycled.
 */
package com.welravio.app.digitalcity.ui.galleryview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览的适配器：每张图一个铺满画廊的 MyImageView，图片按地址从网络加载。
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mUrls = new ArrayList<String>();
	private ImageLoader mImageLoader;

	public GalleryAdapter(Context context) {
		mContext = context;
		mImageLoader = ((MyApplication) context.getApplicationContext()).getImageLoader();
	}

	/**
	 * @param urls 图片的完整地址
	 */
	public void setData(List<String> urls) {
		// The list is kept by reference, not copied, so later changes to it need another
		// notifyDataSetChanged; it must not be null, since getCount reads its size.
		mUrls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public String getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are stable only while the list stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyImageView view;
		if (convertView instanceof MyImageView) {
			view = (MyImageView) convertView;
		} else {
			view = new MyImageView(mContext);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final String url = mUrls.get(position);
		// The tag is set before the request so the callback can check that the view still belongs
		// to this URL.
		view.setTag(url);
		// The placeholder hides a recycled view's previous image while the new one loads.
		view.setImageResource(R.drawable.content_image_test2);
		mImageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley can answer at once with a null bitmap on a cache miss and then call again
				// with the loaded bitmap, so null responses are ignored.
				Bitmap bmp = response.getBitmap();
				// 控件可能已被复用给另一张图
				if (bmp != null && url.equals(view.getTag())) {
					view.setImageBitmap(bmp);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		return view;
	}
}
