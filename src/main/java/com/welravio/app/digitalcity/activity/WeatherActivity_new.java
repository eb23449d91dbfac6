/*
 * Shows weather for several districts as swipeable fragment pages, one per city, with a tab
 * indicator and the selected page's name as the action-bar title. onCreate sets up the pager and
 * starts location. When the located district arrives, its weather is fetched, then every city
 * saved in preferences is fetched, and the add and delete menu items appear. Each successful
 * response goes through updateView to getWeatherFragment, which appends a page unless that
 * district already has one. The page and title lists stay index-aligned, and a preference entry
 * that holds the city's own name marks that city as added.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.WeatherFragmentPagerAdapter;
import com.welravio.app.digitalcity.api.GetGPS;
import com.welravio.app.digitalcity.api.WeatherManager_new;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.weather.CityItem;
import com.welravio.app.digitalcity.bean.weather.Weather_City;
import com.welravio.app.digitalcity.bean.weather.Weather_new;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.fragment.WeatherFragment;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class WeatherActivity_new extends BaseConfigActivity {

    private RequestQueue mQueue;
    private ViewPager mPage;
    private TabPageIndicator mSlideIndicator;
    private LinearLayout mContainerLayout;
    /**
     * Passed unchanged to every WeatherManager_new request; this class never reassigns it.
     */
    private boolean update = true;
    private WeatherFragmentPagerAdapter mPageAdapter;
    /**
     * Fragments and titles share indexes: position i in one list belongs to position i in the
     * other, and both lists are handed to the adapter in initViewPage.
     */
    private List<Fragment> mPageFragments;
    private List<String> mPageTitles;
    /**
     * The located district with one trailing 县, 市, 区 or 镇 removed; the page with this title cannot
     * be deleted and is never saved as an added city.
     */
    private String mDistrict;
    private LoadingView mLoadingView;
    private GetGPS mGps;
    private PreferenceUtil mPreferenceUtil;
    /**
     * True while the located city should stay selected as pages arrive; set to false once the user
     * adds a city, so the new page is selected instead.
     */
    private Boolean mIsLocate = true;
    /**
     * Becomes true after the first usable location, and from then on onCreateOptionsMenu offers
     * the add and delete items.
     */
    private Boolean mLocateComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_new);
        mPreferenceUtil = PreferenceUtil.getInstance(this);
        mContainerLayout = (LinearLayout) findViewById(R.id.activity_weather_container_linear);
        mLoadingView = (LoadingView) findViewById(R.id.id_weather_loading_view);
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        mQueue = Volley.newRequestQueue(this);
        initViewPage();
        initActionBar();
        // onCreate already runs on the main thread, so runOnUiThread runs getLocation straight
        // away instead of posting it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getLocation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPageFragments = null;
        mPage = null;
        mPageTitles = null;
        mPageAdapter = null;
        mQueue.stop();
        mQueue = null;
        // The loading view is nulled here, which is why the response callbacks check it before
        // use.
        mLoadingView = null;
        mDistrict = null;
        mPreferenceUtil = null;
        mGps.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu stays empty until location completes; supportInvalidateOptionsMenu in
        // getLocation rebuilds it afterwards. Item ids 0 and 1 are the ones onOptionsItemSelected
        // switches on.
        if(mLocateComplete) {
            MenuItem addItem = menu.add(3, 0, 3, "加");
            addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            addItem.setIcon(R.drawable.add_city);
            
            MenuItem deleteItem = menu.add(5, 1, 5, "减");
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            deleteItem.setIcon(R.drawable.delete_city);
            return true;
        } else{
            return true;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case 1://减
                // Deletes the current page unless its title is the located district. The
                // preference entry is cleared so getAddedCity no longer restores the city, and the
                // fragment and title are removed at the same index to keep the lists aligned
                // before the adapter and indicator are notified.
                if (mPageFragments != null && mPageFragments.size() > 0) {
                    int index = mPage.getCurrentItem();
                    if (!mPageTitles.get(index).equals(mDistrict)) {
                        mPreferenceUtil.setString(mPageTitles.get(index), null);
                        mPageFragments.remove(index);
                        mPageTitles.remove(index);
                        mPageAdapter.notifyDataSetChanged();
                        mSlideIndicator.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, "当前为定位城市，不能删除", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 0://加
                Intent intent = new Intent(this, WeatherCityAdd.class);
                // onActivityResult matches this same request code, and the chosen city comes back
                // in the "district" extra.
                startActivityForResult(intent, 0x65);
                break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x65:
                // Any returned Intent with a non-empty district is fetched, with mIsLocate cleared
                // so that city's page is selected once it is added.
                if (data != null) {
                    String districtString = data.getStringExtra("district");
                    if (districtString != null && districtString.length() > 0) {
                        mIsLocate = false;
                        mLoadingView.setStatus(1);
                        getWeatherData(districtString, true);
                    }
                }
                break;
        }
    }

    protected void initActionBar() {
        ActionBar bar = getActionBar();
        bar.setTitle(R.string.back);
        bar.setDisplayHomeAsUpEnabled(true);
        // Clearing the options after enabling the up arrow means only the flags set by the masked
        // call below remain.
        bar.setDisplayOptions(0);
        bar.setDisplayOptions(30, 28);
        // A centred TextView stands in for the title; setActionBarTitle casts the custom view back
        // to TextView, so it depends on this view being set here.
        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.app_name));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bar.setCustomView(tv, params);
    }

    protected void setActionBarTitle(String title) {
        TextView tView = (TextView) getActionBar().getCustomView();
        tView.setText(title);
    }

    protected void getLocation() {
        // Status 1 is set when a lookup begins; getWeatherData later sets 0 for usable data or 2
        // on failure.
        mLoadingView.setStatus(1);
        setActionBarTitle("正在定位...");
        mGps = GetGPS.getInstance(this);
        mIsLocate = true;
        GetGPS.OnLocationChangedListener onLocationChangedListener = new GetGPS.OnLocationChangedListener() {
            @Override
            public void onMyLocationChanged(AMapLocation onMyLocationChanged) {
                mDistrict = onMyLocationChanged.getDistrict();
                if (mDistrict != null) {
                    // Example: a district reported as 海淀区 becomes 海淀, the name sent in the request
                    // and compared against page titles.
                    if (mDistrict.endsWith("县") || mDistrict.endsWith("市") || mDistrict.endsWith("区") || mDistrict.endsWith("镇")) {
                        mDistrict = mDistrict.substring(0, mDistrict.length() - 1);
                    }

                    // The located city is requested before the saved cities, and the menu is
                    // rebuilt so the add and delete items appear.
                    getWeatherData(mDistrict, update);
                    getAddedCity();
                    mLocateComplete = true;
                    supportInvalidateOptionsMenu();
                }else{
                    // With no district, the loading status is set to 0 and the menu stays empty.
                    mLoadingView.setStatus(0);
                }
                
            }
        };

        mGps.addLocationChangedListener(onLocationChangedListener);
    }

    protected void getWeatherData(final String district, boolean update) {
        WeatherManager_new.getInstance().getWeatherData(mQueue, district, update, new GetDataListener<Weather_new>() {
            @Override
            public void onGetStarted() {
            }

            @Override
            public void onGetCompleted(GetDataResult result, Weather_new data) {
                if (result.isSuccess()) {
                    // Only a response with non-null data and non-null inner data builds a page;
                    // each other case sets status 2 and shows the same network-error toast. Once
                    // the GPS reports a position, it is destroyed on the first good response.
                    if (data != null) {
                        if (data.getData() != null) {
                            if (mGps.isAlreadyPositioned()) {
                                mGps.destroy();
                            }
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(0);
                            }
                            updateView(data, district);
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.setStatus(2);
                            }
                            Toast.makeText(WeatherActivity_new.this,
                                    R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mLoadingView != null) {
                            mLoadingView.setStatus(2);
                        }
                        Toast.makeText(WeatherActivity_new.this,
                                R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mLoadingView != null) {
                        mLoadingView.setStatus(2);
                    }
                    Toast.makeText(WeatherActivity_new.this,
                            R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getAddedCity() {
        // Reads the known cities from city_list.txt and parses them with Gson. A city counts as
        // added when the preference stored under its district name is non-empty, and that stored
        // value is the name requested.
        String jsonString = WeatherManager_new.getInstance().getWeatherCity(this, "city_list.txt");
        Gson gson = new Gson();
        Weather_City city = gson.fromJson(jsonString, Weather_City.class);
        CityItem[] cityItems = city.getData();
        ArrayList<String> districtList = new ArrayList<String>();
        for (CityItem it : cityItems) {
            districtList.add(it.getDistrict());
        }
        for (String districtName : districtList) {
            String nameString = mPreferenceUtil.getString(districtName);
            if (!TextUtils.isEmpty(nameString)) {
                getWeatherData(nameString, update);
            }
        }
    }

    protected void updateView(Weather_new data, String district) {
        getWeatherFragment(data, district);
    }

    private void getWeatherFragment(Weather_new data, String district) {
        // Null after onDestroy, so a late response builds nothing.
        if (mPageTitles == null) {
            return;
        }
        // Membership is checked with the requested name, while the title appended below comes from
        // the response's own district field.
        if (!mPageTitles.contains(district)) {
            WeatherFragment frg = new WeatherFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            bundle.putString("district", district);
            // Saving the name under itself marks the city as added for the next launch; the
            // located district is left out, so it is never restored as an added city.
            if (!district.equals(mDistrict)) {
                mPreferenceUtil.setString(district, district);
            }
            frg.setArguments(bundle);
            mPageFragments.add(frg);
            mPageTitles.add(data.getData().getDistrict());
            setActionBarTitle(mPageTitles.get(0));
            int item = mPageTitles.indexOf(district);
            mPageAdapter.notifyDataSetChanged();
            mSlideIndicator.notifyDataSetChanged();
            // While locating, the located city's page stays selected as other pages are added;
            // after the user adds a city, that new page is selected.
            if(mIsLocate) {
                mPage.setCurrentItem(mPageTitles.indexOf(mDistrict));
            }else{
                mPage.setCurrentItem(item);
            }
        } else {
            // If the district already has a page, that page is simply selected; no fragment or
            // preference changes.
            mPage.setCurrentItem(mPageTitles.indexOf(district));
        }

    }

    public void initViewPage() {
        mPageTitles = new ArrayList<String>();
        mPageFragments = new ArrayList<Fragment>();
        mPage = (ViewPager) findViewById(R.id.pager);
        mSlideIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        mPageAdapter = new WeatherFragmentPagerAdapter(getSupportFragmentManager(), mPageFragments, mPageTitles);
        mPage.setAdapter(mPageAdapter);
        mSlideIndicator.setViewPager(mPage);
        mSlideIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the action-bar title equal to the title of the selected page.
                setActionBarTitle(mPageTitles.get(position));
            }
        });
    }

}
