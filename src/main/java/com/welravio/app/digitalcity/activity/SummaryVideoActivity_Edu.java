package com.welravio.app.digitalcity.activity;

/**
 * 教育版（APP_TYPE 1）的视频详情页，与 SummaryVideoActivity 相同。
 */
public class SummaryVideoActivity_Edu extends SummaryVideoActivity {
}
