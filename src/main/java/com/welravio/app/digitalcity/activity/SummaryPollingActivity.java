/*
 * Shows a poll screen with three bottom tabs (index, rank and search), each backed by a fragment
 * in R.id.activity_summary_vote_frame that is created lazily. Selecting a tab clears every tab's
 * selected state and switches the inherited title bar between the title text and the search box.
 * It then hides all existing fragments and adds or shows the chosen one in a single transaction. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, maps each update
 * action to setIsWaitRefresh calls on the other tabs. After recreation, fragments are found by tag
 * before the default index tab is shown.
 */
package com.welravio.app.digitalcity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.fragment.PollingTabIndexFragment;
import com.welravio.app.digitalcity.fragment.PollingTabRankFragment;
import com.welravio.app.digitalcity.fragment.PollingTabSearchFragment;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SummaryPollingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Poll id from "INTENT_KEY_PARAM"; it is passed to all three tab fragments.
     */
    private String mPollingId;

    private LinearLayout mIndexLinear;
    private LinearLayout mRankLinear;
    private LinearLayout mSearchLinear;

    private Fragment mIndexFragment;
    private Fragment mRankFragment;
    private Fragment mSearchFragment;
    /**
     * Passed only to the index and rank tabs; the search tab never receives it.
     */
    private String mMenuId;

    private LoadingView mLoadingView;

    /**
     * initFragment appends each fragment the first time it is created, so each fragment appears at
     * most once per instance.
     */
    private List<Fragment> mDirtyFragList;

    /**
     * Each action flags the tabs other than the one named in the action; the summary action flags
     * all three. The null checks skip tabs that have never been opened, because those have no
     * fragment yet.
     */
    private BroadcastReceiver pollingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is dereferenced directly; only the three actions added to the filter in
            // onCreate are delivered here.
            if (intent.getAction().equals("com.welravio.app.digitalcity.fn.index_pollingBroadcast")) {
                MyLog.d("PollingTabIndexFragment 发更新广播");
                if(mSearchFragment != null){
                    ((PollingTabSearchFragment)mSearchFragment).setIsWaitRefresh();
                }
                if(mRankFragment!=null){
                    ((PollingTabRankFragment)mRankFragment).setIsWaitRefresh();
                }

            } else if (intent.getAction().equals("com.welravio.app.digitalcity.fn.search_pollingBroadcast")) {
                MyLog.d("PollingTabSearchFragment 发更新广播");
                if(mIndexFragment != null){
                    ((PollingTabIndexFragment)mIndexFragment).setIsWaitRefresh();
                }
                if(mRankFragment!=null){
                    ((PollingTabRankFragment)mRankFragment).setIsWaitRefresh();
                }

            } else if (intent.getAction().equals("com.welravio.app.digitalcity.fn.summary_pollingBroadcast")) {
                MyLog.d("PollingTabSummaryFragment 发更新广播");
                if(mIndexFragment != null){
                    ((PollingTabIndexFragment)mIndexFragment).setIsWaitRefresh();
                }
                if(mSearchFragment != null){
                    ((PollingTabSearchFragment)mSearchFragment).setIsWaitRefresh();
                }
                if(mRankFragment!=null){
                    ((PollingTabRankFragment)mRankFragment).setIsWaitRefresh();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_summary_vote);
        super.onCreate(savedInstanceState);
        mPollingId = getIntent().getStringExtra("INTENT_KEY_PARAM");
        mMenuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");

        mDirtyFragList = new ArrayList<Fragment>();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welravio.app.digitalcity.fn.search_pollingBroadcast");
        filter.addAction("com.welravio.app.digitalcity.fn.summary_pollingBroadcast");
        filter.addAction("com.welravio.app.digitalcity.fn.index_pollingBroadcast");
        // Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerReceiver(pollingReceiver, filter);
        findViewById();
        // After recreation the fragment manager re-adds the fragments itself. Looking them up by
        // their tags fills the fields, so initFragment shows the existing fragments instead of
        // creating duplicates.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mIndexFragment = fragmentManager.findFragmentByTag("polling_tab_index");
            mRankFragment = fragmentManager.findFragmentByTag("polling_tab_rank");
            mSearchFragment = fragmentManager.findFragmentByTag("polling_tab_search");
        }
        // Always starts on the index tab, including after recreation.
        showDefaultFragment();
    }

    private void showDefaultFragment(){
        selectIndex();
    }

    private void findViewById() {
        mLoadingView = (LoadingView)findViewById(R.id.activity_summary_vote_loading_view);
        mIndexLinear = (LinearLayout)findViewById(R.id.vote_bottom_index_linear);
        mIndexLinear.setOnClickListener(this);

        mRankLinear = (LinearLayout)findViewById(R.id.vote_bottom_rank_linear);
        mRankLinear.setOnClickListener(this);

        mSearchLinear = (LinearLayout)findViewById(R.id.vote_bottom_search_linear);
        mSearchLinear.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id= v.getId();
        switch (id){
            case R.id.vote_bottom_index_linear:
                selectIndex();
                break;
            case  R.id.vote_bottom_rank_linear:
                selectRank();
                break;
            case R.id.vote_bottom_search_linear:
                selectSearch();
                break;
            //Searchview的搜索按钮
            case R.id.actionbar_search_iv:
                // Passes the keyword box text to the search tab; it does nothing if the search tab
                // has never been opened.
                if(mSearchFragment != null && mSearchFragment instanceof PollingTabSearchFragment) {
                    PollingTabSearchFragment pollingTabSearchFragment = (PollingTabSearchFragment)mSearchFragment;
                    pollingTabSearchFragment.onSearchClick(mEtKeyword.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void setAllNotSelect(){
        mIndexLinear.setSelected(false);
        mRankLinear.setSelected(false);
        mSearchLinear.setSelected(false);
    }

    private void selectSearch(){
        setAllNotSelect();
        mSearchLinear.setSelected(true);
        // Only the search tab swaps the title text for the keyword box and search button; the
        // other two tabs restore the title.
        mTvTitle.setVisibility(View.GONE);
        mEtKeyword.setVisibility(View.VISIBLE);
        mIvSearch.setVisibility(View.VISIBLE);
        // Index mapping: 0 is index, 1 is rank, 2 is search. Any other value commits a transaction
        // that only hides fragments.
        initFragment(2);
    }

    private void selectRank(){
        setAllNotSelect();
        mRankLinear.setSelected(true);
        mTvTitle.setVisibility(View.VISIBLE);
        mEtKeyword.setVisibility(View.GONE);
        mIvSearch.setVisibility(View.GONE);

        initFragment(1);
    }

    private void selectIndex(){
        setAllNotSelect();
        mIndexLinear.setSelected(true);
        mTvTitle.setVisibility(View.VISIBLE);
        mEtKeyword.setVisibility(View.GONE);
        mIvSearch.setVisibility(View.GONE);
        initFragment(0);
    }

    private void initFragment(int index){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Everything is hidden first, so only the chosen fragment is visible after the commit. For
        // example, with index showing, tapping rank for the first time hides index and adds rank
        // in one transaction.
        hideFragment(fragmentTransaction);
        switch(index){
            case 0:
                if(mIndexFragment == null){
                    mIndexFragment = new PollingTabIndexFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_KEY_PARAM", mPollingId);
                    bundle.putString("INTENT_KEY_MENU_ID", mMenuId);
                    mIndexFragment.setArguments(bundle);
                    // This tag must match the one looked up in onCreate, or recreation would build
                    // a second index fragment.
                    fragmentTransaction.add(R.id.activity_summary_vote_frame, mIndexFragment, "polling_tab_index");
                    mDirtyFragList.add(mIndexFragment);
                }else{
                    fragmentTransaction.show(mIndexFragment);
                }
                break;
            case 1:
                if(mRankFragment == null){
                    mRankFragment = new PollingTabRankFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_KEY_PARAM", mPollingId);
                    bundle.putString("INTENT_KEY_MENU_ID", mMenuId);
                    mRankFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.activity_summary_vote_frame, mRankFragment, "polling_tab_rank");
                    mDirtyFragList.add(mRankFragment);
                }else{
                    fragmentTransaction.show(mRankFragment);
                }
                break;
            case 2:
                if(mSearchFragment == null){
                    mSearchFragment = new PollingTabSearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_KEY_PARAM", mPollingId);
                    // The search tab gets only the poll id in its arguments.
                    mSearchFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.activity_summary_vote_frame, mSearchFragment, "polling_tab_search");
                    mDirtyFragList.add(mSearchFragment);
                }else{
                    fragmentTransaction.show(mSearchFragment);
                }
                break;
            default:
                break;
        }

        // The hide calls and the add or show call take effect together through this single commit.
        fragmentTransaction.commit();
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if(mIndexFragment != null){
            fragmentTransaction.hide(mIndexFragment);
        }
        if(mRankFragment != null){
            fragmentTransaction.hide(mRankFragment);
        }
        if(mSearchFragment != null){
            fragmentTransaction.hide(mSearchFragment);
        }
    }

    private void destroyDirtyFrags(){
        for(Fragment f: mDirtyFragList){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(pollingReceiver);
        pollingReceiver = null;
        destroyDirtyFrags();
    }
}
