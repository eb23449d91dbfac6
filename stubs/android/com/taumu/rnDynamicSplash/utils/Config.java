/*
 * Stand-in for rnDynamicSplash's settings (outside code, part of a React Native host program).
 * The image address and the download switch are kept; the stand-in fetches nothing.
 */
package com.taumu.rnDynamicSplash.utils;

public class Config {
	private String imageUrl;
	private boolean autoHide;
	private int layoutResId;
	private boolean autoDownload;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public void setLayoutResId(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public boolean isAutoHide() {
		return autoHide;
	}

	public int getLayoutResId() {
		return layoutResId;
	}
}
