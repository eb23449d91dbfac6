/*
 * Shows a three-day weather forecast. onCreate builds a Volley queue, binds the views and asks
 * WeatherManager for data, and the callback passes the Weather result to updateView. updateView
 * fills one row per day with date, condition, temperature range and icon, taken from the first
 * three forecast items. The day-0 item also sets the full date, the current temperature and a
 * background chosen by condition keywords. A failed request only shows a network-error toast, and
 * onDestroy stops the queue and drops every view reference.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.WeatherManager;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.weather.Weather;
import com.welravio.app.digitalcity.bean.weather.WeatherItem;
import com.welravio.app.digitalcity.common.TimeUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherActivity extends BaseConfigActivity {

    /**
     * Created in onCreate before any request and used by every fetch from this screen; onDestroy
     * stops it and sets it to null.
     */
    private RequestQueue mQueue;

    private NetworkImageView mViewBg;

    /**
     * Three groups of views follow, one per forecast day (items 0, 1 and 2); only the first group
     * has a current-temperature view, mTvDayTemp.
     */
    private TextView mTvDayDate;
    private TextView mTvDayType;
    private TextView mTvDayTemp;
    private TextView mTvDayTempDiff;
    private NetworkImageView mIvDayIcon;

    private TextView mTvTommorwDate;
    private TextView mTvTommorwType;
    private TextView mTvTommorwTempDiff;
    private NetworkImageView mIvTommorwIcon;

    private TextView mTvAfterDate;
    private TextView mTvAfterType;
    private TextView mTvAfterTempDiff;
    private NetworkImageView mIvAfterIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.weather_activity);

        initActionBar();
        // initView has to run before getWeather so the fields are bound by the time the callback
        // reaches updateView.
        initView();
        getWeather();

    }

    private void initView() {
        mViewBg = (NetworkImageView) findViewById(R.id.id_weather_bg);
        mTvDayDate = (TextView) findViewById(R.id.id_weather_day_date);
        mTvDayType = (TextView) findViewById(R.id.id_weather_day_type);
        mTvDayTemp = (TextView) findViewById(R.id.id_weather_day_temp);
        mTvDayTempDiff = (TextView) findViewById(R.id.id_weather_day_temp_diff);
        mIvDayIcon = (NetworkImageView) findViewById(R.id.id_weather_day_icon);

        mTvTommorwDate = (TextView) findViewById(R.id.id_weather_tommorw_date);
        mTvTommorwType = (TextView) findViewById(R.id.id_weather_tommorw_type);
        mTvTommorwTempDiff = (TextView) findViewById(R.id.id_weather_tommorw_temp_diff);
        mIvTommorwIcon = (NetworkImageView) findViewById(R.id.id_weather_tommorw_icon);

        mTvAfterDate = (TextView) findViewById(R.id.id_weather_after_date);
        mTvAfterType = (TextView) findViewById(R.id.id_weather_after_type);
        mTvAfterTempDiff = (TextView) findViewById(R.id.id_weather_after_temp_diff);
        mIvAfterIcon = (NetworkImageView) findViewById(R.id.id_weather_after_icon);
    }

    protected void initActionBar() {
        ActionBar bar = getActionBar();
        // Clearing every display option first means only the flags turned on by the calls below
        // remain set.
        bar.setDisplayOptions(0);
        bar.setTitle(R.string.back);

        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayOptions(30, 28);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The up arrow enabled in initActionBar arrives as android.R.id.home and simply closes
            // the screen.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void getWeather() {
        WeatherManager.getInstance().getWeatherData(mQueue,
                new GetDataListener<Weather>() {
                    @Override
                    public void onGetStarted() {
                    }

                    @Override
                    public void onGetCompleted(GetDataResult result,
                            Weather data) {
                        // On success the Weather object goes straight to updateView; otherwise the
                        // views keep their current content and only the toast appears.
                        if (result.isSuccess()) {
                            updateView(data);
                        } else {
                            Toast.makeText(WeatherActivity.this,
                                    R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void updateView(Weather data) {
        // A Weather without content leaves the views unchanged. Otherwise indexes 0 to 2 are read
        // directly, so the array is expected to hold at least three items in day order: today,
        // tomorrow, the day after.
        if (data.getContent() != null) {
            WeatherItem[] items = data.getContent().getItems();
            Log.d("sampledev2", "天气！！！！" + items[0].getDay());
            updateViewItem(items[0], mTvDayDate, mTvDayType, mTvDayTempDiff, mIvDayIcon);
            updateViewItem(items[1], mTvTommorwDate, mTvTommorwType, mTvTommorwTempDiff,
                    mIvTommorwIcon);
            updateViewItem(items[2], mTvAfterDate, mTvAfterType, mTvAfterTempDiff, mIvAfterIcon);
        }
    }

    private void updateViewItem(WeatherItem item, TextView date, TextView type, TextView tempdiff,
            NetworkImageView icon) {
        // The image loader comes from the application object, and each icon URL is a configured
        // base URL with the item's icon name appended.
        ImageLoader imageLoader = ((MyApplication) getApplicationContext()).getImageLoader();
        String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");

        // The item date is parsed as yyyy-MM-dd and reformatted as a Chinese weekday name (EEEE);
        // this is the final date text for tomorrow and the day after.
        Date dateValue = TimeUtil.strToDate(item.getDate(), "yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINESE);
        String newDate = sdf.format(dateValue);

        date.setText(newDate);
        type.setText(item.getAppearance());
        // Example: a minimum of 18 and a maximum of 26 give the text "18 ~ 26 ℃".
        tempdiff.setText(item.getTempMin() + " ~ " + item.getTempMax() + " ℃");
        icon.setImageUrl(baseUrl + item.getIcon(), imageLoader);

        // For the day-0 item the date text is overwritten with year, month, day and weekday, the
        // current temperature is set, and the page background is chosen; a missing or empty
        // condition falls back to 晴, so the sunny image is used.
        if (item.getDay() == 0) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd  EEEE", Locale.CHINESE);
            String newDate2 = sdf2.format(dateValue);
            date.setText(newDate2);
            mTvDayTemp.setText(item.getTemperature() + "℃");

            String appearance = item.getAppearance();
            if (appearance == null || appearance.length() == 0) {
                appearance = "晴";
            }
            mViewBg.setImageResource(getWeatherResourceId(appearance));
        }
    }

    /**
     * Checks keywords in a fixed order and returns the first match, with sunny as the default when
     * none matches. The order matters: 多云转晴 contains 晴 and stays sunny, and 雷阵雨 contains both 雷
     * and 雨 but hits the thunder branch first.
     */
    private int getWeatherResourceId(String appearance) {
        int bgId = R.drawable.wt_sunny;
        if (appearance.contains("晴")) {
            // sunny is already the default
        } else if (appearance.contains("阴") || appearance.contains("云")) {
            bgId = R.drawable.wt_overcast;
        } else if (appearance.contains("雷")) {
            bgId = R.drawable.wt_thumder;
        } else if (appearance.contains("雨")) {
            bgId = R.drawable.wt_rain;
        } else if (appearance.contains("沙") || appearance.contains("尘")) {
            bgId = R.drawable.wt_dust;
        } else if (appearance.contains("雪")) {
            bgId = R.drawable.wt_snow;
        } else if (appearance.contains("雾") | appearance.contains("霾")) {
            bgId = R.drawable.wt_haze;
        }
        return bgId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the queue is stopped before the references are
        // cleared.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mViewBg = null;
        mTvDayDate = null;
        mTvDayType = null;
        mTvDayTemp = null;
        mTvDayTempDiff = null;
        mIvDayIcon = null;
        mTvTommorwDate = null;
        mTvTommorwType = null;
        mTvTommorwTempDiff = null;
        mIvTommorwIcon = null;
        mTvAfterDate = null;
        mTvAfterType = null;
        mTvAfterTempDiff = null;
        mIvAfterIcon = null;
    }
}
