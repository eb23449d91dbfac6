/*
 * Sends the user's feedback text, with an optional reply email, to the server. onSubminClicked
 * rejects empty content and a non-empty email that fails the pattern. It then starts a Provider
 * request whose listener shows the progress dialog on start, hides it on completion, and acts on
 * the returned status in onDataChanged. The Volley queue is created in onCreate and cancelled and
 * stopped in onDestroy.
 */
package com.welravio.app.digitalcity.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;

public class FeedBackActivity extends BaseConfigActivity {
	private EditText mEtEmail;
	private EditText mEtContent;
	private Dialog mSendingDialog;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		mEtContent = (EditText) findViewById(R.id.id_feedback_content);
		mEtEmail = (EditText) findViewById(R.id.id_feedback_email);
		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(FeedBackActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEtContent = null;
		mEtEmail = null;
		mSendingDialog = null;
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
	}

	/**
	 * Content is not trimmed, so text made only of spaces counts as filled. The email may be left
	 * blank.
	 */
	public void onSubminClicked(View view) {
		String content = mEtContent.getEditableText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.please_input_feedback, Toast.LENGTH_SHORT).show();
		} else {
			String email = mEtEmail.getEditableText().toString();
			if (email != null
					&& (!email.equals("") && !email
							.matches("^[a-z0-9A-Z]([_]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"))) {
				mEtEmail.requestFocus();
				Toast.makeText(this, R.string.login_please_input_email_valid, Toast.LENGTH_SHORT).show();
			} else {
				// send the feedback
				Provider<ResultBean> provider = new Provider<ResultBean>();
				provider.setOnProvderListener(new ProviderListener<ResultBean>() {
					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(ProviderResult result) {
						mSendingDialog.dismiss();
					}

					@Override
					public void onDataChanged(ResultBean data) {
						String status = data.getStatus();
						// A null status is treated as an error, and the screen stays open so the
						// user can resend.
						if (status != null && status.equals("success")) {
							Toast.makeText(FeedBackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(FeedBackActivity.this, R.string.feedback_error, Toast.LENGTH_SHORT).show();
						}
					}
				});

				PreferenceUtil pre = PreferenceUtil.getInstance(this);

				// The payload carries the stored user name along with the content and email.
				String userName = pre.getString("preference_user_name");

				String url = ConfigManager.instance().getUrlById("th.jx.app");
				String value = FeedApi.getFeedBackJsonValue(userName, content, email);
				provider.get(mQueue, url, value, ResultBean.class);
			}
		}

	}
}
