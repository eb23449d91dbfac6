/*
 * Request body that callers fill field by field, setting only what their mode needs and leaving
 * the rest null. There are setters but no getters, so the values are read only by serialization.
 * Under Gson's default naming, every JSON key equals a field name, including the underscored ones.
 */
package com.welravio.app.digitalcity.bean;

/**
 * Body of a JSON request to the feed server. Only the fields set are sent (Gson skips nulls).
 */
public class PostParamBean {
	/**
	 * An empty string is not null, so it is sent as an empty value rather than skipped.
	 */
	private String terminal;
	private String mode;
	private String fileName;
	private String id;
	private String menuId;
	private String categoryId;
	/**
	 * Page size and page number are kept as text, so they go out as JSON strings, e.g. "10" rather
	 * than 10.
	 */
	private String pageSize;
	private String currentPage;
	private String departmentId;
	/**
	 * Latitude and longitude are text, so the caller decides their format and precision.
	 */
	private String lat;
	private String lon;
	private String title;
	private String content;
	private String handleFlag;
	private String memberId;
	/**
	 * The rating is text as well, so it goes out as "4" rather than 4.
	 */
	private String star;
	/**
	 * Serialized as a JSON array of strings. Null leaves the key out, while an empty array sends
	 * [].
	 */
	private String[] images;
	private String videoUrl;
	private String type;
	private String memberParentId;
	private String contentId;
	private String name;
	private String email;
	private String personalCenterMemberId;
	private String followMemberId;
	private String followedMemberId;
	private String signature;
	/**
	 * This and the other underscored names must stay as they are, because renaming a field changes
	 * the key the server receives.
	 */
	private String config_name;
	private String action;
	private String channelId;
	private String day;
	private String activityId;
	private String signupNumber;
	private String note;
	private String signupName;
	private String signupCellphone;
	private String deviceId;
	private String candidateId;
	private String keyword;
	private String questionId;
	private String branchId;
	private String info_type;
	/**
	 * Sent exactly as the caller passes it, because no setter changes a value.
	 */
	private String pwd;
	private String petname;
	private String county_id;
	private String dept_code;
	private String contact;
	private String contact_open;
	private String secret;

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	/**
	 * Each mode needs its own set of fields, and this class does not check which ones are set.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHandleFlag(String handleFlag) {
		this.handleFlag = handleFlag;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setStar(String star) {
		this.star = star;
	}

	/**
	 * Stores the caller's array itself, so changing its elements before serialization changes the
	 * body.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMemberParentId(String memberParentId) {
		this.memberParentId = memberParentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPersonalCenterMemberId(String personalCenterMemberId) {
		this.personalCenterMemberId = personalCenterMemberId;
	}

	public void setFollowMemberId(String followMemberId) {
		this.followMemberId = followMemberId;
	}

	public void setFollowedMemberId(String followedMemberId) {
		this.followedMemberId = followedMemberId;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setConfig_name(String config_name) {
		this.config_name = config_name;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setSignupNumber(String signupNumber) {
		this.signupNumber = signupNumber;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setSignupName(String signupName) {
		this.signupName = signupName;
	}

	public void setSignupCellphone(String signupCellphone) {
		this.signupCellphone = signupCellphone;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setCandidateId(String candidateId) {
		this.candidateId = candidateId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setInfo_type(String info_type) {
		this.info_type = info_type;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPetname(String petname) {
		this.petname = petname;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public void setDept_code(String dept_code) {
		this.dept_code = dept_code;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setContact_open(String contact_open) {
		this.contact_open = contact_open;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
