/*
 * Renders one district's weather from the Weather_new given in the arguments. The header shows the
 * district name, the entry whose day is 0 fills the today block, and every entry, today included,
 * also becomes a row in the days list. onCreate reads the arguments, onCreateView builds the whole
 * page from them in one pass, and showToday and getDayView each fill their views from a single
 * WeatherItem.
 */
package com.welravio.app.digitalcity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.weather.WeatherItem;
import com.welravio.app.digitalcity.bean.weather.Weather_new;
import com.welravio.app.digitalcity.common.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一个区县的天气页（WeatherActivity_new的一页）。参数：data为该区县的Weather_new，district为区县名。
 * 上方是今天（day为0的一项）的天气、气温和图标，下面逐日列出预报
 */
public class WeatherFragment extends BaseFragment {

	/**
	 * Null when the arguments are missing; onCreateView then shows only the requested district
	 * name and no days.
	 */
	private Weather_new mData;
	private String mDistrict;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mData = (Weather_new) bundle.getSerializable("data");
			mDistrict = bundle.getString("district");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weather, container, false);
		TextView tvDistrict = (TextView) view.findViewById(R.id.weather_fragment_district);
		// 页标题用回答中的区县名，没有时用请求的区县名
		String district = mDistrict;
		if (mData != null && mData.getData() != null && mData.getData().getDistrict() != null) {
			district = mData.getData().getDistrict();
		}
		tvDistrict.setText(district);

		// With no items, neither the today block nor any row is filled, so today's fields keep
		// whatever the layout gives them and the days list stays empty.
		WeatherItem[] items = null;
		if (mData != null && mData.getData() != null) {
			items = mData.getData().getItems();
		}
		LinearLayout days = (LinearLayout) view.findViewById(R.id.weather_fragment_days);
		if (items != null) {
			for (WeatherItem item : items) {
				// If more than one entry has day 0, each one fills the today block again and the
				// last one stays on screen.
				if (item.getDay() == 0) {
					showToday(view, item);
				}
				// Rows are appended in array order, so the reply's order is the on-screen order.
				days.addView(getDayView(inflater, days, item));
			}
		}
		return view;
	}

	private void showToday(View view, WeatherItem item) {
		TextView date = (TextView) view.findViewById(R.id.weather_fragment_date);
		TextView temp = (TextView) view.findViewById(R.id.weather_fragment_temp);
		TextView type = (TextView) view.findViewById(R.id.weather_fragment_type);
		TextView tempDiff = (TextView) view.findViewById(R.id.weather_fragment_temp_diff);
		NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.weather_fragment_icon);

		Date dateValue = TimeUtil.strToDate(item.getDate(), "yyyy-MM-dd");
		// When the date can't be parsed the date field is left untouched here, whereas the day
		// rows fall back to the raw text.
		if (dateValue != null) {
			// The Chinese locale makes EEEE print the full weekday name in Chinese.
			date.setText(new SimpleDateFormat("yyyy年MM月dd  EEEE", Locale.CHINESE).format(dateValue));
		}
		temp.setText(item.getTemperature() + "℃");
		type.setText(item.getAppearance());
		tempDiff.setText(item.getTempMin() + " ~ " + item.getTempMax() + " ℃");
		// Without an icon name no image request is made, and the icon view keeps what the layout
		// set.
		if (item.getIcon() != null) {
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
			icon.setImageUrl(FeedApi.getImageUrl(baseUrl, item.getIcon()),
					((MyApplication) getActivity().getApplication()).getImageLoader());
		}
	}

	private View getDayView(LayoutInflater inflater, ViewGroup parent, WeatherItem item) {
		View row = inflater.inflate(R.layout.weather_day_item, parent, false);
		TextView date = (TextView) row.findViewById(R.id.weather_day_item_date);
		TextView type = (TextView) row.findViewById(R.id.weather_day_item_type);
		TextView tempDiff = (TextView) row.findViewById(R.id.weather_day_item_temp_diff);
		// 今天写“今天”，其余写星期几
		if (item.getDay() == 0) {
			date.setText(R.string.weather_today);
		} else {
			Date dateValue = TimeUtil.strToDate(item.getDate(), "yyyy-MM-dd");
			// Falls back to the raw date text when it can't be parsed.
			date.setText(dateValue == null ? item.getDate()
					: new SimpleDateFormat("EEEE", Locale.CHINESE).format(dateValue));
		}
		type.setText(item.getAppearance());
		tempDiff.setText(item.getTempMin() + " ~ " + item.getTempMax() + " ℃");
		return row;
	}
}
