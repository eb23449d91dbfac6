/*
 * Callback pair that GetJsonData invokes around each request it sends.
 */
package com.welravio.app.digitalcity.net;

/**
 * 网络数据获取的回调：开始时调用onGetStarted，结束时（成功或失败）调用onGetCompleted
 */
public interface GetDataListener<T> {

	public void onGetStarted();

	/**
	 * 成功时data为服务器返回的JSON映射出的对象；失败时data为null
	 */
	public void onGetCompleted(GetDataResult result, T data);
}
