/*
 * Fetches one summary record over the network and shows its department, title, date, body text and
 * a list of reply items. onCreate reads the ContentTargetView from the intent, sets up the action
 * bar, creates a Volley queue that belongs to this activity, binds the views and then asks
 * DataProviderSummary for the data. The provider callback drives the loading view and, on success,
 * fills the views through showSummary. initView must run before getSummary because the callback
 * writes to the bound views. onDestroy marks the activity destroyed and shuts the queue down, so a
 * late callback returns before touching any view.
 */
package com.welravio.app.digitalcity.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.HfResponseItemView;
import com.welravio.app.digitalcity.widget.LoadingView;
import com.welravio.app.digitalcity.widget.MyFixedListView;

import java.util.ArrayList;
import java.util.Arrays;

public class SummaryHfActivity extends BaseConfigActivity {
    private MyFixedListView mAnswerListView;
    /**
     * Set only in onDestroy; the completion callback reads it on versions below KITKAT, where it
     * does not call isDestroyed.
     */
    protected boolean mIsDestroy = false;
    private TextView mDepartTextView;
    /**
     * Rebuilt from the reply array on each initResponseItem call, so items from an earlier call
     * are dropped.
     */
    private ArrayList<FollowItem> mResponseList;
    private MyListAdapter<FollowItem> mResponseAdapter;
    private TextView mQuestionTitleTextView;
    private TextView mQuestionTimeTextView;
    private TextView mQuestionContentTextView;
    /**
     * Request parameters taken from the intent; they are passed to the data provider as its last
     * argument.
     */
    private ContentTargetView mParam;
    protected RequestQueue mQueue;
    protected LoadingView mLoadingView;
    private View mLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_hf_activity);
        // The caller must supply this extra, because the log call below calls its getters with no
        // null check.
        mParam = (ContentTargetView) getIntent().getSerializableExtra(
                "INTENT_KEY_PARAM");
        MyLog.d("mParam:" + mParam.getId() + mParam.getMenuId()
                + mParam.getType());
        initActionBar();
        // The queue must exist before getSummary runs, because the queue is passed into the
        // provider call.
        mQueue = Volley.newRequestQueue(this);
        initView();
        getSummary();

    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(R.string.back);
        // Clearing every flag first means the masked call below decides the final state.
        // DISPLAY_SHOW_HOME is in the options but not in the mask, so it stays off. Only
        // HOME_AS_UP, SHOW_TITLE and SHOW_CUSTOM end up set.
        mActionBar.setDisplayOptions(0);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the home case reports the item as consumed; every other item is
        // handed to the superclass.
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow closes this screen instead of going to a parent activity.
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     *初始化view
     */
    private void initView() {
        mLoadingView= (LoadingView) findViewById(R.id.id_summary_loading_view);
        mDepartTextView = (TextView) findViewById(R.id.summary_activity_hf_depart);
        mQuestionTitleTextView = (TextView) findViewById(R.id.summary_activity_hf_question_title);
        mQuestionTimeTextView = (TextView) findViewById(R.id.summary_activity_hf_question_time);
        mQuestionContentTextView = (TextView) findViewById(R.id.summary_activity_hf_question_content);
        mAnswerListView = (MyFixedListView) findViewById(R.id.summary_activity_hf_answer_list);
        mLine = findViewById(R.id.summary_activity_hf_line);
    }

    /**
     *获取数据
     */
    private void getSummary() {
        DataProviderSummary.getInstance().getSummary(mQueue, new DataProviderListener<Summary>() {
            @Override
            public void onGetStarted() {
                // The view goes to status 1 before the request; the completion callback later sets
                // it to 0 on success or 3 on failure.
                mLoadingView.setStatus(1);
            }

            @SuppressLint("NewApi")
            @Override
            public void onGetCompleted(GetDataResult result, Summary data) {
                // Returns early if the activity is already destroyed, so no view is touched
                // afterwards. KITKAT and later use the platform's isDestroyed; older versions use
                // the flag set in onDestroy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (isDestroyed()) {
                        return;
                    }
                } else {
                    if (mIsDestroy) {
                        return;
                    }
                }

                // Only a successful result reaches showSummary, and data itself is not
                // null-checked here.
                if (result.isSuccess()) {
                    mLoadingView.setStatus(0);
                    showSummary(data);
                } else {
                    mLoadingView.setStatus(3);
                }
            }
        }, mParam);
    }
    /**
     * 显示数据
     */
    protected void showSummary(Summary data) {
        // When content is null, every view keeps its layout state and the separator line is left
        // as is.
        if (data.getContent() != null) {
        // 设置显示部门
            if (!TextUtils.isEmpty(data.getContent().getDeptName())){
                // For a department "X" the text becomes "部门:X". When the department is null or
                // empty, only the label "部门:" is shown, so this line always stays visible.
                mDepartTextView.setText("部门:" + data.getContent().getDeptName());
            }else{
                mDepartTextView.setText("部门:" );
            }
            // 设置显示标题
            if (!TextUtils.isEmpty(data.getContent().getTitle())){
                mQuestionTitleTextView.setText(data.getContent().getTitle());
            }else {
                // Unlike the department line, the title and time views are hidden completely when
                // their text is empty.
                mQuestionTitleTextView.setVisibility(View.GONE);
            }
            // 设置显示时间
            if (!TextUtils.isEmpty(data.getContent().getDate())){
                mQuestionTimeTextView.setText(data.getContent().getDate());
            }else {
                mQuestionTimeTextView.setVisibility(View.GONE);
            }
            //设置显示内容
            if (!TextUtils.isEmpty(data.getContent().getSummary())){
                // An empty summary leaves the content view with whatever text the layout gave it.
                mQuestionContentTextView.setText(data.getContent().getSummary());
            }
            // 设置回复列表,有回复显示分隔线否则不显示
            if (data.getContent().getResponseItems() != null
                    && data.getContent().getResponseItems().length > 0) {
                initResponseItem(data.getContent().getResponseItems());
                mLine.setVisibility(View.VISIBLE);
            }else {
                mLine.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 初始化回复列表
     */
    private void initResponseItem(FollowItem[] items) {
        mResponseList = new ArrayList<FollowItem>();
        mResponseList.addAll(Arrays.asList(items));
        mResponseAdapter = new MyListAdapter<FollowItem>(this,HfResponseItemView.class, mResponseList);
        mAnswerListView.setAdapter(mResponseAdapter);
        // Returning true consumes every long press, so the list's default long-click handling
        // never runs.
        mAnswerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return true;
            }
        });
        mResponseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting this flag lets the completion callback on older versions return early.
        mIsDestroy = true;
        // The queue is created per activity in onCreate, so its requests are ended here.
        mQueue.cancelAll();
        mQueue.stop();
    }
}
