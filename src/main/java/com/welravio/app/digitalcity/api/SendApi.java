/*
 * Static helpers that each send one JSON-encoded action to the server. Each creates its own
 * GetJsonData typed to the expected reply and attaches the caller's listener. It then looks up the
 * endpoint URL by a configuration id, asks FeedApi to build the body, and posts it as a single
 * parameter named "json". postHelp uses its own configuration id; the other methods share one.
 * Results arrive only through the GetDataListener, as no method returns a value.
 */
package com.welravio.app.digitalcity.api;

import com.android.volley.RequestQueue;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetJsonData;

public class SendApi {

	/**
	 * Sends the delete body built from menu, item and content ids and parses the reply as a plain
	 * ResultBean.
	 */
	public static void deleteFollow(RequestQueue queue, GetDataListener<ResultBean> listener, String menuId, String id , String contentId) {
		GetJsonData<ResultBean> pd = new GetJsonData<ResultBean>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getdeleteFollowJsonValue(menuId, id, contentId );
		pd.post(queue, url, pd.getPostParam("json", jsonValue), ResultBean.class);
	}

	/**
	 * Same body and URL as deleteFollow; only the reply type differs, parsed here as Summary.
	 */
	public static void deletePostFollow(RequestQueue queue, GetDataListener<Summary> listener, String menuId, String id , String contentId) {
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getdeleteFollowJsonValue(menuId, id, contentId );
		pd.post(queue, url, pd.getPostParam("json", jsonValue), Summary.class);
	}

	/**
	 * Images, video URL and type go to FeedApi unchanged, along with the category and member ids.
	 */
	public static void postData(RequestQueue queue, GetDataListener<Summary> listener, String cateId, String memberId, String content, String[] images, String videoUrl, String type) {
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getAddPostJsonValue(cateId, memberId, content, images, videoUrl, type);
		pd.post(queue, baseUrl, pd.getPostParam("json", jsonValue), Summary.class);
	}

	/**
	 * Only the item id goes into the body; the reply is parsed as ResultBean.
	 */
	public static void deletePost(RequestQueue queue, GetDataListener<ResultBean> listener, String id) {
		GetJsonData<ResultBean> pd = new GetJsonData<ResultBean>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getdeletePostJsonValue(id);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), ResultBean.class);
	}

	/**
	 * The body carries the item id and uid; the reply is parsed as Summary.
	 */
	public static void likePost(RequestQueue queue, GetDataListener<Summary> listener, String id,String uid) {
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getSendPostLikeJsonValue(id,uid);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), Summary.class);
	}
	/**
	 * The reply body is built from the caller's ids and content.
	 */
	public static void replayPost(RequestQueue queue, GetDataListener<Summary> listener, String replayId, String memeberId, String memberParentId,String content) {
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		// The fixed string "moments" goes to FeedApi ahead of the caller's values, so every reply
		// sent here carries it.
		String jsonValue = FeedApi.getSendPostFollowJsonValue("moments", replayId, memeberId, memberParentId, content);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), Summary.class);
	}

//本地生活
public static void addPostLocalCityData(RequestQueue queue, GetDataListener<Summary> listener, String cateId, String memberId, String content, String[] images) {
	// Takes images but, unlike postData, no video URL or type.
	GetJsonData<Summary> pd = new GetJsonData<Summary>();
	pd.setOnGetDataListener(listener);
	String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
	String jsonValue = FeedApi.getAddPostLocalJsonValue(cateId, memberId, content, images);
	pd.post(queue, baseUrl, pd.getPostParam("json", jsonValue), Summary.class);
}

	/**
	 * Same as addPostLocalCityData except that the existing id is also passed to the body builder.
	 */
	public static void updatePostLocalCityData(RequestQueue queue, GetDataListener<Summary> listener, String id, String cateId, String memberId, String content, String[] images){
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getUpdatePostLocalJsonValue(id, cateId, memberId, content, images);
		pd.post(queue, baseUrl, pd.getPostParam("json", jsonValue), Summary.class);
	}

	/**
	 * Builds the body from a menu id and an item id, with no content id, unlike deleteFollow.
	 */
	public static void deleteLocalPost(RequestQueue queue, GetDataListener<ResultBean> listener, String menuId, String id) {
		GetJsonData<ResultBean> pd = new GetJsonData<ResultBean>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getDeleteLocalCityJsonValue(menuId, id);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), ResultBean.class);
	}

	/**
	 * Both member ids and the menu id go into the body; the reply is parsed as ResultBean.
	 */
	public static void attentUser(RequestQueue queue, GetDataListener<ResultBean> listener, String menuId, String followMemberId, String followedMemberId) {
		GetJsonData<ResultBean> pd = new GetJsonData<ResultBean>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getAttentUserJsonValue(menuId, followMemberId, followedMemberId);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), ResultBean.class);
	}

	/**
	 * Sends the member id with the new signature text.
	 */
	public static void sendSignature(RequestQueue queue, GetDataListener<ResultBean> listener, String memberID, String signature) {
		GetJsonData<ResultBean> pd = new GetJsonData<ResultBean>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getSignatureJsonValue(memberID, signature);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), ResultBean.class);
	}

	//拍客
	public static void paikeData(RequestQueue queue, GetDataListener<Summary> listener, String memberId, String content, String[] images, String videoUrl, String type) {
		// Matches postData except that no category id is passed to FeedApi.
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getAddPaikeJsonValue( memberId, content, images, videoUrl, type);
		pd.post(queue, baseUrl, pd.getPostParam("json", jsonValue), Summary.class);
	}

	/**
	 * Mirrors deletePost but uses the paike body builder.
	 */
	public static void deletePaike(RequestQueue queue, GetDataListener<ResultBean> listener, String id) {
		GetJsonData<ResultBean> pd = new GetJsonData<ResultBean>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getdeletePaikeJsonValue(id);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), ResultBean.class);
	}

	/**
	 * Mirrors likePost but uses the paike body builder.
	 */
	public static void likePaike(RequestQueue queue, GetDataListener<Summary> listener, String id,String uid) {
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getSendLikePaikeJsonValue(id,uid);
		pd.post(queue, url, pd.getPostParam("json", jsonValue), Summary.class);
	}

	//求助
	public static void postHelp(RequestQueue queue, GetDataListener<Summary> listener, String memberId, String deptId, String content, String[] images, String videoUrl, String type) {
		GetJsonData<Summary> pd = new GetJsonData<Summary>();
		pd.setOnGetDataListener(listener);
		// The only method here that resolves its URL from a different configuration id.
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content");
		// deptId goes into the body alongside the member id, content and media fields.
		String jsonValue = FeedApi.getAddHelpJsonValue(memberId, deptId, content, images, videoUrl, type);
		pd.post(queue, baseUrl, pd.getPostParam("json", jsonValue), Summary.class);
	}
}
