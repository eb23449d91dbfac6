/*
 * Read-only holder for one guide entry: its name, start text, a ppt value, a video URL and a play
 * flag, exposed only through getters.
 */
package com.welravio.app.digitalcity.bean.video;

/**
 * One programme of a channel's guide.
 */
public class Program {
	private String name;
	private String start;
	private String ppt;
	private String videoUrl;
	private boolean play;

	public String getName() {
		return name;
	}

	public String getStart() {
		return start;
	}

	public String getPpt() {
		return ppt;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isPlay() {
		return play;
	}
}
