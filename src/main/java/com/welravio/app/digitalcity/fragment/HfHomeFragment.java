/*
 * Builds a home screen with up to four news items and up to five questions, stacked into two
 * linear layouts. Once the activity is created, the news page is fetched through the shared
 * content provider. Only after that succeeds is the question list fetched as a JSON array over
 * Volley, so the two sections load in sequence and share one loading view. Each added row is
 * tagged with its index into mLiseNews or mListQues, and the click listeners read that tag to open
 * the news or question detail screen. A button opens a question-submission activity chosen by the
 * app type constant.
 */
package com.welravio.app.digitalcity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.HfCommitQuestionActivity;
import com.welravio.app.digitalcity.activity.HfCommitQuestionActivity_Fn;
import com.welravio.app.digitalcity.activity.HfSummaryQuestionActivity;
import com.welravio.app.digitalcity.activity.SummaryNewsActivity;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.base.BaseViewGroup;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.bean.hangfeng.QuestionItem;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemImageAndTextView;
import com.welravio.app.digitalcity.ui.ContentItemImageView;
import com.welravio.app.digitalcity.ui.HfQuestionItemTextView;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HfHomeFragment extends BaseFragment {

    private LinearLayout mNewsGroup;
    private LinearLayout mQuesGroup;
    private Button mButton;
    /**
     * Shared by both requests. It shows status 1 while news loads, 0 when questions arrive, 2 for
     * an empty result and 3 for a failure in either request.
     */
    private LoadingView mLoadingView;

    protected RequestQueue mQueue;
    /**
     * Items currently shown, in row order. Each row's tag is an index into this list or into
     * mListQues.
     */
    private List<ContentItem> mLiseNews = new ArrayList<ContentItem>();
    private List<QuestionItem> mListQues = new ArrayList<QuestionItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params declared on the XML root are not
        // applied against the container.
        View view = inflater.inflate(R.layout.hf_content_fragment_home, null);
        mNewsGroup = (LinearLayout) view.findViewById(R.id.linearLayout1);
        mQuesGroup = (LinearLayout) view.findViewById(R.id.linearLayout3);
        mButton = (Button) view.findViewById(R.id.button1);
        mLoadingView = (LoadingView) view.findViewById(R.id.id_main_laoding_view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // App type 6 selects the alternate submission activity; every other value uses the
                // default one.
                if (Constants.APP_TYPE == 6) {
                    Intent intent = new Intent(getActivity(),
                            HfCommitQuestionActivity_Fn.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            HfCommitQuestionActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Loading starts only after the click listener is in place. The question request is issued
        // later, from the news callback.
        getAllNewsData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mNewsGroup = null;
        mQuesGroup = null;
        mButton = null;
        mLoadingView = null;

        mLiseNews = null;
        mListQues = null;
    }

    //////////////////////////////////////////////////////////////////////////////////
    /////
    /////   获取新闻数据
    /////
    //////////////////////////////////////////////////////////////////////////////////
    public void getAllNewsData() {
        // Fixed request parameters: id "1" under menu "news", asking for page 0 with a forced
        // update.
        CategoryTargetView mParams = new CategoryTargetView();
        mParams.setId("1");
        mParams.setMenuId("news");
        DataProviderContent provider = DataProviderContent.getInstance();
        provider.getContent(mQueue, new DataProviderListener<Content>() {
            @Override
            public void onGetStarted() {
                mLoadingView.setStatus(1);
            }

            @Override
            public void onGetCompleted(GetDataResult result, Content retData) {
                //需要先判断下view是否已经被销毁了。
                if (isViewDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    // The question request follows any successful news response, even one that
                    // dealGetNewsData finds empty. The question result then decides the final
                    // loading status.
                    dealGetNewsData(retData);
                    getAllQuesData(true);
                } else {
                    mLoadingView.setStatus(3);
                }
            }
        }, mParams, 0, true);
    }

    public void dealGetNewsData(Content retData) {
        if (retData == null || retData.getContent() == null) {
            // This status 2 may later be replaced by status 0 when the question response arrives.
            mLoadingView.setStatus(2);
            return;
        }

        ContentItem[] items = retData.getContent().getItems();

        //      获得新闻前4条.
        int size = items.length;
        // Keeps at most four items: 10 items give 4, and 3 items give 3.
        int num = 4;
        if (size <= 4) {
            num = size;
        }

        // The list is refilled in the same order the rows are added, so each row's tag matches its
        // position in the list.
        mLiseNews.clear();
        for (int i = 0; i < num; i++) {
            mLiseNews.add(items[i]);

            View v = getNewsView(items[i], i);
            // Dividers go only before rows 2 and 3. The image header (row 0) and the first text
            // row (row 1) therefore sit together with no line between them, and four items add two
            // dividers.
            if (i > 1) {
                mNewsGroup.addView(getDividerView());
            }
            mNewsGroup.addView(v);

        }

    }

    public View getNewsView(ContentItem item, int pos) {
        BaseViewGroup<ContentItem> view;
        // Row 0 is an image-only view with a fixed height taken from hf_head_new_height. Later
        // rows use the image-and-text view with default layout params.
        if (pos == 0) {
            view = new ContentItemImageView(getActivity());
            ViewGroup.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hf_head_new_height));
            view.setLayoutParams(p);
        } else {
            view = new ContentItemImageAndTextView(getActivity());
        }

        view.setParam(item);
        view.updateView();
        view.setTag(pos);
        view.setOnClickListener(newsLisener);
        return view;
    }

    private View.OnClickListener newsLisener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag set in getNewsView is the row's index into mLiseNews.
            int position = (Integer) v.getTag();
            ContentItem item = mLiseNews.get(position);
            Intent it = new Intent(getActivity(), SummaryNewsActivity.class);
            // Passes only the item id and a fixed "news" menu id to the detail screen.
            it.putExtra("INTENT_KEY_PARAM", item.getId());
            it.putExtra("INTENT_KEY_MENU_ID", "news");
            startActivity(it);
        }
    };

    //////////////////////////////////////////////////////////////////////////////////
    /////
    /////   获取问答数据
    /////
    //////////////////////////////////////////////////////////////////////////////////
    public void getAllQuesData(boolean forceUpdate) {
        String getUrl = "http://portal.example/json/js_list.asp";
        // Requested straight through the fragment's Volley queue instead of through the content
        // provider. The forceUpdate argument is not used.
        JsonArrayRequest request = new JsonArrayRequest(getUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        //需要先判断下view是否已经被销毁了。
                        if (isViewDestroyed()) {
                            return;
                        }
                        // Status 0 is set before parsing, so an empty array then switches it to 2.
                        mLoadingView.setStatus(0);
                        dealGetQuesData(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A question failure sets status 3 even though the news rows may already be on
                // screen.
                mLoadingView.setStatus(3);
            }
        });
        mQueue.add(request);
    }


    public void dealGetQuesData(JSONArray response) {
        if (response == null || response.length() == 0) {
            mLoadingView.setStatus(2);
            return;
        }
        // At most five entries are taken: 8 entries give 5, and 2 give 2.
        int len = 5;
        if (response.length() <= 5) {
            len = response.length();
        }
        mListQues.clear();
        // A JSONException on one entry skips only that entry. Fewer than five rows may then be
        // shown, and row indexes follow mListQues, not the JSON array.
        for (int i = 0; i < len; i++) {
            try {
                QuestionItem item = new QuestionItem(response.getJSONObject(i));
                item.setType("questionItem");
                mListQues.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < mListQues.size(); i++) {
            View v = getQuesView(mListQues.get(i), i);
            // Unlike the news rows, every question row, including the first, gets a divider above
            // it.
            mQuesGroup.addView(getDividerView());
            mQuesGroup.addView(v);
        }
    }

    public View getQuesView(QuestionItem item, int pos) {
        HfQuestionItemTextView view = new HfQuestionItemTextView(getActivity());
        view.setParam(item);
        view.updateView();
        // The tag is the index into mListQues that quesLisener reads back.
        view.setTag(pos);
        view.setOnClickListener(quesLisener);
        return view;
    }


    private View.OnClickListener quesLisener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            QuestionItem item = mListQues.get(position);
            Intent it = new Intent(getActivity(), HfSummaryQuestionActivity.class);
            // Only the question id is passed, under the key "quesId".
            it.putExtra("quesId", item.getId());
            startActivity(it);
        }
    };

    // 获取分割线
    public View getDividerView() {
        // A plain View one pixel high and full width, filled with the darkgray color, serves as
        // the separator line.
        View button = new View(getActivity());
        button.setBackgroundColor(getResources().getColor(R.color.darkgray));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        button.setLayoutParams(params);
        return button;
    }
}
