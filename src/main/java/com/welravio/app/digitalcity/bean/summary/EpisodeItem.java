/*
 * Plain holder for one episode: id, subtitle, time, video address, name and size, and a play flag.
 */
package com.welravio.app.digitalcity.bean.summary;

/**
 * One episode or programme of a video.
 */
public class EpisodeItem {
	private String id;
	private String subtitle;
	private String time;
	private String videoUrl;
	private String videoName;
	/**
	 * A long, so sizes beyond the int range fit; videoName and videoSize have no setters.
	 */
	private long videoSize;
	/**
	 * play starts false and has a setter. Nothing here keeps the flag set on only one episode of a
	 * list.
	 */
	private boolean play;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}
}
