/*
 * Mutable state for one download entry. Every field starts unset (null or 0) and changes only
 * through its setter.
 */
package com.welravio.app.digitalcity.bean;

import com.yanjun.framework.download.SiteFileFetch;

/**
 * One file in the download list: key (file name), local path, source url, status ("wait",
 * "loading", "pause", "over"), sizes in bytes, and the running fetch while loading.
 */
public class DownLoadItem {
	private String key;
	private String title;
	private String type;
	private String url;
	private String path;
	private String thumbnails;
	/**
	 * Stored as plain text with no check, so a value outside the four listed ones is kept as
	 * given.
	 */
	private String status;
	/**
	 * Both sizes are long, so files larger than 2 GB fit. They start at 0 until set.
	 */
	private long totalSize;
	private long downloadSize;
	/**
	 * Null until setFileFetch attaches one. The item keeps whichever fetch was set last.
	 */
	private SiteFileFetch fileFetch;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public SiteFileFetch getFileFetch() {
		return fileFetch;
	}

	public void setFileFetch(SiteFileFetch fileFetch) {
		this.fileFetch = fileFetch;
	}
}
