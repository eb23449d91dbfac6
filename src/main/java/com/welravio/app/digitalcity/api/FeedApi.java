/*
 * Builds the request pieces the app sends to its content server: resource URLs, and JSON bodies
 * made by filling a PostParamBean and serialising it with Gson. Many methods branch on
 * Constants.CUR_DEBUG_MODE. In SERVER mode the URL is the base URL (getImageUrl and getVideoUrl
 * also append the file name) and the parameters travel as JSON in the body. In PATH mode the
 * parameters are substituted into placeholders such as <categoryId> or <pagenum> inside the URL,
 * and those JSON builders return null. Each JSON body carries terminal "android" plus a mode
 * string, and pages are requested DEFAULT_GET_PAGE_NUM items at a time.
 */
package com.welravio.app.digitalcity.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.bean.PostParamBean;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.credit.CreditItem;

/**
 * Stateless holder of static builders; each call makes its own Gson and PostParamBean, so nothing
 * is shared between calls.
 */
public class FeedApi {

	/**
	 * Page size for every paged request, sent as the string "15" through setPageSize.
	 */
	private final static int DEFAULT_GET_PAGE_NUM = 15;

	/**
	 * Returns null when CUR_DEBUG_MODE is neither SERVER nor PATH, so callers of any mode-switched
	 * method here must handle a null result.
	 */
	public static String getImageUrl(String baseUrl, String imageName) {
		String imageUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			String urlHead = (imageName.startsWith("http://") || imageName.startsWith("https://")) ? "" : baseUrl;
			imageUrl = urlHead + imageName;
			break;
		case Constants.PATH:
			// In PATH mode, baseUrl is a template and every "<imageName>" occurrence is replaced,
			// since String.replace substitutes all matches.
			imageUrl = baseUrl.replace("<imageName>", imageName);
			break;
		default:
			break;
		}

