package com.yanjun.framework.download;

/**
 * Stand-in for the yanjun download framework's SiteInfoBean (not served): what to download and
 * where to put it.
 */
public class SiteInfoBean {
	private String siteUrl;
	private String filePath;
	private String fileName;
	private int splitter;

	/**
	 * @param splitter how many parts the original fetched at once; this stand-in fetches in one
	 */
	public SiteInfoBean(String url, String path, String name, int splitter) {
		this.siteUrl = url;
		this.filePath = path;
		this.fileName = name;
		this.splitter = splitter;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSplitter() {
		return splitter;
	}
}
