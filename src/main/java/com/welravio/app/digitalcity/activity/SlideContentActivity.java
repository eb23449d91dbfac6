/*
 * Shows one menu entry's content as a pager of fragments, with one tab per content source. The
 * menu target comes from the intent or from saved state and is dispatched by its flavor. A
 * "category" target is fetched over Volley and its slide items become pages, while a "content"
 * target becomes a single page. Both paths build fragments through getContnetFragment, where the
 * menu id can override the flavor, and then hand titles and fragments to initPageView.
 * updateMainViewShow switches the pager container and the LoadingView together, and a false stored
 * login flag sends the user to LoginActivity, whose result decides whether this screen stays open.
 */
package com.welravio.app.digitalcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.flyco.tablayout.SlidingTabLayout;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyFragmentPagerAdatper;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.category.Category;
import com.welravio.app.digitalcity.bean.category.CategoryItem;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.menu.MenuTargetView;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.fragment.FollowListContentFragment;
import com.welravio.app.digitalcity.fragment.GridContentFragment;
import com.welravio.app.digitalcity.fragment.ListContentFragment;
import com.welravio.app.digitalcity.fragment.MyFavoritListContentFragment;
import com.welravio.app.digitalcity.fragment.MyFollowListContentFragment;
import com.welravio.app.digitalcity.fragment.MyLocalListContentFragment;
import com.welravio.app.digitalcity.fragment.MyPostListContentFragment;
import com.welravio.app.digitalcity.fragment.PaikeListContentFragment;
import com.welravio.app.digitalcity.fragment.PostListContentFragment;
import com.welravio.app.digitalcity.fragment.UserListContentFragment;
import com.welravio.app.digitalcity.model.DataProviderCategory;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderMyContent;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SlideContentActivity extends BaseConfigActivity {

    /**
     * Modes for updateMainViewShow; each one sets the pager container's visibility and the
     * LoadingView status that goes with it (0, 1 and 2 in this order).
     */
    private static final int MUTILPLE_SLIDE_VIEW = 1;
    private static final int LOADING = 2;
    private static final int NO_DATA = 3;

    private RequestQueue mQueue;

    private MenuTargetView mMenuTargetView;

    private View mContainerViewPage;
    private ViewPager mPage;
    private SlidingTabLayout mSlideIndicator;
    private MyFragmentPagerAdatper mPageAdapter;

    private LoadingView mLoadingView;
    /**
     * Menu id read from the intent on every create; getContnetFragment calls equals on it, so it
     * must be non-null once pages are built.
     */
    private String mCurMenuId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login flag only launches LoginActivity and setup below still runs; onActivityResult
        // closes this screen if the login does not return RESULT_OK.
        boolean isLogin = PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login");
        if (!isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
        }

        mMenuTargetView = getIntent().getParcelableExtra("INTENT_KEY_MENU_TARGETVIEW");
        mCurMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");

        setContentView(R.layout.list_content_activity);

        // initViewPage must run before initMenuTargetView, because page building writes to the
        // pager and tab views found here.
        initViewPage();

        mQueue = Volley.newRequestQueue(this);

        // Found before initMenuTargetView, which can set its status straight away.
        mLoadingView = (LoadingView) findViewById(R.id.id_main_laoding_view);

        // On recreation the saved target replaces the intent extra read above.
        if (savedInstanceState != null) {
            mMenuTargetView = savedInstanceState
                    .getParcelable("INTENT_KEY_MENU_TARGETVIEW");
        }

        if (mMenuTargetView != null && !TextUtils.isEmpty(mMenuTargetView.getTitle())) {
            this.mTvTitle.setText(mMenuTargetView.getTitle());
            this.mTvTitle.setVisibility(View.VISIBLE);
        }

        initMenuTargetView(mMenuTargetView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key as the intent extra so onCreate can read it back after
        // recreation.
        outState.putParcelable("INTENT_KEY_MENU_TARGETVIEW", mMenuTargetView);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mContainerViewPage = null;
        mPage = null;
        mSlideIndicator = null;
        mPageAdapter = null;

        mLoadingView = null;
        mMenuTargetView = null;
        mTvTitle = null;
    }

    private void initViewPage() {
        mContainerViewPage = findViewById(R.id.id_main_container_viewpage_view);
        mPage = (ViewPager) findViewById(R.id.pager);
        mSlideIndicator = (SlidingTabLayout) findViewById(R.id.tab_layout);
        // The pager stays hidden until initPageView has at least one fragment to show.
        mContainerViewPage.setVisibility(View.GONE);
    }

    public void initMenuTargetView(MenuTargetView tv) {
        if (null == tv) {
            // With no target there is nothing to load, so the loading view is set to status 0 and
            // the pager stays hidden.
            mLoadingView.setStatus(0);
        } else {
            String type = tv.getType();
            // Only "native" targets are handled, and other types leave the views as they are. A
            // "category" flavor needs a network fetch, while "content" builds its single page at
            // once.
            if (type != null && type.equals("native")) {
                String flavor = tv.getFlavor();

                mLoadingView.setStatus(0);

                MyLog.d("Rigiht menu flavor =" + flavor);
                if (flavor.equals("category")) {
                    getCatorage(tv);
                } else if (flavor.equals("content")) {
                    initContentData(tv);
                }
            }
        }
    }

    private void getCatorage(MenuTargetView item) {
        DataProviderCategory.getInstance().getCategory(mQueue, new DataProviderListener<Category>() {

            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Category data) {
                // The callback can arrive after onDestroy has nulled the views, so it does nothing
                // once the activity is destroyed. Success clears the loading status and builds
                // pages, and failure shows status 3.
                if (!SlideContentActivity.this.isActivityDestroyed()) {
                    if (result.isSuccess()) {
                        mLoadingView.setStatus(0);
                        dealCategory(data);
                    } else {
                        mLoadingView.setStatus(3);
                    }
                }
            }
        }, item);

    }

    private void dealCategory(Category cate) {
        // Pages come only from content of type "slide"; missing content shows status 2, and any
        // other type changes nothing.
        if (cate.getContent() == null) {
            mLoadingView.setStatus(2);
        } else {
            if (cate.getContent().getType().equals("slide")) {
                if (cate.getContent().getItems() == null) {
                    updateMainViewShow(NO_DATA);
                } else {
                    initSlideCategoryData(cate.getContent().getItems());
                }
            }
        }
    }

    private void initSlideCategoryData(CategoryItem[] items) {
        if (items == null || items.length == 0) {
            return;
        }

        // Every item is built with the same menu id, so one of the special menu ids in
        // getContnetFragment gives all tabs the same fragment type.
        String menuId = mCurMenuId;
        List<String> titles = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();

        // Titles and fragments are added in pairs, so adapter page i always matches tab i. For
        // example, items [A with "listContent", null, B with an unknown flavor] give one page, A,
        // and its tab strip is hidden.
        for (CategoryItem item : items) {
            if (null != item) {

                // Items whose params have no flavor add neither a title nor a fragment.
                String flavor = item.getParams().getFlavor();
                if (flavor != null) {
                    Fragment frag = getContnetFragment(item.getParams(),
                            flavor, menuId, false);
                    if (frag != null) {
                        titles.add(item.getTitle());
                        fragments.add(frag);
                    }
                }
            }
        }

        // Pages appear only if at least one item produced a fragment; otherwise the no-data state
        // is shown.
        if (0 != fragments.size()) {
            initPageView(fragments, titles);
        } else {
            updateMainViewShow(NO_DATA);
        }
    }

    private void initContentData(MenuTargetView tv) {
        String menuId = mCurMenuId;
        List<String> titles = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The menu target's flavor and id are copied into a new CategoryTargetView, because the
        // fragment factory takes that type, and the current menu id is attached.
        String flavor = tv.getParams().getFlavor();

        // A null flavor builds nothing and leaves the views unchanged.
        if (flavor != null) {

            titles.add(tv.getTitle());
            CategoryTargetView target = new CategoryTargetView();
            target.setFlavor(flavor);
            target.setId(tv.getParams().getId());
            target.setMenuId(menuId);
            Fragment frag = getContnetFragment(target, flavor, menuId, false);
            if (null != frag) {
                fragments.add(frag);
                initPageView(fragments, titles);
            } else {
                updateMainViewShow(NO_DATA);
            }
        }

    }

    private void initPageView(List<Fragment> fragments, List<String> titles) {
        // A new adapter replaces any earlier one. The tab strip is rebound and moved to the first
        // tab.
        mPageAdapter = new MyFragmentPagerAdatper(getSupportFragmentManager(),
                fragments, titles);
        mPage.setAdapter(mPageAdapter);
        mSlideIndicator.setViewPager(mPage);
        mSlideIndicator.notifyDataSetChanged();
        mSlideIndicator.setCurrentTab(0);
        // The tabs show only for two or more pages, so a single page looks like a plain list.
        if (fragments.size() > 1) {
            mSlideIndicator.setVisibility(View.VISIBLE);
        } else {
            mSlideIndicator.setVisibility(View.GONE);
        }
        mContainerViewPage.setVisibility(View.VISIBLE);
        updateMainViewShow(MUTILPLE_SLIDE_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handleMode = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                handleMode = super.onOptionsItemSelected(item);
                break;
        }
        return handleMode;
    }

    // 获得分类item的默认值
    public CategoryItem getDefaultCategory(List<CategoryItem> items) {
        // Returns the first item flagged as default, or else the list's first item; a null list
        // gives null.
        if (items != null) {
            for (CategoryItem item : items) {
                if (item.isDefault()) {
                    return item;
                }
            }
            return items.get(0);
        }
        return null;
    }

    /**
     * Any mode other than the three constants changes nothing.
     */
    private void updateMainViewShow(int mode) {
        switch (mode) {
            case MUTILPLE_SLIDE_VIEW:
                mContainerViewPage.setVisibility(View.VISIBLE);
                mLoadingView.setStatus(0);
                break;
            case LOADING:
                mContainerViewPage.setVisibility(View.GONE);
                mLoadingView.setStatus(1);
                break;
            case NO_DATA:
                mContainerViewPage.setVisibility(View.GONE);
                mLoadingView.setStatus(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Each PostListContentFragment in the fragment manager may consume the back key first.
            // The first one that returns true stops it, and otherwise the activity's default
            // handling runs.
            case KeyEvent.KEYCODE_BACK: {
                List<Fragment> fragments = getSupportFragmentManager()
                        .getFragments();
                if (fragments == null) {
                    return super.onKeyDown(keyCode, event);
                }
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PostListContentFragment) {
                        PostListContentFragment frag = (PostListContentFragment) fragment;
                        if (frag.onBackKeyDown()) {
                            return true;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.REQUEST_CODE_LOGIN:
                // Leaving the login screen without RESULT_OK closes this activity too.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Maps a flavor to a new fragment whose arguments carry the target and the menu id. The flag
     * becomes the post-enable argument, but only for "postListContent", and both callers pass
     * false.
     */
    private Fragment getContnetFragment(CategoryTargetView target, String flavor, String menuId, boolean flag) {
        Fragment frag = null;
        // Five menu ids force a personal-content flavor whatever flavor is passed. For example,
        // menuId "mymoments" with flavor "listContent" yields a MyPostListContentFragment.
        if (menuId.equals("myfollows")) {
            flavor = "myfollowListContent";
        } else if (menuId.equals("myfavorites")) {
            flavor = "myFavListContent";
        } else if (menuId.equals("mymoments")) {
            flavor = "myPostListContent";
        } else if (menuId.equals("mylocalcity")) {
            flavor = "myLocalListContent";
        } else if (menuId.equals("mypaiker")) {
            flavor = "myPaikerListContent";
        }

        if (flavor.equals("listContent")) {
            frag = new ListContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("gridContent")) {
            frag = new GridContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("postListContent")) {
            frag = new PostListContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            bundle.putBoolean("FRAGMENT_KEY_POST_ENABLE", flag);
            frag.setArguments(bundle);
        } else if (flavor.equals("followListContent")) {
            frag = new FollowListContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("myfollowListContent")) {
            frag = new MyFollowListContentFragment();
            Bundle bundle = new Bundle();
            // These personal-content branches also write the menu id into the target before
            // parceling it, so the fragment finds it in the param as well as in its own argument.
            target.setMenuId(menuId);
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("myFavListContent")) {
            frag = new MyFavoritListContentFragment();
            Bundle bundle = new Bundle();
            target.setMenuId(menuId);
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("myPostListContent")) {
            frag = new MyPostListContentFragment();
            Bundle bundle = new Bundle();
            target.setMenuId(menuId);
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("myLocalListContent")) {
            frag = new MyLocalListContentFragment();
            Bundle bundle = new Bundle();
            target.setMenuId(menuId);
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("myPaikerListContent")) {
            frag = new MyPaikeListContentFragment();
            Bundle bundle = new Bundle();
            target.setMenuId(menuId);
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            frag.setArguments(bundle);
        } else if (flavor.equals("userListContent")) {
            frag = new UserListContentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("INTENT_KEY_PARAM", target);
            bundle.putString("INTENT_KEY_MENU_ID", menuId);
            // The person id is forwarded from this activity's own intent, not from the target.
            bundle.putString("INTENT_KEY_PERSON_ID", getIntent().getStringExtra("INTENT_KEY_PERSON_ID"));
            frag.setArguments(bundle);
        } else if (flavor.equals("myPaike")) {

        }

        // Null for any unmatched flavor, which the callers treat as no page.
        return frag;
    }

    /**
     * The paike list fed by DataProviderMyContent. A fragment must be a public static class, so
     * that the fragment manager can add and recreate it.
     */
    public static class MyPaikeListContentFragment extends PaikeListContentFragment {
        @Override
        public DataProviderContent getDataProvider() {
            return DataProviderMyContent.getInstance();
        }
    }
}
