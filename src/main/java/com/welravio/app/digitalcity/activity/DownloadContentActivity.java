/*
 * Reads DownloadManager's list afresh on every adapter call, so rows always index its current
 * contents. Each tap, confirmed delete or timer tick ends in updateView, which redraws the rows
 * and shows the empty view when the list is empty. Between onStart and onStop, a runnable posted
 * on the list reposts itself every second so progress made in the background appears.
 */
package com.welravio.app.digitalcity.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.DownloadManager;
import com.welravio.app.digitalcity.common.UiUtil;

import java.io.File;
import java.util.List;

/**
 * 离线下载列表：列出DownloadManager中的下载项及其进度。点击开始或暂停下载，长按确认后删除下载项和文件。
 */
public class DownloadContentActivity extends BaseConfigActivity {

	private ListView mListView;
	private View mEmptyView;
	private DownloadAdapter mAdapter;
	private DownloadManager mManager;

	/**
	 * Set in onStart and cleared in onStop; the polling runnable stops rescheduling itself once it
	 * sees false.
	 */
	private boolean updateFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_content_activity);

		// The title comes from the menu target passed in; without one, the base title view is left
		// alone.
		MenuTargetView tv = getIntent().getParcelableExtra("INTENT_KEY_MENU_TARGETVIEW");
		if (tv != null && !TextUtils.isEmpty(tv.getTitle())) {
			mTvTitle.setText(tv.getTitle());
			mTvTitle.setVisibility(View.VISIBLE);
		}

		mManager = DownloadManager.instance(this);
		mListView = (ListView) findViewById(R.id.id_download_listview);
		mEmptyView = findViewById(R.id.id_download_empty);
		mAdapter = new DownloadAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownLoadItem item = getItems().get(position);
				// 下载中的暂停，未完成的继续下载，已完成的不动
				if ("loading".equalsIgnoreCase(item.getStatus())) {
					mManager.pauseItem(item);
				} else {
					// Every status other than loading, including pause and over, goes to
					// downLoadItem.
					mManager.downLoadItem(item);
				}
				updateView();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				deleteItem(getItems().get(position));
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		updateView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 下载进度在后台变化，显示期间每秒刷新一次
		updateFlag = true;
		// The first refresh comes one second after onStart; each run schedules the next only while
		// updateFlag is true.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (updateFlag) {
					updateView();
					mListView.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		updateFlag = false;
	}

	private List<DownLoadItem> getItems() {
		return mManager.getDownloadList();
	}

	private void updateView() {
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(getItems().isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void deleteItem(final DownLoadItem item) {
		UiUtil.getDialog(this, R.string.notice, R.string.notice_config_delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A loading item is paused first, so its download stops before the entry
						// and file are removed.
						if ("loading".equalsIgnoreCase(item.getStatus())) {
							mManager.pauseItem(item);
						}
						mManager.deleteItem(item);
						// The file is deleted only if it exists, and a failed delete is ignored.
						File file = new File(item.getPath());
						if (file.exists()) {
							file.delete();
						}
						updateView();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Matches case-insensitively; any other status, including null, is shown as waiting.
	 */
	private static int getStatusText(String status) {
		if ("loading".equalsIgnoreCase(status)) {
			return R.string.download_status_loading;
		} else if ("over".equalsIgnoreCase(status)) {
			return R.string.download_status_over;
		} else if ("pause".equalsIgnoreCase(status)) {
			return R.string.download_status_pause;
		}
		return R.string.download_status_wait;
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count and rows come from the manager each time, so a list changed in the
			// background shows on the next updateView.
			return getItems().size();
		}

		@Override
		public Object getItem(int position) {
			return getItems().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(DownloadContentActivity.this).inflate(R.layout.download_item, parent, false);
			}
			DownLoadItem item = getItems().get(position);
			((TextView) v.findViewById(R.id.id_download_item_title)).setText(item.getTitle());
			((TextView) v.findViewById(R.id.id_download_item_status)).setText(getStatusText(item.getStatus()));
			ProgressBar bar = (ProgressBar) v.findViewById(R.id.id_download_item_progress);
			// Sizes in the text are whole kilobytes rounded down by integer division, so 2048000
			// bytes shows as 2000K.
			long total = item.getTotalSize();
			// 进度按千分比显示，总大小未知时为0
			bar.setMax(1000);
			// Progress is in parts per thousand: 512000 of 2048000 bytes gives 512000*1000/2048000
			// = 250, a quarter of the bar, and the multiplication is done in long before the cast.
			bar.setProgress(total > 0 ? (int) (item.getDownloadSize() * 1000 / total) : 0);
			((TextView) v.findViewById(R.id.id_download_item_size)).setText(
					(item.getDownloadSize() / 1024) + "K/" + (total / 1024) + "K");
			return v;
		}
	}
}
