/*
 * Main React Native activity: it shows a configurable splash screen before the React host starts,
 * names the root JavaScript component, and rebroadcasts each configuration change to any listening
 * receivers.
 */
package com.welravio.app.digitalcity.fn;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.welravio.app.digitalcity.R;
import com.taumu.rnDynamicSplash.DynamicSplash;
import com.taumu.rnDynamicSplash.utils.Config;

public class MainActivity extends ReactActivity {


  @Override
    protected void onCreate(Bundle savedInstanceState) {
        Config configInput = new Config();
        configInput.setImageUrl("http://static.splash-cdn.example/public/images/launcher.png"); //[Set splash image url][可以设置要远程加载启动图的url]
        configInput.setAutoHide(true);
        configInput.setLayoutResId(R.layout.custom_splash_dynamic); //[Set splash xml from res][如果你有xml格式的启动图，可以在这里配置]
        configInput.setAutoDownload(false);
        new DynamicSplash(this, configInput); // Show the splash screen
        // Called after the splash is built, so the splash is set up before the React delegate
        // starts.
        super.onCreate(savedInstanceState);
    }

  @Override
  protected String getMainComponentName() {
    // Must match the name the JavaScript bundle registers with AppRegistry.
    return "xiaoCounty";
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Receivers must filter on this exact action string; Configuration is Parcelable, so it
        // travels as an extra.
        Intent outAnyActionIntent = new Intent("onConfigurationChanged");
        outAnyActionIntent.putExtra("newConfig", newConfig);
        sendBroadcast(outAnyActionIntent);
    }
}
