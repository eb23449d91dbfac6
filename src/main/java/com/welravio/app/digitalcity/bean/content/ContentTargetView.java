/*
 * Serializable description of what content opens: an id, type, menu id, a handle flag, and poll
 * and candidate ids. id, menuId and handleFlag have setters, so those three can be changed after
 * loading.
 */
package com.welravio.app.digitalcity.bean.content;

import java.io.Serializable;

/**
 * What a content item opens: the summary with this id, type and menu.
 */
public class ContentTargetView implements Serializable {
	/**
	 * Kept at 1 so that serialized ContentItem and FollowItem objects holding this target still
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String menuId;
	private String handleFlag;
	private String pollingId;
	private String candidateId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getHandleFlag() {
		return handleFlag;
	}

	public void setHandleFlag(String handleFlag) {
		this.handleFlag = handleFlag;
	}

	public String getPollingId() {
		return pollingId;
	}

	public String getCandidateId() {
		return candidateId;
	}
}
