/*
 * Shows the settings from the settings XML resource and reports page start and end to Umeng
 * analytics by class name. The "wifi" and "push" checkboxes get extra handling on click, and every
 * click still reaches the base handler. The wifi box sets DeviceUtil.isFeathImageEnable only while
 * wifi is not connected. The push box stops or resumes JPush, except when Constants.APP_TYPE is 2.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;

import cn.jpush.android.api.JPushInterface;

import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.common.DeviceUtil;
import com.welravio.app.digitalcity.common.MyLog;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends PreferenceFragment {
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so each visible
        // period is reported as one page view.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        if(preference.getKey().equals("wifi")) {// wifi config
            CheckBoxPreference cp = (CheckBoxPreference) preference;
            // If no connectivity service is returned, the wifi branch does nothing and defers to
            // the base handler.
            ConnectivityManager connectMgr = (ConnectivityManager) 
                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectMgr == null){
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            }
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // While wifi is disconnected, a checked box sets isFeathImageEnable to false and an
            // unchecked box sets it to true. While wifi is connected, the flag is left as it is.
            if(!wifiNetInfo.isConnected()) {
                if(cp.isChecked())
                    DeviceUtil.isFeathImageEnable = false;
                else
                    DeviceUtil.isFeathImageEnable = true;
                MyLog.d("Feath image change to =" + DeviceUtil.isFeathImageEnable);
            }
        } else if(preference.getKey().equals("push")) {
            if(Constants.APP_TYPE == 2)
                return super.onPreferenceTreeClick(preferenceScreen, preference);
            CheckBoxPreference cp = (CheckBoxPreference) preference;
            // A checked box stops push delivery and an unchecked box resumes it, using the
            // application context rather than the activity.
            if(cp.isChecked()) {
                JPushInterface.stopPush(getActivity().getApplicationContext());
            } else {
                JPushInterface.resumePush(getActivity().getApplicationContext());
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
