/*
 * Holds the detail answer for one item in BaseBean's generic payload. ContentData gathers every
 * kind of detail into one class, so for a given item many fields can stay null or zero. Arrays of
 * comments, likers, gallery pictures, episodes and vote candidates sit beside single objects for
 * the question, commodity, ad space and vote. A few setters (type, title, summary, image URLs,
 * video URL, vote number, rank and drop number) let the loaded details be changed in place.
 */
package com.welravio.app.digitalcity.bean.summary;

import com.welravio.app.digitalcity.bean.BaseBean;
import com.welravio.app.digitalcity.bean.content.Commodity;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.follow.User;
import com.welravio.app.digitalcity.bean.hangfeng.Question;

/**
 * Details of one content item.
 */
public class Summary extends BaseBean<Summary.ContentData> {

	public class ContentData {
		private String id;
		private String type;
		private String title;
		private String name;
		private String summary;
		private String description;
		private String date;
		private String author;
		private String linkUrl;
		private String thumbUrl;
		/**
		 * An array with a setter; ContentItem keeps its list of pictures under the name thumbUrls
		 * instead.
		 */
		private String[] imageUrls;
		private String videoUrl;
		private String channel;
		private String deptName;
		private int clickCount;
		private int followCount;
		/**
		 * An int here but a String in ContentItem, so copying a like count between the two needs a
		 * conversion.
		 */
		private int likeCount;
		private int signupCount;
		private String activityBeginTime;
		private String activityEndTime;
		private User user;
		private User[] likeUser;
		private FollowItem[] hotFollows;
		/**
		 * items, responseItems and hotFollows are three separate FollowItem arrays. Each is null
		 * until set, and none is built from another here.
		 */
		private FollowItem[] items;
		private FollowItem[] responseItems;
		private Question question;
		private Commodity commodity;
		private GalleryItems[] galleryItems;
		/**
		 * A single ContentItem, not an array, so at most one ad row comes with the details.
		 */
		private ContentItem adSpace;
		private Vote vote;
		private EpisodeItem[] episodes;
		/**
		 * candidateId, curVoteNumber, rank and dropNumber are Strings, like the matching fields of
		 * ResultBean.ContentData. The last three have setters, so a vote answer's values can
		 * replace them directly.
		 */
		private String candidateId;
		private String curVoteNumber;
		private String rank;
		private String dropNumber;
		/**
		 * Reuses ContentItem, so each candidate carries its own curVoteNumber and rank.
		 */
		private ContentItem[] candidateItems;
		/**
		 * Vote type, status, and begin and end times are kept as raw Strings; nothing here parses
		 * them or checks that the begin time comes first.
		 */
		private String voteType;
		private String voteStatus;
		private String voteBeginTime;
		private String voteEndTime;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getName() {
			return name;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getDescription() {
			return description;
		}

		public String getDate() {
			return date;
		}

		public String getAuthor() {
			return author;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public String getThumbUrl() {
			return thumbUrl;
		}

		public String[] getImageUrls() {
			return imageUrls;
		}

		public void setImageUrls(String[] imageUrls) {
			this.imageUrls = imageUrls;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public String getChannel() {
			return channel;
		}

		public String getDeptName() {
			return deptName;
		}

		public int getClickCount() {
			return clickCount;
		}

		public int getFollowCount() {
			return followCount;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public int getSignupCount() {
			return signupCount;
		}

		public String getActivityBeginTime() {
			return activityBeginTime;
		}

		public String getActivityEndTime() {
			return activityEndTime;
		}

		public User getUser() {
			return user;
		}

		public User[] getLikeUser() {
			return likeUser;
		}

		public FollowItem[] getHotFollows() {
			return hotFollows;
		}

		public FollowItem[] getItems() {
			return items;
		}

		public FollowItem[] getResponseItems() {
			return responseItems;
		}

		public Question getQuestion() {
			return question;
		}

		public Commodity getCommodity() {
			return commodity;
		}

		public GalleryItems[] getGalleryItems() {
			return galleryItems;
		}

		public ContentItem getAdSpace() {
			return adSpace;
		}

		public Vote getVote() {
			return vote;
		}

		public EpisodeItem[] getEpisodes() {
			return episodes;
		}

		public String getCandidateId() {
			return candidateId;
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

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getDropNumber() {
			return dropNumber;
		}

		public void setDropNumber(String dropNumber) {
			this.dropNumber = dropNumber;
		}

		public ContentItem[] getCandidateItems() {
			return candidateItems;
		}

		public String getVoteType() {
			return voteType;
		}

		public String getVoteStatus() {
			return voteStatus;
		}

		public String getVoteBeginTime() {
			return voteBeginTime;
		}

		public String getVoteEndTime() {
			return voteEndTime;
		}
	}
}
