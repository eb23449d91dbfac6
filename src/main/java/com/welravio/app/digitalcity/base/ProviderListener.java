/*
 * Three callbacks a provider drives: start, completion with a ProviderResult, and each change of
 * the data.
 */
package com.welravio.app.digitalcity.base;

import com.welravio.app.digitalcity.bean.ProviderResult;

/**
 * Provider的回调：开始、结束（status为success或failure），成功时再交出数据
 */
public interface ProviderListener<T> {

	public void onGetStarted();

	public void onGetCompleted(ProviderResult result);

	public void onDataChanged(T data);
}
