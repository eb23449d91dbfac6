package com.welravio.app.digitalcity.activity;

/**
 * 教育版（APP_TYPE 1）的主界面：与MainActivity相同的左右菜单、栏目和首页。
 */
public class MainActivity_Edu extends MainActivity {
}
