/*
 * Collects a sign-up form (phone, name, head count, optional note) for the item whose id arrives
 * in the launching intent, and posts it to the server as JSON. onCreate reads that id and prepares
 * the progress dialog, the request queue and the input fields. A submit click runs commitBaoming,
 * which checks the fields and then sends a GetJsonData request whose listener shows and hides the
 * dialog. On a "success" status it records a per-user flag in preferences and returns the head
 * count to the caller. onDestroy tears the queue down.
 */
package com.welravio.app.digitalcity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

public class BaoMingActivity extends BaseActivity implements OnClickListener {

	private EditText mPhoneEditText;
	private EditText mNameEditText;
	private EditText mNumEditText;
	private EditText mOtherEditText;
	/**
	 * Kept as a field rather than a local because the anonymous listener reads it after the
	 * request completes, to put it in the result intent.
	 */
	private String mNum;

	/**
	 * Stays null when the extra is absent. It goes into both the JSON payload and the preference
	 * key written on success.
	 */
	private String summaryId;

	protected Dialog mSendingDialog;
	protected RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_ming);

		Intent intent = getIntent();
		if (intent != null) {
			summaryId = intent.getStringExtra("summaryId");
		}

		this.mSendingDialog = UiUtil.getProgressDialog(this);

		// The queue belongs to this activity and is stopped in onDestroy, so requests never
		// outlive the screen.
		mQueue = Volley.newRequestQueue(this);

		Button mSubmit = (Button) findViewById(R.id.activity_bao_ming_submit);
		mSubmit.setOnClickListener(this);

		mPhoneEditText = (EditText) findViewById(R.id.activity_bao_ming_phone);
		mNameEditText = (EditText) findViewById(R.id.activity_bao_ming_name);
		mNumEditText = (EditText) findViewById(R.id.activity_bao_ming_num);
		mOtherEditText = (EditText) findViewById(R.id.activity_bao_ming_other);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled before the queue's dispatchers are stopped.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mPhoneEditText = null;
		mNameEditText = null;
		mNumEditText = null;
		mOtherEditText = null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_bao_ming_submit:
			commitBaoming();
			break;
		default:
			break;
		}
	}

	/**
	 * Fields are checked in order (phone, name, count), and only the first empty one is reported.
	 * Nothing is sent until all three are filled. Values are trimmed first, so a phone entered as
	 * "  " becomes "" and triggers the phone prompt.
	 */
	public void commitBaoming() {
		String phone = mPhoneEditText.getText().toString().trim();
		String name = mNameEditText.getText().toString().trim();
		mNum = mNumEditText.getText().toString().trim();
		String other = mOtherEditText.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mNum)) {
			Toast.makeText(this, "请输入人数", Toast.LENGTH_SHORT).show();
		} else {
			// The note is the only optional field and is sent as an empty string when left blank.
			if (TextUtils.isEmpty(other)) {
				other = "";
			}
			PreferenceUtil pre = PreferenceUtil.getInstance(this);
			String url = ConfigManager.instance().getUrlById("th.jx.app");

			// Declared final so the listener can build the "<userId><summaryId>_baoming" key from
			// it.
			final String userId = pre.getString("preference_user_id");

			String value = FeedApi.getSendBaomingJsonValue(summaryId, phone, name, mNum, other);
			
			GetJsonData<ResultBean> requestData = new GetJsonData<ResultBean>();
			requestData.setOnGetDataListener(new GetDataListener<ResultBean>() {
				@Override
				public void onGetStarted() {
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(GetDataResult result, ResultBean data) {
					mSendingDialog.dismiss();
					if (result.isSuccess()) {
						String status = data.getStatus();
						if (status.equals("success")) {
							Toast.makeText(BaoMingActivity.this, "报名成功.", Toast.LENGTH_SHORT).show();
							// SummaryNewsActivity reads this key to keep 我要报名 disabled
							PreferenceUtil.getInstance(BaoMingActivity.this).setBoolean(userId + summaryId + "_baoming", true);
							Intent intent = new Intent();
							// The caller receives the count entered here under "num", together
							// with RESULT_OK.
							intent.putExtra("num", mNum);
							setResult(RESULT_OK, intent);
							finish();
						} else if (status.equals("failure")) {
							Toast.makeText(BaoMingActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BaoMingActivity.this, "报名失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The whole payload travels as a single POST parameter named "json".
			requestData.post(mQueue, url, GetJsonData.getPostParam("json", value), ResultBean.class);
		}

	}

}
