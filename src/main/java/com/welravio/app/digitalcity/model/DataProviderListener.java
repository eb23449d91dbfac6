package com.welravio.app.digitalcity.model;

import com.welravio.app.digitalcity.net.GetDataListener;

/**
 * 数据提供者的回调：开始时onGetStarted，结束时onGetCompleted（失败时data为null）。
 * 也可直接交给GetJsonData
 */
public interface DataProviderListener<T> extends GetDataListener<T> {
}
