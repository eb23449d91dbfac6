/*
 * Hosts a PictureViewFragment in R.id.pic_content and exposes values a caller can read back: the
 * summary id, a fixed array of three image URLs and the screen size. onCreate records the display
 * size and the intent extras, then adds the fragment only on a fresh start.
 */
package com.welravio.app.digitalcity.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.fragment.PictureViewFragment;
import com.welravio.app.digitalcity.utils.StatusBarTools;

public class SummaryImageActivity extends BaseConfigActivity{
    /**
     * Static and written on every onCreate; it reads 0 until the first onCreate has run.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private String summaryId = null;
    private String mMenuId;
    /**
     * Returned by getImageUrls and set to null in onDestroy, so a caller after that gets null.
     */
    private String[] imageUrls = new String[] {
            "http://f.hiphotos.baidu.com/image/pic/item/c75c10385343fbf25f57e7abb27eca8065388f3b.jpg",
            "http://g.hiphotos.baidu.com/image/pic/item/fd039245d688d43fd1eed3007f1ed21b0ff43bf8.jpg",
            "http://f.hiphotos.baidu.com/image/pic/item/78310a55b319ebc4327336118026cffc1e17162a.jpg" };

    public String[] getImageUrls() {
        return imageUrls;
    }

    private FragmentManager mFmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_image_activity, true);
        StatusBarTools.dealStatusBar(this);
        //获取当前屏幕大小
        Point outSize = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
        screenWidth = outSize.x;
        screenHeight = outSize.y;
        summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
        // When the state is non-null, the fragment manager restores the fragment it already added;
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageUrls=null;
    }

    private void initFragment() {
        mFmanager = getSupportFragmentManager();
        FragmentTransaction ft = mFmanager.beginTransaction();
        PictureViewFragment pf = new PictureViewFragment();
        Bundle bd = new Bundle();
        // The fragment receives only the menu id as an argument; the summary id is exposed through
        // getSummaryId.
        bd.putString("INTENT_KEY_MENU_ID", mMenuId);
        pf.setArguments(bd);
        ft.add(R.id.pic_content, pf);
        ft.commit();
    }

    public String getSummaryId() {
        return this.summaryId;
    }
}
