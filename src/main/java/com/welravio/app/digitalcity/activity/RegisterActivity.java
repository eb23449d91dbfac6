/*
 * Registers a new account and, on success, logs the user in. onRegisterClicked checks the form and
 * stops at the first bad field with a toast. dealRegister then posts the JSON through a Provider,
 * whose listener shows and hides the progress dialog and passes the parsed bean on.
 * dealRegisterResult stores the user's fields under the login preference keys, sends a credit
 * action and finishes with RESULT_OK. The queue and dialog are made in onCreate and dropped in
 * onDestroy.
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
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.AccountApi;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.AccountParamBean;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

/**
 * 注册新用户。注册成功即登录：用户信息存入偏好，以 RESULT_OK 返回。
 */
public class RegisterActivity extends BaseConfigActivity {

	private EditText mEtUserName;
	private EditText mEtPwd;
	private EditText mEtPwdRepet;
	private EditText mEtPhone;
	private EditText mEtEmail;

	/**
	 * Volley queue for this screen only. It is created in onCreate and stopped and cleared in
	 * onDestroy.
	 */
	private RequestQueue mQueue;
	/**
	 * Progress dialog that is shown by onGetStarted and dismissed by onGetCompleted.
	 */
	private Dialog mDgRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mQueue = Volley.newRequestQueue(this);

		mEtUserName = (EditText) findViewById(R.id.id_register_editText_username);
		mEtPwd = (EditText) findViewById(R.id.id_register_editText_pwd);
		mEtPwdRepet = (EditText) findViewById(R.id.id_register_editText_pwdrepet);
		mEtPhone = (EditText) findViewById(R.id.id_register_editText_phone);
		mEtEmail = (EditText) findViewById(R.id.id_register_editText_email);
		mDgRegister = UiUtil.getProgressDialog(this, R.string.register_registering);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mDgRegister = null;
	}

	/**
	 * Layout click handler. Checks run in a fixed order: name, password, repeat, match, phone,
	 * email. Only the first failing field is reported.
	 */
	public void onRegisterClicked(View v) {
		String name = mEtUserName.getEditableText().toString();
		String pwd = mEtPwd.getEditableText().toString();
		String pwdRepet = mEtPwdRepet.getEditableText().toString();
		String phone = mEtPhone.getEditableText().toString();
		String email = mEtEmail.getEditableText().toString();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.login_please_input_username, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, R.string.login_please_input_pwd, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwdRepet)) {
			Toast.makeText(this, R.string.login_please_input_repetpd, Toast.LENGTH_SHORT).show();
			return;
		}
		// Exact, case-sensitive comparison, so "abc" and "abc " count as different.
		if (!pwd.equals(pwdRepet)) {
			Toast.makeText(this, R.string.login_please_input_not_equal, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.login_please_input_phone, Toast.LENGTH_SHORT).show();
			return;
		}
		// 与找回密码相同的手机号规则
		if (!phone.matches("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$")) {
			// Accepted numbers are 11 digits starting 13, 14, 15, 17 or 18, e.g. 13912345678. A
			// number like 16912345678, or a 10-digit number, is rejected and focus moves to the
			// field.
			mEtPhone.requestFocus();
			Toast.makeText(this, R.string.login_please_input_phone_valid, Toast.LENGTH_SHORT).show();
			return;
		}
		// 邮箱可不填，填了须合规则（与意见反馈相同）
		if (!email.equals("") && !email
				.matches("^[a-z0-9A-Z]([_]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
			mEtEmail.requestFocus();
			Toast.makeText(this, R.string.login_please_input_email_valid, Toast.LENGTH_SHORT).show();
			return;
		}
		dealRegister(name, pwd, phone, email);
	}

	/**
	 * pwd is final so the listener can pass the plain password to dealRegisterResult, which may
	 * store it.
	 */
	private void dealRegister(String name, final String pwd, String phone, String email) {
		Provider<AccountParamBean> pvd = new Provider<AccountParamBean>();
		pvd.setOnProvderListener(new ProviderListener<AccountParamBean>() {
			@Override
			public void onGetStarted() {
				mDgRegister.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgRegister.dismiss();
				// Only a "failure" status is toasted here. The account's own status is checked in
				// dealRegisterResult.
				if (result.getStatus().equals("failure")) {
					Toast.makeText(RegisterActivity.this, R.string.net_error_retry,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDataChanged(AccountParamBean data) {
				dealRegisterResult(data, pwd);
			}
		});

		String url = AccountApi.getAcountUrl();
		// 与登录相同：APP_TYPE 3 发送明文密码，其余发送 MD5
		String json = AccountApi.getRegisterJsonValue(name,
				Constants.APP_TYPE == 3 ? pwd : Util.stringToMD5(pwd), phone, email);
		// The body goes out through the Provider's get. The reply comes back through the listener
		// above, parsed as AccountParamBean.
		pvd.get(mQueue, url, json, AccountParamBean.class);
	}

	private void dealRegisterResult(AccountParamBean data, String pwd) {
		// A null bean or null status is dropped without any message, and the form stays open.
		if (data == null || data.getStatus() == null) {
			return;
		}
		if (data.getStatus().equals("success")) {
			// 与 LoginActivity 存相同的键
			PreferenceUtil putil = PreferenceUtil.getInstance(this);
			putil.setString("preference_user_id", data.getId());
			putil.setString("preference_user_name", data.getName());
			putil.setString("preference_users_email", data.getEmail());
			putil.setString("preference_users_phone", data.getPhone());
			putil.setString("preference_users_signature", data.getSignature());
			putil.setInt("preference_users_credit", data.getCredit());
			// 与登录相同：只在“记住密码”时保存密码
			putil.setString("preference_users_pwd",
					putil.getBoolean("preference_key_is_rember_pwd") ? pwd : null);
			putil.setString("preference_users_face_url", data.getAvatarImg());
			// A null face path is written, replacing whatever was stored before.
			putil.setString("preference_users_face_path", null);
			putil.setBoolean("preference_key_is_login", true);

			CreditManager.getInstance().sendAction("regist", this);
			// RESULT_OK tells the caller the user is now logged in. Backing out of this screen
			// instead leaves the default RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
		} else {
			// The server's message is shown as is, and the form stays open for another try.
			Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