		return imageUrl;
	}

	/**
	 * Unlike getImageUrl, SERVER mode always prefixes baseUrl, even when the name already starts
	 * with a scheme.
	 */
	public static String getVideoUrl(String baseUrl, String imageName) {
		String imageUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			imageUrl = baseUrl + imageName;
			break;
		case Constants.PATH:
			imageUrl = baseUrl.replace("<imageName>", imageName);
			break;
		default:
			break;
		}

		return imageUrl;
	}

	/**
	 * In SERVER mode menuId is ignored here, because the id goes in the body built by
	 * getCategoryJsonValue.
	 */
	public static String getCategoryUrl(String baseUrl, String menuId) {
		String categoryUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			categoryUrl = baseUrl;
			break;
		case Constants.PATH:
			categoryUrl = baseUrl.replace("<menuId>", menuId);
			break;
		default:
			break;
		}

		return categoryUrl;
	}

	/**
	 * Paired with a launcher request. In SERVER mode it yields JSON with terminal "android" and
	 * mode "launcher"; in PATH mode it returns null.
	 */
	public static String getLauncherJsonValue() {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			PostParamBean pb = new PostParamBean();
			pb.setTerminal("android");
			pb.setMode("launcher");
			Gson gson = new Gson();
			jsonValue = gson.toJson(pb);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	public static String getMenuJsonValue() {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			PostParamBean pb = new PostParamBean();
			pb.setTerminal("android");
			pb.setMode("mainmenu");
			// Only when APP_TYPE is 4 is a fileName added. Otherwise the field stays unset and the
			// JSON has no fileName value of its own.
			if (Constants.APP_TYPE == 4) {
				pb.setFileName("mainmenu-2.0.0");
			}
			Gson gson = new Gson();
			jsonValue = gson.toJson(pb);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Body counterpart of getCategoryUrl. The menu id is sent in the id field, not menuId.
	 */
	public static String getCategoryJsonValue(String menuId) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("category");
			bp.setId(menuId);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * In PATH mode <categoryId> is filled first and <pagenum> second. For example, menuId "12" and
	 * page 3 turn ".../<categoryId>/<pagenum>" into ".../12/3".
	 */
	public static String getContentUrl(String baseUrl, String menuId,
			int curPage) {
		String contentUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			contentUrl = baseUrl;
			break;
		case Constants.PATH:
			String categoryUrl = baseUrl.replace("<categoryId>", menuId);
			contentUrl = categoryUrl.replace("<pagenum>", "" + curPage);
			break;
		default:
			break;
		}

		return contentUrl;
	}

	/**
	 * Builds a paged content-list body. menuId must not be null in SERVER mode, because equals is
	 * called on it.
	 */
	public static String getContentJsonValue(String menuId, String subMenuId,
			int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			// The menu id "polling" switches the mode to "pollingactivity". Every other menu asks
			// for "content".
			if (menuId.equals("polling"))
				bp.setMode("pollingactivity");
			else
				bp.setMode("content");

			bp.setMenuId(menuId);
			// TextUtils.isEmpty treats null and "" alike, so either one falls through to the else
			// branch.
			if (!TextUtils.isEmpty(subMenuId))
				bp.setCategoryId(subMenuId);
			else {
				// With no sub-menu, only APP_TYPE 3 on the "home" menu sends an explicit empty
				// categoryId. Every other case leaves categoryId unset.
				if (Constants.APP_TYPE == 3
						&& "home".equals(menuId))
					bp.setCategoryId("");
			}

			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Always builds the body regardless of CUR_DEBUG_MODE, and never returns null.
	 */
	public static String getHfHomeContent(int curPage) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("homequestionlist");
		bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		bp.setCurrentPage("" + curPage);
		return gson.toJson(bp);
	}

	/**
	 * menuType is passed straight through as the mode. A null menuId leaves departmentId unset, so
	 * the whole list is requested.
	 */
	public static String getHfQuestionContent(String menuType, String menuId,
			int curPage) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode(menuType);
		if (menuId != null) {
			bp.setDepartmentId(menuId);
		}
		bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		bp.setCurrentPage("" + curPage);
		return gson.toJson(bp);
	}

	/**
	 * Search variant of getContentJsonValue with the same sub-menu rule. The mode is always
	 * "search" and the title is added.
	 */
	public static String getHfSearchContentJsonValue(String menuId,
			String subMenuId, int curPage, String title) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("search");

			bp.setMenuId(menuId);
			bp.setTitle(title);
			if (!TextUtils.isEmpty(subMenuId))
				bp.setCategoryId(subMenuId);
			else if (Constants.APP_TYPE == 3
					&& "home".equals(menuId))
				bp.setCategoryId("");
			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Builds a location-filtered page. In SERVER mode the JSON is serialised first and the extra
	 * filter text is then appended as raw JSON.
	 */
	public static String getContentFilterJsonValue(String menuId, String lat,
			String lng, String value, int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("filtercontent");

			bp.setMenuId(menuId);
			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			bp.setLat(lat);
			bp.setLon(lng);
			jsonValue = gson.toJson(bp);
			// splice the raw filter fragment in before the closing brace
			if (!TextUtils.isEmpty(value)) {
			StringBuilder sb = new StringBuilder(jsonValue);
			// length() - 1 points at the final '}'. For example, {"mode":"filtercontent"} with
			// value "\"k\":1" becomes {"mode":"filtercontent","k":1}, so value must be a key/value
			// fragment with no surrounding braces.
			sb.insert(jsonValue.length() - 1, "," + value);
			jsonValue = sb.toString();
			}
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Plain search body with no categoryId handling, unlike getHfSearchContentJsonValue.
	 */
	public static String getSearchContentJsonValue(String menuId, int curPage,
			String title) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("search");

			bp.setMenuId(menuId);
			bp.setTitle(title);
			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Only the <contentId> placeholder is filled in PATH mode; SERVER mode returns baseUrl as
	 * given.
	 */
	public static String getSummaryUrl(String baseUrl, String contentId) {
		String summaryUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			summaryUrl = baseUrl;
			break;
		case Constants.PATH:
			summaryUrl = baseUrl.replace("<contentId>", contentId);
			break;
		default:
			break;
		}

		return summaryUrl;
	}

	/**
	 * Detail request. The content id goes in the id field.
	 */
	public static String getSummaryJsonValue(String menuId, String contentId,
			String handleFlag) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("summary");
			bp.setMenuId(menuId);
			bp.setId(contentId);

			// A null handleFlag is simply not set, so the server receives no handle flag for that
			// request.
			if (handleFlag != null) {
				bp.setHandleFlag(handleFlag);
			}

			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Same placeholder filling as getContentUrl. menuId fills <categoryId> and the page number
	 * fills <pagenum>.
	 */
	public static String getFollowUrl(String baseUrl, String menuId,
			int curPage) {
		String followUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			followUrl = baseUrl;
			break;
		case Constants.PATH:
			followUrl = baseUrl.replace("<categoryId>", menuId);
			followUrl = followUrl.replace("<pagenum>", "" + curPage);
			break;
		default:
			break;
		}

		return followUrl;
	}

	/**
	 * Paged comment-list body. Id names the item whose follows are listed and goes in the id
	 * field.
	 */
	public static String getFollowJsonValue(String menuId, String Id,
			int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("follow");
			bp.setMenuId(menuId);
			bp.setId(Id);

			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * The caller supplies the mode through myMenuType, so one builder serves several personal
	 * lists.
	 */
	public static String getMyContentJsonValue(String myMenuType,
			String curMenu, String memberId, int currentPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();

			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode(myMenuType);
			bp.setMenuId(curMenu);
			bp.setMemberId(memberId);

			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + currentPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Same URL scheme as getFollowUrl, reused for the member's own follow list.
	 */
	public static String getMyFollowUrl(String baseUrl, String menuId,
			int curPage) {
		String myFollowUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			myFollowUrl = baseUrl;
			break;
		case Constants.PATH:
			myFollowUrl = baseUrl.replace("<categoryId>", menuId);
			myFollowUrl = myFollowUrl.replace("<pagenum>", "" + curPage);
			break;
		default:
			break;
		}

		return myFollowUrl;
	}

	/**
	 * Lists a member's follows in pages. In PATH mode it returns null, as with the other body
	 * builders.
	 */
	public static String getMyFollowJsonValue(String menuId, String memberId,
			int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("myfollows");
			bp.setMenuId(menuId);
			bp.setMemberId(memberId);

			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Same substitution as getMyFollowUrl. It reads <categoryId> and <pagenum>.
	 */
	public static String getMyFavoriteUrl(String baseUrl, String menuId,
			int curPage) {
		String myFollowUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			myFollowUrl = baseUrl;
			break;
		case Constants.PATH:
			myFollowUrl = baseUrl.replace("<categoryId>", menuId);
			myFollowUrl = myFollowUrl.replace("<pagenum>", "" + curPage);
			break;
		default:
			break;
		}

		return myFollowUrl;
	}

	/**
	 * Paged favourites of one member, with mode "myfavorites".
	 */
	public static String getMyFavoriteJsonValue(String menuId,
			String memberId, int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("myfavorites");
			bp.setMenuId(menuId);
			bp.setMemberId(memberId);

			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Same two-placeholder substitution as the other list URLs.
	 */
	public static String getMyMomentsUrl(String baseUrl, String menuId,
			int curPage) {
		String myMomentsUrl = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			myMomentsUrl = baseUrl;
			break;
		case Constants.PATH:
			myMomentsUrl = baseUrl.replace("<categoryId>", menuId);
			myMomentsUrl = myMomentsUrl.replace("<pagenum>", "" + curPage);
			break;
		default:
			break;
		}

		return myMomentsUrl;
	}

	/**
	 * menuId is accepted but not put into the body. Only memberId and the paging fields identify
	 * the list.
	 */
	public static String getMyMomentsJsonValue(String menuId, String memberId,
			int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("mymoments");
			bp.setMemberId(memberId);

			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Builds the body for both adding and removing a favourite, and does not depend on
	 * CUR_DEBUG_MODE.
	 */
	public static String getSendFavoriteJsonValue(String menuId,
			String contentId, String memberId, boolean isFavorite) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		// memberId is only sent when adding. A delete carries just menuId and the content id.
		if (isFavorite) {
			bp.setMode("sendfavorites");
			bp.setMemberId(memberId);
		} else {
			bp.setMode("deletefavorites");
		}

		bp.setMenuId(menuId);
		bp.setId(contentId);
		return gson.toJson(bp);
	}

	/**
	 * Posts a comment on a content item. star is optional and is left unset when null.
	 */
	public static String getSendFollowJsonValue(String menuId,
			String contentId, String memberId, String followContent,
			String star) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendfollow");
		bp.setMenuId(menuId);
		bp.setId(contentId);
		bp.setMemberId(memberId);
		bp.setContent(followContent);
		if (star != null) {
			bp.setStar(star);
		}
		return gson.toJson(bp);
	}

	/**
	 * Vote submission. The chosen option text is sent in the content field.
	 */
	public static String getSendVoteJsonValue(String contentId,
			String memberId, String content) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendvote");
		bp.setId(contentId);
		bp.setMemberId(memberId);
		bp.setContent(content);
		return gson.toJson(bp);
	}

	/**
	 * Adds a moment. The menu id is sent as categoryId, and images, videoUrl and type are passed
	 * through as given.
	 */
	public static String getAddPostJsonValue(String menuId, String memberId,
			String content, String[] images, String videoUrl, String type) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("addmoments");
		bp.setCategoryId(menuId);
		bp.setMemberId(memberId);
		bp.setContent(content);
		bp.setImages(images);
		bp.setVideoUrl(videoUrl);
		bp.setType(type);
		return gson.toJson(bp);
	}

	/**
	 * Reply to a post. It uses the same "sendfollow" mode as getSendFollowJsonValue, but has no
	 * star and adds an optional parent member id.
	 */
	public static String getSendPostFollowJsonValue(String menuId,
			String contentId, String memberId, String memberParentId,
			String content) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendfollow");
		bp.setMenuId(menuId);
		bp.setId(contentId);
		bp.setMemberId(memberId);
		// A null memberParentId leaves the field unset, which makes this a top-level comment
		// rather than a reply to another member.
		if (memberParentId != null)
			bp.setMemberParentId(memberParentId);
		bp.setContent(content);
		return gson.toJson(bp);
	}

	/**
	 * Like request for a post. Only the post id and member id are sent.
	 */
	public static String getSendPostLikeJsonValue(String contentId,
			String memberId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendlike");
		bp.setId(contentId);
		bp.setMemberId(memberId);
		return gson.toJson(bp);
	}

	/**
	 * Deletes a moment by its id alone; no member id is included.
	 */
	public static String getdeletePostJsonValue(String contentId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("deletemoments");
		bp.setId(contentId);
		return gson.toJson(bp);
	}

	/**
	 * Both ids are needed. followId goes in id, and the parent item goes in contentId.
	 */
	public static String getdeleteFollowJsonValue(String menuId,
			String followId, String contentId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("deletefollow");
		bp.setMenuId(menuId);
		// Note that the parent id goes into a separate contentId field here, while most builders
		// put the item id in id.
		bp.setContentId(contentId);
		bp.setId(followId);
		return gson.toJson(bp);
	}

	/**
	 * Same mode as the delete branch of getSendFavoriteJsonValue, but without a member id.
	 */
	public static String getdeleteFavoritJsonValue(String menuId,
			String contentId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("deletefavorites");
		bp.setMenuId(menuId);
		bp.setId(contentId);
		return gson.toJson(bp);
	}

	/**
	 * Feedback form. The contact value is sent in the email field whatever its format.
	 */
	public static String getFeedBackJsonValue(String userName, String feedback,
			String contact) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("feedback");
		bp.setName(userName);
		bp.setContent(feedback);
		bp.setEmail(contact);
		return gson.toJson(bp);
	}

	/**
	 * content is not a field of the bean. It is raw JSON spliced in after serialisation, so it
	 * must be one or more key/value pairs.
	 */
	public static String getAddPostLocalJsonValue(String menuId,
			String memberId, String content, String[] images) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("addlocalcity");
		bp.setCategoryId(menuId);
		bp.setMemberId(memberId);
		bp.setImages(images);
		String jsonValue = gson.toJson(bp);
		// splice the raw content fragment in before the closing brace
		StringBuilder sb = new StringBuilder(jsonValue);
		// If content is empty, the result ends in ",}", because this method has no isEmpty guard,
		// unlike getContentFilterJsonValue.
		sb.insert(jsonValue.length() - 1, "," + content);
		jsonValue = sb.toString();
		return jsonValue;
	}

	/**
	 * Edit counterpart of getAddPostLocalJsonValue. It adds the record id and splices content in
	 * the same way.
	 */
	public static String getUpdatePostLocalJsonValue(String id, String menuId,
			String memberId, String content, String[] images) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("updatelocalcity");
		bp.setId(id);
		bp.setCategoryId(menuId);
		bp.setMemberId(memberId);
		bp.setImages(images);
		String jsonValue = gson.toJson(bp);
		// splice the raw content fragment in before the closing brace
		StringBuilder sb = new StringBuilder(jsonValue);
		sb.insert(jsonValue.length() - 1, "," + content);
		jsonValue = sb.toString();
		return jsonValue;
	}

	/**
	 * Deletes a local-city record by menu id and record id.
	 */
	public static String getDeleteLocalCityJsonValue(String menuId, String id) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("deletelocalcity");
		bp.setMenuId(menuId);
		bp.setId(id);
		return gson.toJson(bp);
	}

	/**
	 * Builds the programme-guide URL by plain concatenation, so epgBaseUrl must end ready for the
	 * channel id to follow.
	 */
	public static String getEpgUrl(String epgBaseUrl, String channelId,
			int calendar) {
		// For example, a base ending in "cid=" with channelId "7" and calendar 0 gives
		// "...cid=7&day=0". The int is written as decimal text.
		return epgBaseUrl + channelId + "&day=" + calendar;
	}

	/**
	 * Paged personal-centre feed. The viewer's id goes in memberId and the profile owner's id in
	 * personalCenterMemberId.
	 */
	public static String getPersonCenterContentJsonValue(
			String personalMenuType, String membetId,
			String personalCenterMemberId, int curPage) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("personalcenter");

			bp.setMenuId(personalMenuType);
			bp.setMemberId(membetId);
			bp.setPersonalCenterMemberId(personalCenterMemberId);
			bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
			bp.setCurrentPage("" + curPage);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Toggles a follow relation. The viewer's id becomes followMemberId and the profile owner's id
	 * becomes followedMemberId, and the first argument is sent as menuId.
	 */
	public static String getAttentUserJsonValue(String attent_url,
			String membetId, String personalCenterMemberId) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("followandunfollow");

			bp.setMenuId(attent_url);
			bp.setFollowMemberId(membetId);
			bp.setFollowedMemberId(personalCenterMemberId);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Updates a member's signature text. In PATH mode it returns null.
	 */
	public static String getSignatureJsonValue(String memberId, String content) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("updatesignature");

			bp.setMemberId(memberId);
			bp.setSignature(content);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Carries only terminal and mode, with no location or member fields.
	 */
	public static String getWeatherJsonValue() {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("weather");

			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Requests the server config block named "credit".
	 */
	public static String getCreditJsonValue() {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("config");

			// The config_name key spelling follows the bean's setter, as Gson serialises using
			// field names.
			bp.setConfig_name("credit");

			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * item must not be null in SERVER mode. Its action type and type are copied into the body
	 * along with the member.
	 */
	public static String getCreditActionJsonValue(CreditItem item,
			String memberId) {

		String jsonValue = null;
		switch (Constants.CUR_DEBUG_MODE) {
		case Constants.SERVER:
			Gson gson = new Gson();
			PostParamBean bp = new PostParamBean();
			bp.setTerminal("android");
			bp.setMode("credit");

			bp.setAction(item.getActionType());
			bp.setType(item.getType());
			bp.setMemberId(memberId);
			jsonValue = gson.toJson(bp);
			break;
		case Constants.PATH:
			break;
		default:
			break;
		}

		return jsonValue;
	}

	/**
	 * Body counterpart of getEpgUrl. The menu id is fixed at "epg", and the day offset is sent as
	 * a string.
	 */
	public static String getEpgJsonValue(String cid, int calendar) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("channelline");
		bp.setMenuId("epg");
		bp.setChannelId(cid);
		bp.setDay("" + calendar);
		return gson.toJson(bp);
	}

	/**
	 * Video-on-demand list. The menu id is fixed at "vodlist" and the channel code is sent as
	 * categoryId.
	 */
	public static String getVideoContentJsonValue(String channelCode,
			int curPage) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("content");
		bp.setMenuId("vodlist");
		bp.setCategoryId(channelCode);
		bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		bp.setCurrentPage("" + curPage);
		return gson.toJson(bp);
	}

	/**
	 * Activity sign-up. The content id is sent as activityId, and the name, phone, headcount and
	 * note go in their own fields.
	 */
	public static String getSendBaomingJsonValue(String contentId,
			String phoneNum, String name, String number, String note) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("activitysignup");
		bp.setActivityId(contentId);
		bp.setSignupNumber(number);
		bp.setNote(note);
		bp.setSignupName(name);
		bp.setSignupCellphone(phoneNum);
		return gson.toJson(bp);
	}

	/**
	 * Same shape as getAddPostJsonValue, but with mode "addpaiker" and no category.
	 */
	public static String getAddPaikeJsonValue(String memberId, String content,
			String[] images, String videoUrl, String type) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("addpaiker");
		bp.setMemberId(memberId);
		bp.setContent(content);
		bp.setImages(images);
		bp.setVideoUrl(videoUrl);
		bp.setType(type);
		return gson.toJson(bp);
	}

	/**
	 * Like request for a paiker item. It uses a separate mode from sendlike.
	 */
	public static String getSendLikePaikeJsonValue(String contentId,
			String memberId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendpaikerlike");
		bp.setId(contentId);
		bp.setMemberId(memberId);
		return gson.toJson(bp);
	}

	/**
	 * Deletes a paiker item by id alone.
	 */
	public static String getdeletePaikeJsonValue(String contentId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("deletepaiker");
		bp.setId(contentId);
		return gson.toJson(bp);
	}

	/**
	 * Casts a vote for one candidate in a poll. Both member id and device id are sent.
	 */
	public static String getSendPollingJsonValue(String pollingId,
			String candidateId, String memberId, String deviceId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendpolling");
		bp.setId(pollingId);
		bp.setMemberId(memberId);
		bp.setDeviceId(deviceId);
		bp.setCandidateId(candidateId);
		return gson.toJson(bp);
	}

	/**
	 * Ranking view for a poll. A null handFlag is omitted.
	 */
	public static String getPollingRankSummaryJsonValue(String pollingId,
			String handFlag) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("pollingrank");
		bp.setId(pollingId);
		if (handFlag != null)
			bp.setHandleFlag(handFlag);
		return gson.toJson(bp);
	}

	/**
	 * Reads the poll id, candidate id, menu id and handle flag from item, so item must not be
	 * null.
	 */
	public static String getCandidateSummaryJsonValue(ContentTargetView item) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("summary");
		bp.setId(item.getPollingId());
		bp.setCandidateId(item.getCandidateId());
		bp.setMenuId(item.getMenuId());
		String handFlag = item.getHandleFlag();
		if (handFlag != null)
			bp.setHandleFlag(handFlag);
		return gson.toJson(bp);
	}

	/**
	 * Only the first vararg is used as the search keyword. Extra values are ignored.
	 */
	public static String getPollingSearchSummaryJsonValue(ContentTargetView item, String... str) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("searchcandidate");
		bp.setId(item.getId());
		// Calling with no extra argument, or with a null first argument, sends no keyword.
		if (str.length > 0 && str[0] != null)
			bp.setKeyword(str[0]);
		return gson.toJson(bp);
	}

	/**
	 * Detail of one question, identified only by questionId.
	 */
	public static String getHfQuestionSummary(String questionId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("questiondetail");
		bp.setQuestionId(questionId);
		return gson.toJson(bp);
	}

	/**
	 * Like request for a question.
	 */
	public static String getSeedLikeJsonValue(String questionId, String memberId) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("sendquestionlike");
		bp.setQuestionId(questionId);
		bp.setMemberId(memberId);
		return gson.toJson(bp);
	}

	/**
	 * menuType is used as the mode, so the caller picks which list of answers to page through for
	 * the question.
	 */
	public static String getHfFollowContent(String contentId, String menuType, int curPage) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode(menuType);
		bp.setQuestionId(contentId);
		bp.setPageSize(DEFAULT_GET_PAGE_NUM + "");
		bp.setCurrentPage("" + curPage);
		return gson.toJson(bp);
	}

	/**
	 * Publishes an answer to a question. Images and audio are optional.
	 */
	public static String getSendReplyJsonValue(String memberId, String questionId,
												String content, String[] images, String audioUrl) {
		Gson gson = new Gson();
		PostParamBean bp = new PostParamBean();
		bp.setTerminal("android");
		bp.setMode("publishresponse");
		bp.setMemberId(memberId);
		bp.setQuestionId(questionId);
		bp.setContent(content);

        // A null or empty images array leaves the field unset rather than sending an empty list.
        if (images != null && images.length > 0) {
            bp.setImages(images);
        }

        // The audio URL is carried in the videoUrl field. Null or "" leaves it unset.
        if (audioUrl != null && audioUrl.length() > 0) {
            bp.setVideoUrl(audioUrl);
        }

		return gson.toJson(bp);
	}

    /**
     * Publishes a question. Unlike getSendReplyJsonValue, it always sends the images and videoUrl
     * fields, filling in empty defaults.
     */
    public static String getAddHelpJsonValue(String memberId, String departmentId, String content, String[] images,
                                             String videoUrl, String type) {
        Gson gson = new Gson();
        PostParamBean bp = new PostParamBean();
        bp.setTerminal("android");
        bp.setMode("publishquestion");
        bp.setMemberId(memberId);
        bp.setContent(content);
        if (departmentId != null)
            bp.setDepartmentId(departmentId);

        // A null images array is replaced by an empty one, so the JSON always holds an images
        // array, possibly [].
        if (images != null) {
            bp.setImages(images);
        } else {
            bp.setImages(new String[0]);
        }

        // A null or empty videoUrl is normalised to "", so the key is always present with a string
        // value.
        if (videoUrl != null && videoUrl.length() > 0) {
            bp.setVideoUrl(videoUrl);
        } else {
            bp.setVideoUrl("");
        }

        bp.setType(type);
        return gson.toJson(bp);
    }
}
