/*
 * Singleton created on the first instance() call; its constructor loads the stored video rows into
 * a copy-on-write list. Every change to that list, or to an item's status or sizes, is written
 * through to DBUtil. downLoadItem starts a SiteFileFetch whose progress and completion callbacks
 * find the item again by file path and update it, so each path must be unique within the list.
 * pauseItem stops the fetch and drops it from the item.
 */
package com.welravio.app.digitalcity.common;

import android.content.Context;

import com.welravio.app.digitalcity.bean.DownLoadItem;
import com.yanjun.framework.download.SiteFileFetch;
import com.yanjun.framework.download.SiteInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 离线下载（视频）：内存中的下载列表与DBUtil中type为video的行保持一致，
 * 下载由SiteFileFetch完成，状态为wait、loading、pause、over
 */
public class DownloadManager {
	/**
	 * Only rows with this type are loaded at startup; addDownloadItem stores the item's own type
	 * as it is, so an item added with another type is not reloaded on the next start.
	 */
	private static final String TYPE = "video";

	private static DownloadManager mDownManager;
	private DBUtil db;
	private List<DownLoadItem> mList;

	/**
	 * The first call builds the instance from its context; later calls return that same instance
	 * and ignore their context argument.
	 */
	public static DownloadManager instance(Context context) {
		if (mDownManager == null) {
			mDownManager = new DownloadManager(context);
		}
		return mDownManager;
	}

	/**
	 * Loads every saved video row once, so items left in loading state by an earlier run show up
	 * here until pauseAllItem resets them.
	 */
	private DownloadManager(Context context) {
		db = new DBUtil(context);
		// 下载线程的回调与界面同时访问列表
		mList = new CopyOnWriteArrayList<DownLoadItem>(db.findAllWithType(TYPE));
	}

	public List<DownLoadItem> getDownloadList() {
		return mList;
	}

	/**
	 * 加入下载列表（同一key只加一次），由downLoadItem开始下载
	 */
	public void addDownloadItem(DownLoadItem item) {
		// A duplicate key is ignored, so the existing item and its row stay unchanged.
		if (findItemByKey(item.getKey()) == null) {
			mList.add(item);
			db.add(item);
		}
	}

	public DownLoadItem findItemByKey(String key) {
		for (DownLoadItem item : mList) {
			if (item.getKey().equals(key)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 未完成且不在下载中的项开始（或继续）下载
	 */
	public void downLoadItem(DownLoadItem item) {
		String state = item.getStatus();
		// Finished and running items are left alone, so a second tap cannot start another fetch of
		// the same file.
		if ("over".equalsIgnoreCase(state) || "loading".equalsIgnoreCase(state)) {
			return;
		}
		File file = new File(item.getPath());
		// A file already as long as the recorded total counts as done: a total of 5,242,880 bytes
		// and a file of that length marks the item over without any network call. A total of 0
		// always goes on to download.
		if (item.getTotalSize() > 0 && file.length() == item.getTotalSize()) {
			item.setStatus("over");
			db.updateDownloadItemStatus(item);
			return;
		}
		// The path is split at its last slash into directory and file name, e.g. /sdcard/a/b.mp4
		// gives /sdcard/a and b.mp4.
		String path = item.getPath();
		SiteFileFetch fileFetch;
		try {
			fileFetch = new SiteFileFetch(new SiteInfoBean(item.getUrl(), path.substring(0, path.lastIndexOf("/")),
					path.substring(path.lastIndexOf("/") + 1), 1));
		} catch (IOException e) {
			// If the fetch cannot be created, the item keeps its previous status and no fetch is
			// attached.
			MyLog.e("download " + path + " error " + e);
			return;
		}
		fileFetch.setOnDowningListerner(new SiteFileFetch.OnDowningListerner() {
			@Override
			public void doPrecess(String path, long downloadSize, long totalSize) {
				// The item is looked up again by path rather than captured, so an item deleted in
				// the meantime is skipped.
				DownLoadItem item = findItemByPath(path);
				if (item != null) {
					item.setDownloadSize(downloadSize);
					item.setTotalSize(totalSize);
					db.updateDownloadItemSize(item);
				}
			}

			@Override
			public void doDone(String path) {
				DownLoadItem item = findItemByPath(path);
				if (item != null) {
					item.setStatus("over");
					// Dropping the finished fetch leaves pauseItem nothing to stop later.
					item.setFileFetch(null);
					db.updateDownloadItemStatus(item);
				}
			}
		});
		// Status and fetch are set before start(), so a completion reported after start() is not
		// overwritten by loading.
		item.setStatus("loading");
		item.setFileFetch(fileFetch);
		db.updateDownloadItemStatus(item);
		fileFetch.start();
	}

	public void pauseItem(DownLoadItem item) {
		// An item restored from the database has no fetch, so only its status changes.
		if (item.getFileFetch() != null) {
			item.getFileFetch().siteStop();
			item.setFileFetch(null);
		}
		item.setStatus("pause");
		db.updateDownloadItemStatus(item);
	}

	/**
	 * 所有下载中的项（包括上次运行时留下的）改为暂停
	 */
	public void pauseAllItem() {
		// Iterating the copy-on-write list walks a snapshot, so callbacks that change the list
		// meanwhile do not break the loop.
		for (DownLoadItem item : mList) {
			if ("loading".equalsIgnoreCase(item.getStatus())) {
				pauseItem(item);
			}
		}
	}

	/**
	 * 停止所有正在下载的项
	 */
	public void stopDownload() {
		pauseAllItem();
	}

	/**
	 * Removes only the list entry and the row; the downloaded file and any running fetch are left
	 * as they are.
	 */
	public void deleteItem(DownLoadItem item) {
		mList.remove(item);
		db.deleteByKey(item.getKey());
	}

	/**
	 * Matching is exact string equality, so the path the fetch reports must equal the stored path
	 * for an update to land.
	 */
	private DownLoadItem findItemByPath(String path) {
		for (DownLoadItem item : mList) {
			if (item.getPath().equals(path)) {
				return item;
			}
		}
		return null;
	}
}
