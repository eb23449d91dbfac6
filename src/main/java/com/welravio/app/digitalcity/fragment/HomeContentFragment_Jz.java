package com.welravio.app.digitalcity.fragment;

/**
 * APP_TYPE 0 和 5 的首页：与HomeContentFragment相同的轮播图、内容各项和“更多”按钮。
 */
public class HomeContentFragment_Jz extends HomeContentFragment {
}
