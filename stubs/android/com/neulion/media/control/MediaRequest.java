/* Stand-in for neulion's media request (a player is a device): the address to play. */
package com.neulion.media.control;

public class MediaRequest {
	private final String mUrl;

	public MediaRequest(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
