/*
 * Signs a user in with a username and password: a JSON login request goes through a Volley queue,
 * and on success the returned profile is saved to preferences and the screen finishes with
 * RESULT_OK. The remember-password checkbox is saved on every toggle. It decides whether onStart
 * refills the stored name and password, and whether saveUserInfoToLocal stores the typed password.
 * A successful registration is passed back to the caller the same way as a login. The Sina Weibo
 * and QQ buttons authorize through ShareSDK, whose results reach only the logging callbacks at the
 * end.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.AccountApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.AccountParamBean;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

import java.util.HashMap;

public class LoginActivity extends BaseConfigActivity implements
		CompoundButton.OnCheckedChangeListener, PlatformActionListener {

	private CheckBox mCheckBox;
	private EditText mEtUesrName;
	private EditText mEtPwd;

	/**
	 * Created in onCreate and shared by every login request; cancelled and stopped in onDestroy.
	 */
	private RequestQueue mQueue;

	private Dialog mDgLoging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		mQueue = Volley.newRequestQueue(this);

		// Read here only to set the checkbox; setChecked runs before the listener is attached, so
		// this initial state is not written back to preferences.
		boolean isRember = PreferenceUtil.getInstance(this).getBoolean(
				"preference_key_is_rember_pwd");

		mCheckBox = (CheckBox) findViewById(R.id.id_login_rember_password_cb);
		mCheckBox.setChecked(isRember);
		mCheckBox.setOnCheckedChangeListener(this);

		mEtUesrName = (EditText) findViewById(R.id.id_login_editText_username);
		mEtPwd = (EditText) findViewById(R.id.id_login_editText_pwd);
		mDgLoging = UiUtil.getProgressDialog(this, R.string.login_loging);

		// 创建ShardSDK
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);
	}
	
	@Override
	protected void onStart(){
		// onStart runs each time the screen becomes visible again, for example back from
		// registration, so the fields are cleared first. Without remember-password any typed text
		// is dropped; with it, the stored values replace it.
		mEtUesrName.setText("");
		mEtPwd.setText("");
		initEditView();
		super.onStart();
	}

	private void initEditView(){
		PreferenceUtil putil = PreferenceUtil.getInstance(this);
		boolean isRember = putil
				.getBoolean("preference_key_is_rember_pwd");
		if (isRember) {
			mEtUesrName.setText(putil.getString("preference_user_name"));
			mEtPwd.setText(putil.getString("preference_users_pwd"));
		}
	}

	void initActionBar() {
		ActionBar bar = getActionBar();
		bar.setTitle(R.string.back);
		bar.setDisplayHomeAsUpEnabled(true);
		// Clearing all options and then passing a mask of only HOME_AS_UP and SHOW_TITLE leaves
		// SHOW_HOME off even though it is listed, so the bar shows the up arrow and title without
		// the home icon; this also overrides the setDisplayHomeAsUpEnabled call above.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		// Pending requests are cancelled before the queue stops, so no response is delivered to
		// the listeners after the views below are set to null.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mCheckBox = null;
		mEtUesrName = null;
		mEtPwd = null;
		mDgLoging = null;

		super.onDestroy();
	}

	public void onLoginClicked(View v) {
		String userNmae = mEtUesrName.getEditableText().toString();
		String pwd = mEtPwd.getEditableText().toString();
		MyLog.d("userNmae=" + userNmae);
		// The username is checked before the password, so with both empty only the username toast
		// shows, and nothing is sent until both are non-empty.
		if (userNmae == null || userNmae.equals("")) {
			Toast.makeText(this, R.string.login_please_input_username,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (pwd == null || pwd.equals("")) {
			Toast.makeText(this, R.string.login_please_input_pwd,
					Toast.LENGTH_SHORT).show();
			return;
		}

		dealLogin(userNmae, pwd);
	}

	public void dealLogin(String name, String pwd) {
		Provider<AccountParamBean> pvd = new Provider<AccountParamBean>();
		// The listener shows the progress dialog at start and hides it on completion, adding a
		// network-error toast when the result status is "failure"; a parsed body goes to
		// dealLoginResult.
		pvd.setOnProvderListener(new ProviderListener<AccountParamBean>() {
			@Override
			public void onGetStarted() {
				mDgLoging.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				if (result.getStatus().equals("failure")) {
					Toast.makeText(LoginActivity.this, R.string.net_error_retry,
							Toast.LENGTH_SHORT).show();
				}
				mDgLoging.dismiss();
			}

			@Override
			public void onDataChanged(AccountParamBean data) {
				dealLoginResult(data);
			}
		});

		String url = AccountApi.getAcountUrl();
		// When Constants.APP_TYPE is 3 the password is sent as typed; for any other type it is
		// first passed through Util.stringToMD5.
		String json = (Constants.APP_TYPE == 3 ? AccountApi
				.getLoginJsonValue(name, pwd) : AccountApi.getLoginJsonValue(
				name, Util.stringToMD5(pwd)));
		pvd.get(mQueue, url, json, AccountParamBean.class);
	}

	public void dealLoginResult(AccountParamBean data) {
		// A missing bean or status is ignored silently: no toast, and the screen stays open.
		if (data == null || data.getStatus() == null) {
			return;
		}

		if (data.getStatus().equals("success")) {
			saveUserInfoToLocal(data.getId(), data.getName(), data.getEmail(),
					data.getPhone(), data.getSignature(), data.getCredit(),
					data.getAvatarImg());
			// RESULT_OK tells the activity that started this screen that the user is now logged
			// in.
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void saveUserInfoToLocal(String uid, String userName, String email,
			String phone, String singture, int credit, String avatar) {
		PreferenceUtil putil = PreferenceUtil.getInstance(this);

		putil.setString("preference_user_id", uid);
		putil.setString("preference_user_name", userName);
		putil.setString("preference_users_email", email);
		putil.setString("preference_users_phone", phone);
		putil.setString("preference_users_signature", singture);
		putil.setInt("preference_users_credit", credit);
		// The password comes from the field, not from a parameter, and is stored only while the
		// checkbox is checked; otherwise null is written, so a later onStart has no password to
		// refill.
		putil.setString("preference_users_pwd", mCheckBox.isChecked() ? mEtPwd
				.getEditableText().toString() : null);
		putil.setString("preference_users_face_url", avatar);
		// Any cached avatar path is cleared, leaving only the avatar URL just received from the
		// server.
		putil.setString("preference_users_face_path", null);
		putil.setBoolean("preference_key_is_login", true);
	}

	public void onRegisterNewClicked(View v) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivityForResult(intent, Constants.REQUEST_CODE_REGISTRAT);
	}

	public void onForgetPwdClicked(View v) {
		Intent intent = new Intent(LoginActivity.this,
				LoginForgetPasswordActivity.class);
		startActivity(intent);
	}

	public void onLoginBySinaClicked(View v) {
		authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
	}

	public void onLoginByTencentClicked(View v) {
		authorize(ShareSDK.getPlatform(QQ.NAME));
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saved on each toggle, before any login. Unchecking stops the refill in initEditView but
		// does not remove a stored password, which is replaced only by the next successful login.
		PreferenceUtil.getInstance(this).setBoolean(
				"preference_key_is_rember_pwd", isChecked);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			ret = true;
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case Constants.REQUEST_CODE_REGISTRAT:
			// A successful registration is treated as a login: RESULT_OK is forwarded and this
			// screen closes too.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	// 授权。当用户点击手动授权按钮时，或使用本地缓存授权，而本地并没有缓存时，会调用此方法手动授权
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		// A valid authorization with a known user id returns at once without requesting the user
		// again; a valid one without an id falls through and authorizes again.
		if (plat.isAuthValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				MyLog.d("已授权！！！" + plat.getDb().getUserName());
				return;
			}
		}
		// Results of showUser arrive in onComplete, onError or onCancel below because this
		// activity is the listener; those only log and do not sign the user into the app account.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		MyLog.d("取消！！");
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		MyLog.d("完成！！" + platform.getName() + platform.getDb().getUserName()
				+ "id:" + platform.getDb().getUserId()
				+ platform.getDb().getPlatformNname()
				+ platform.getDb().getUserGender());

		// Logs every field the platform returned, one line per key.
		for (String key : hashMap.keySet()) {
			MyLog.d(key + ":" + hashMap.get(key));
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		MyLog.d("出错！！");
	}
}
