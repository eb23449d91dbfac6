package com.welravio.app.digitalcity.activity;

/**
 * APP_TYPE 3 的主界面：与MainActivity相同的左右菜单、栏目和首页（首页用HomeContentFragment_Lyg，
 * 建设中的栏目打开BlankActivity，都由MainActivity按APP_TYPE选择）。
 */
public class MainActivity_Sg extends MainActivity {
}
