package com.welravio.app.digitalcity.fragment;

/**
 * APP_TYPE 3 在子栏目中的首页：与其主界面的首页（HomeContentFragment_Lyg）相同，按组分块显示。
 */
public class HomeContentFragment_Sg extends HomeContentFragment_Lyg {
}
