/*
 * Hosts a VoteWebViewFragment in its container and passes the launch Intent's page parameter and
 * nav-bar flag to it as arguments.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.VoteWebViewFragment;

public class WebViewActivity_vote extends BaseConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_vote,true);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();
            Fragment frag = new VoteWebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_PARAM", getIntent().getStringExtra("INTENT_KEY_PARAM"));
            // webviewShowNavBar defaults to true; unlike WebViewActivity, no intent_key_param_id
            // is forwarded.
            bundle.putBoolean("webviewShowNavBar", getIntent().getBooleanExtra("webviewShowNavBar", true));
            
            frag.setArguments(bundle);

            tr.add(R.id.activity_webview_vote_fl, frag);
            tr.commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
