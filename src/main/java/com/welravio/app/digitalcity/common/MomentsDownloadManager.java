/*
 * Manages downloads of the "moments" type. It loads their records from DBUtil once, keeps them in
 * an in-memory list, and writes each status and size change back to the database. Items move
 * through the status strings "loading", "pause" and "over". downLoadItem starts a SiteFileFetch
 * only for items in neither "over" nor "loading", and the fetch callbacks find the item again by
 * its path to record progress and completion. One manager exists per process, built from the first
 * Context passed in.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;
import android.util.Log;

import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.yanjun.framework.download.SiteFileFetch;
import com.yanjun.framework.download.SiteInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MomentsDownloadManager {
	private DBUtil db;
	private List<DownLoadItem> mList;
	private static MomentsDownloadManager mDownManager;

	public static MomentsDownloadManager instance(Context context) {
		if (mDownManager == null) {
			mDownManager = new MomentsDownloadManager(context);
		}
		return mDownManager;
	}

	private MomentsDownloadManager(Context context) {
		db = new DBUtil(context);
		// A null result from the database becomes an empty list, so later loops and adds need no
		// null checks.
		mList = db.findAllWithType("moments");
		if (mList == null) {
			mList = new ArrayList<DownLoadItem>();
		}
		Log.d("qdj", "down moments size=" + mList.size());
	}

	public List<DownLoadItem> getDownloadList() {
		return mList;
	}

	// 当所添加的item不存在时才添加
	public void addDownloadItem(DownLoadItem item) {
		// Deduplicates by key through getItem; an item with an existing key is ignored and not
		// written to the database.
		if (getItem(item.getKey()) == null) {
			mList.add(item);
			db.add(item);
			Log.d("qdj2", "add item " + item.getKey());
		}
	}

	public void downLoadItem(DownLoadItem item) {
		String state = item.getStatus();
		if (!state.equalsIgnoreCase("over")) {
			if (!state.equalsIgnoreCase("loading")) {
				download(item);
			}
		}
	}

	private void download(DownLoadItem item) {
		File file = new File(item.getPath());
		// If the file on disk already has the expected total length, the item is marked over with
		// no network fetch. File.length returns 0 for a missing file, so a missing file with a
		// total size of 0 also counts as complete.
		if (file.length() == item.getTotalSize()) {
			item.setStatus("over");
			db.updateDownloadItemStatus(item);
		} else {

			SiteFileFetch fileFetch;
			try {
				fileFetch = new SiteFileFetch(getSiteBean(item));
			} catch (IOException e) {
				e.printStackTrace();
				// If the fetch cannot be built, the item keeps its previous status and nothing
				// starts.
				return;
			}
			// 加事件监听
			fileFetch
					.setOnDowningListerner(new SiteFileFetch.OnDowningListerner() {
						@Override
						public void doPrecess(String path, long downloadSize,
								long totalSize) {
							// The callbacks look the item up by path instead of using the captured
							// item, so they update whichever list entry currently has that path.
							DownLoadItem item = findItemByPath(path);
							item.setDownloadSize(downloadSize);
							item.setTotalSize(totalSize);
							db.updateDownloadItemSize(item);
						}

						@Override
						public void doDone(String path) {
							DownLoadItem item = findItemByPath(path);
							item.setStatus("over");
							item.setFileFetch(null);
							db.updateDownloadItemStatus(item);
						}
					});
			// Status is set to loading and saved before start, so a repeated downLoadItem call for
			// the same item is skipped by the loading check.
			item.setStatus("loading");
			item.setFileFetch(fileFetch);
			db.updateDownloadItemStatus(item);
			fileFetch.start();
			Log.d("qdj", "start download : " + item.getPath());
		}
	}

	// 停止所有正在下载的item
	public void stopDownload() {
		for (DownLoadItem item : mList) {
			if (item.getStatus().equalsIgnoreCase("loading")) {
				pauseItem(item);
			}
		}
	}

	// 停止某个item下载
	public void pauseItem(DownLoadItem item) {
		// Status changes to pause even when no fetch is attached, and the new status is saved.
		item.setStatus("pause");
		if (item.getFileFetch() != null) {
		item.getFileFetch().siteStop();
		item.setFileFetch(null);
		}
		db.updateDownloadItemStatus(item);
	}

	public DownLoadItem getItem(String key) {
		Log.d("qdj", "findItemByPath mList size=" + mList.size());
		for (DownLoadItem item : mList) {
			if (item.getKey().equals(key)) {
				return item;
			}
		}
		return null;
	}

	public void deleteAll() {
		mList.clear();
		db.deleteAllByType("moments");
	}

	public void deleteItem(DownLoadItem item) {
		// A running fetch is stopped before the item is removed from memory and from the database
		// by key.
		if (item.getFileFetch() != null) {
			item.getFileFetch().siteStop();
			item.setFileFetch(null);
		}
		mList.remove(item);
		db.deleteByKey(item.getKey());
	}

	private DownLoadItem findItemByPath(String path) {
		for (DownLoadItem item : mList) {
			if (item.getPath().equals(path)) {
				return item;
			}
		}
		return null;
	}

	private SiteInfoBean getSiteBean(DownLoadItem item) {
		String path = item.getPath();
		// Splits the path at the last '/': for "/sdcard/a/b.mp4", dir is "/sdcard/a" and name is
		// "b.mp4". The directory is created if it does not exist.
		String dir = path.substring(0, path.lastIndexOf("/"));
		String name = path.substring(path.lastIndexOf("/") + 1);

		File file = new File(dir); // 如果路径不存在要创建路径
		if (!file.exists()) {
			file.mkdirs();
		}

		SiteInfoBean bean = new SiteInfoBean(item.getUrl(), dir, name, 1);
		return bean;
	}
}
