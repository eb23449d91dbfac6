package com.welravio.app.digitalcity.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseSummaryActivity_new;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;

public class SummaryLocalCityActivity extends BaseSummaryActivity_new {
    private WebView mWeb;
    private Summary mSummary;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) mWeb.getParent()).removeView(mWeb);
        mWeb.destroy();
        mWeb=null;
        mSummary=null;
    }

    @Override
    public View addContentView(LayoutInflater inflater, ViewGroup container) {
        mWeb = new WebView(this);
        //允许访问文件
        WebSettings webSettings = mWeb.getSettings();
        webSettings.setAllowFileAccess(true);
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.addJavascriptInterface(this, "local_js");
        mWeb.setBackgroundColor(Color.TRANSPARENT);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri base = Uri.parse(ConfigManager.instance().getUrlById("th.jx.feed.local.html"));
                Uri target = Uri.parse(url);
                if (TextUtils.equals(base.getScheme(), target.getScheme())
                        && TextUtils.equals(base.getHost(), target.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, target));
                    } catch (ActivityNotFoundException e) {
                        MyLog.d("no activity for url=" + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                 mLoadingView.setStatus(1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!mIsDestroy) {
                    mLoadingView.setStatus(0);
                    Toast.makeText(SummaryLocalCityActivity.this,
                            R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mIsDestroy) {
                    mLoadingView.setStatus(mSummary.getContent() == null ? 2 : 0);
                    if (mSummary.getContent() != null) {
                        FollowItem[] items = mSummary.getContent().getHotFollows();
                        if (items != null && items.length > 0) {
                            mWeb.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setHotFollowViewEnable(true);
                                }
                            }, 200);
                        }
                    }
                }
            }
        });

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(mWeb, param);
        return mWeb;
    }

    @Override
    public void showSummary(Summary data) {
        super.showSummary(data);
        if(data.getContent() == null){
            mLoadingView.setStatus(2);
        }

        final String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.local.html");
        final String url = baseUrl+mMenuId+".html";
        MyLog.d("showSummary url="+url);
        mSummary =data;
        mWeb.loadUrl(url);

        mLoadingView.setStatus(1);
        setHotFollowViewEnable(false);
    }

    @JavascriptInterface
    public void initAll() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mSummary!=null){
                    Gson gson = new Gson();
                    String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
                    String[] urls = mSummary.getContent() != null ? mSummary.getContent().getImageUrls() : null;
                    if(urls!=null){
                        String[] tempUrl = new String[urls.length];
                        //加上图片baseurl
                        for (int i=0;i<urls.length;i++) {
                            tempUrl[i] = baseUrl + urls[i];
                        }
                        mSummary.getContent().setImageUrls(tempUrl);
                    }

                    String script = "getSummary('" + gson.toJson(mSummary).replace("'", "\\u0027") + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWeb.evaluateJavascript(script, null);
                    } else {
                        mWeb.loadUrl("javascript:" + script.replace("%", "%25"));
                    }

                    if(urls!=null){
                        mSummary.getContent().setImageUrls(urls);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void toast(String data) {
        MyLog.d("toast data:"+data);
        Toast.makeText(this,data,Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void showPic(int pos){
        Intent intent = new Intent(this,ImageBrowerActivity.class);
        intent.putExtra("INTENT_KEY_PARAM", mSummary.getContent().getImageUrls());
        intent.putExtra("INTENT_KEY_GALLERY_POSITION", pos);
        startActivity(intent);
    }

}
