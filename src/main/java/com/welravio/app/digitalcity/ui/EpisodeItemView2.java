/*
 * Renders one episode row of a list. updateView labels the row with the bound EpisodeItem's time,
 * or a 1-based position taken from the view's Integer tag, and shows the subtitle. It tints the
 * label by play state and, for some Constants.APP_TYPE values, enables a download button only when
 * DownloadManager holds no item keyed by the video's file name. Clicking the button builds a
 * DownLoadItem through downloadItem, queues it in DownloadManager and disables the button. The row
 * also implements Checkable, swapping its background between a theme colour and transparent.
 */
package com.welravio.app.digitalcity.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.summary.EpisodeItem;
import com.welravio.app.digitalcity.common.DownloadManager;

public class EpisodeItemView2 extends BaseViewGroup<EpisodeItem> implements Checkable {
	private Holder mHolder;
	/**
	 * Backs the Checkable state. It is changed only through setChecked, so the background stays in
	 * step with it.
	 */
	private boolean mChecked = false;

	public EpisodeItemView2(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.episode_list_item_2, this);
	}

	public EpisodeItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.episode_list_item_2, this);
	}

	@Override
	public void updateView() {
		super.updateView();

		// Views are looked up and the click listener attached only on the first updateView. Later
		// calls reuse the cached holder for whatever item is bound now, so the listener reads
		// mParams at click time, not at setup.
		if (mHolder == null) {
			mHolder = new Holder();
			mHolder.tvEpisode = (TextView) findViewById(R.id.textView1);
			mHolder.tvTitle = (TextView) findViewById(R.id.textView2);
			mHolder.button = (Button) findViewById(R.id.button1);
			mHolder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String fileName = mParams.getVideoName();
					// keep only the file name part of the path
					if(Constants.APP_TYPE != 3) {
						// A video name of a/b/c.mp4 becomes c.mp4. A name with no slash is kept
						// whole because lastIndexOf returns -1 and substring starts at 0. For
						// APP_TYPE 3 the full name is passed on.
						fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
					}
					downloadItem(fileName, mParams.getVideoSize());
					// Disabled at once so a second tap cannot queue the same key again. updateView
					// re-enables it only while DownloadManager holds no item under that key.
					mHolder.button.setEnabled(false);
				}
			});
		}

		if (TextUtils.isEmpty(mParams.getTime())) {
			// With no time, the tag is read as the row's 0-based list position, so tag 4 shows "
			// No.5 ". The tag must be an Integer or null for the cast to succeed.
			Integer pos = (Integer) getTag();
			if (pos != null) {
				mHolder.tvEpisode.setText(" No." + (pos.intValue() + 1) + " ");
			} else {
				mHolder.tvEpisode.setText(" No.?");
			}
		} else {
			mHolder.tvEpisode.setText(mParams.getTime());
		}

		String title = mParams.getSubtitle();
		if (title != null && !"".equals(title)) {
			mHolder.tvTitle.setVisibility(View.VISIBLE);
			mHolder.tvTitle.setText(title);
		} else {
			mHolder.tvTitle.setVisibility(View.GONE);
		}

		// The label background marks the episode currently playing versus the others.
		if (mParams.isPlay()) {
			mHolder.tvEpisode.setBackgroundResource(R.drawable.titlelable_bg_drawable);
		} else {
			mHolder.tvEpisode.setBackgroundResource(R.drawable.titlelablebg_dark);

		}
		// The download check runs only for APP_TYPE values other than 3, 0, 4 and 6.
		if(Constants.APP_TYPE != 3  &&
				Constants.APP_TYPE != 0 &&
				Constants.APP_TYPE != 4 &&
				Constants.APP_TYPE != 6) {

			DownloadManager dm = DownloadManager.instance(getContext());
			// The button is enabled only when the download manager holds no item under the file
			// name part of the video name.
			String key = mParams.getVideoName();
			if (key != null)
				key = key.substring(key.lastIndexOf("/") + 1);
			// The key is recomputed on each bind, so a recycled row re-evaluates its button for
			// the new item rather than keeping the previous item's state.
			if (dm.findItemByKey(key) == null)
				mHolder.button.setEnabled(true);
			else
				mHolder.button.setEnabled(false);
		} else {
			// these app types have no download button
			mHolder.button.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The background changes only when the state actually flips, so repeated setChecked(true)
		// calls do nothing.
		if (mChecked != checked) {
			mChecked = checked;
			if (mChecked)
				setBackgroundColor(getContext().getResources().getColor(R.color.theme_transfer_color_2));
			else
				setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * Builds a waiting download record. Its key is fileName, its local path sits under
	 * VIDEO_DOWNLOAD_DIR, it has 0 bytes downloaded, and its URL comes from the configured base.
	 * The key must match the one updateView derives, or the button state will not reflect the
	 * queued item.
	 */
	public void downloadItem(String fileName, long totalSize) {
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.download.video");

		DownLoadItem item = new DownLoadItem();
		item.setKey(fileName);
		item.setPath(MyApplication.VIDEO_DOWNLOAD_DIR + "/" + fileName);
		item.setStatus("wait");
		item.setDownloadSize(0);
		item.setTotalSize(totalSize);
		item.setThumbnails("http://");
		item.setTitle(mParams.getSubtitle());
		// For id 12 and file name "a b.mp4" the query becomes
		// ?id=12&file_name=a%20b.mp4&category_id=video, appended to the configured base URL.
		item.setUrl(baseUrl + "?id=" + mParams.getId() + "&file_name=" + Uri.encode(fileName) + "&category_id=video");
		item.setType("video");

		DownloadManager.instance(getContext()).addDownloadItem(item);
	}

	/**
	 * Caches the row's child views so findViewById runs only once per row.
	 */
	private class Holder {
		TextView tvEpisode;
		TextView tvTitle;
		Button button;
	}
}
