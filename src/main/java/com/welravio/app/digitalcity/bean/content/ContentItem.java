/*
 * Holds one list row as plain fields with getters, plus setters for the few values that may change
 * after loading: type, contentType, thumbUrls, follow and like counts, liked users, hot follows,
 * checked state and vote number. The row is Serializable, so every type it holds (User,
 * FollowItem, Commodity and ContentTargetView) implements Serializable too. A new field of a
 * non-serializable type would make serializing a row throw.
 */
package com.welravio.app.digitalcity.bean.content;

import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;

import java.io.Serializable;

/**
 * One row of a content list; type picks the row view, targetView what a tap opens.
 * A tap on the author's head opens the author unless the server sends headClickEnable false.
 */
public class ContentItem implements Serializable {
	/**
	 * Kept at 1; changing it makes rows serialized under the old value fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * type and contentType are separate strings, each with its own setter, so one can change
	 * without the other.
	 */
	private String type;
	private String contentType;
	private String title;
	private String description;
	private String content;
	private String date;
	private String author;
	private String theme;
	private String group;
	private String code;
	private String showMode;
	private String linkUrl;
	private String thumbUrl;
	/**
	 * thumbUrls holds several thumbnails beside the single thumbUrl, and neither is derived from
	 * the other here.
	 */
	private String[] thumbUrls;
	private String pictureUrl;
	private String videoUrl;
	private String playUrl;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long fileSize;
	private int clickCount;
	private int followCount;
	/**
	 * Unlike clickCount, followCount and signupCount, which are ints, likeCount and responseCount
	 * are Strings. Adding to a like count therefore means parsing it and writing it back with
	 * setLikeCount.
	 */
	private String likeCount;
	private int signupCount;
	private String responseCount;
	private User user;
	private User[] likeUser;
	private FollowItem[] hotFollows;
	private boolean headClickEnable = true;
	/**
	 * checked starts false and has a setter, so a selection state can be kept on the row itself.
	 */
	private boolean checked;
	private Commodity commodity;
	private String name;
	/**
	 * A String with a setter, the same type as curVoteNumber in ResultBean.ContentData, so a vote
	 * answer's count can be copied onto the row as it is.
	 */
	private String curVoteNumber;
	private String rank;
	private String dept_code;
	private String response_status;
	private String note;
	private String columnName;
	private String activityBeginTime;
	private String activityEndTime;
	/**
	 * A ContentTargetView, which is Serializable, so the tap target is saved together with the
	 * row.
	 */
	private ContentTargetView targetView;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}

	public String getTheme() {
		return theme;
	}

	public String getGroup() {
		return group;
	}

	public String getCode() {
		return code;
	}

	public String getShowMode() {
		return showMode;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String[] getThumbUrls() {
		return thumbUrls;
	}

	public void setThumbUrls(String[] thumbUrls) {
		this.thumbUrls = thumbUrls;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getClickCount() {
		return clickCount;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public int getSignupCount() {
		return signupCount;
	}

	public String getResponseCount() {
		return responseCount;
	}

	public User getUser() {
		return user;
	}

	public User[] getLikeUser() {
		return likeUser;
	}

	public void setLikeUser(User[] likeUser) {
		this.likeUser = likeUser;
	}

	public FollowItem[] getHotFollows() {
		return hotFollows;
	}

	public void setHotFollows(FollowItem[] hotFollows) {
		this.hotFollows = hotFollows;
	}

	public boolean isHeadClickEnable() {
		return headClickEnable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public String getName() {
		return name;
	}

	public String getCurVoteNumber() {
		return curVoteNumber;
	}

	public void setCurVoteNumber(String curVoteNumber) {
		this.curVoteNumber = curVoteNumber;
	}

	public String getRank() {
		return rank;
	}

	public String getDept_code() {
		return dept_code;
	}

	public String getResponse_status() {
		return response_status;
	}

	public String getNote() {
		return note;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getActivityBeginTime() {
		return activityBeginTime;
	}

	public String getActivityEndTime() {
		return activityEndTime;
	}

	public ContentTargetView getTargetView() {
		return targetView;
	}
}
