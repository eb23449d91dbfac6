/*
 * Awards points for user actions. init fetches the table of actions and their points into mItems.
 * sendAction looks an action up in that table and reports it to the server for a logged-in user.
 * When the server answers with status success, the points are added to the locally stored total,
 * and a screen registered through setCreditAnimaListner is told how many were gained. Both
 * requests share one lazily created Volley queue.
 */
package com.welravio.app.digitalcity.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.credit.CreditItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

/**
 * 积分：init从配置地址取得积分规则（mode config，config_name credit，回答的content.items为各行为的积分），
 * 已登录用户做了有积分的行为时sendAction把行为发给服务器（mode credit），成功后加到本地积分并播放积分动画
 */
public class CreditManager {

	/**
	 * 积分动画：num为这次得到的积分
	 */
	public interface CreditAnimListener {
		public void loadCreditAnim(int num);
	}

	private static CreditManager instance;
	private RequestQueue mQueue;
	/**
	 * Null until init succeeds. While it is null, findItem returns null and every sendAction call
	 * does nothing.
	 */
	private CreditItem[] mItems;
	/**
	 * Holds the registered screen strongly until setCreditAnimaListner is called with another
	 * context or release is called.
	 */
	private CreditAnimListener mAnimListener;

	public static synchronized CreditManager getInstance() {
		if (instance == null) {
			instance = new CreditManager();
		}
		return instance;
	}

	private CreditManager() {

	}

	private RequestQueue getQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueueJson(MyApplication.getInstance());
		}
		return mQueue;
	}

	public void init() {
		GetJsonData<JsonObject> gjd = new GetJsonData<JsonObject>();
		gjd.setOnGetDataListener(new GetDataListener<JsonObject>() {
			@Override
			public void onGetStarted() {

			}

			@Override
			public void onGetCompleted(GetDataResult result, JsonObject data) {
				if (!result.isSuccess() || !data.has("content") || !data.get("content").isJsonObject()) {
					MyLog.e("get credit config failure");
					return;
				}
				JsonElement items = data.getAsJsonObject("content").get("items");
				// If content has no items array, the previous table is kept.
				if (items != null && items.isJsonArray()) {
					mItems = new Gson().fromJson(items, CreditItem[].class);
				}
			}
		});
		String jsonValue = FeedApi.getCreditJsonValue();
		gjd.post(getQueue(), Constants.CONFIG_FEED_URL, GetJsonData.getPostParam("json", jsonValue), JsonObject.class);
	}

	/**
	 * 积分动画播放在哪个界面：context实现了CreditAnimListener时才播放
	 */
	public void setCreditAnimaListner(Context context) {
		if (context instanceof CreditAnimListener) {
			mAnimListener = (CreditAnimListener) context;
		} else {
			mAnimListener = null;
		}
	}

	/**
	 * 未登录或这个行为没有积分时不发送
	 */
	public void sendAction(String action, Context context) {
		final PreferenceUtil util = PreferenceUtil.getInstance(context);
		if (!util.getBoolean("preference_key_is_login", false)) {
			return;
		}
		final CreditItem item = findItem(action);
		if (item == null) {
			return;
		}

		GetJsonData<ResultBean> gjd = new GetJsonData<ResultBean>();
		gjd.setOnGetDataListener(new GetDataListener<ResultBean>() {
			@Override
			public void onGetStarted() {

			}

			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				if (result.isSuccess() && "success".equals(data.getStatus())) {
					// Example: a stored total of 120 and an item worth 5 gives 125. The listener
					// is read when the answer arrives, so the animation plays on whichever screen
					// is registered at that moment.
					util.setInt("preference_users_credit", util.getInt("preference_users_credit") + item.getCredit());
					if (mAnimListener != null) {
						mAnimListener.loadCreditAnim(item.getCredit());
					}
				}
			}
		});
		// The address comes from the config map under this id, so it is non-null only if a loaded
		// or saved config holds that id.
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getCreditActionJsonValue(item, util.getString("preference_user_id"));
		gjd.post(getQueue(), url, GetJsonData.getPostParam("json", jsonValue), ResultBean.class);
	}

	private CreditItem findItem(String action) {
		if (mItems == null) {
			return null;
		}
		for (CreditItem item : mItems) {
			// The first item whose action type matches wins. action must not be null.
			if (action.equals(item.getActionType())) {
				return item;
			}
		}
		return null;
	}

	public void release() {
		mAnimListener = null;
	}
}
