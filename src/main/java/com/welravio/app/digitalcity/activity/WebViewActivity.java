/*
 * Hosts a WebViewFragment in a single container and forwards the launch Intent's extras to it. The
 * back key goes to the fragment first, so the fragment can handle back itself before the screen
 * closes.
 */
package com.welravio.app.digitalcity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.WebViewFragment;

public class WebViewActivity extends BaseConfigActivity {

    private WebViewFragment frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // On recreation the fragment manager restores the fragment, and adding another would stack
        // a second one. In that case frag is looked up from the fragment manager so back still
        // reaches it.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();
            frag = new WebViewFragment();
            Bundle bundle = new Bundle();
            // Three extras are copied into the fragment arguments under the same keys;
            // webviewShowNavBar defaults to true when the caller did not set it.
            bundle.putString("INTENT_KEY_PARAM", getIntent().getStringExtra("INTENT_KEY_PARAM"));
            bundle.putBoolean("webviewShowNavBar", getIntent().getBooleanExtra("webviewShowNavBar", true));
            bundle.putString("intent_key_param_id", getIntent().getStringExtra("intent_key_param_id"));
            frag.setArguments(bundle);
            tr.add(R.id.activity_webview_fl, frag);
            tr.commit();
        } else {
            frag = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.activity_webview_fl);
        }
        // mTvTitle comes from the base class and is shown only when a non-empty menuTitle extra is
        // given.
        String title = getIntent().getStringExtra("menuTitle");
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the fragment's onBack returns true the key is consumed; otherwise, or when
                // there is no fragment, the default key handling runs.
                if (frag != null && frag.onBack()) {
                    ret = true;
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
