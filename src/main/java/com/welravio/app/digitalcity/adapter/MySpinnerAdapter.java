/*
 * Spinner adapter over a string array. resource lays out the closed spinner, while dropdown rows
 * always use the platform dropdown layout.
 */
package com.welravio.app.digitalcity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉选择框的适配器：选项是字符串数组，下拉列表用系统的下拉项布局。
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {

	public MySpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
