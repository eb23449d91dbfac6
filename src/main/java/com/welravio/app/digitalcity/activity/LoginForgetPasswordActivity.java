/*
 * Resets a forgotten password in three steps on one screen: enter a phone number, enter the SMS
 * code sent to it, then enter and repeat a new password. curMode holds the step and updateView
 * shows the panel for it. onOkClicked validates the visible inputs and moves on, with server
 * replies deciding the move past the code step. Every request is a JSON request to the account URL
 * through one Volley queue, and each listener shows and hides the shared progress dialog. After a
 * code is requested, the resend button is disabled for a countdown driven by a Handler, which
 * onStop cancels and resets.
 */
package com.welravio.app.digitalcity.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.AccountApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.ProviderListener;
import com.welravio.app.digitalcity.bean.ProviderResult;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.common.Util;

public class LoginForgetPasswordActivity extends BaseConfigActivity {

	private static final int MODE_INPUT_PHONE = 0;
	private static final int MODE_INPUT_CODE = 1;
	private static final int MODE_INPUT_PWD = 2;

	private View mViewInputPhone;
	private View mViewInputCode;
	private View mViewInputNewPwd;

	private EditText mEtPhone;
	private EditText mEtCode;
	private EditText mEtNewPwd;
	private EditText mEtNewPwdRepet;
	private Button mBtDone;
	private Button mBtVerfiCode;

	private RequestQueue mQueue;

	private Dialog mDgProgess;

	/**
	 * -1 means no step until onCreate sets MODE_INPUT_PHONE; updateView changes nothing for a
	 * value outside the three modes.
	 */
	private int curMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_pwd_activity);

		mQueue = Volley.newRequestQueue(this);

		mViewInputPhone = findViewById(R.id.login_forget_input_phonenum);
		mViewInputCode = findViewById(R.id.login_forget_input_code);
		mViewInputNewPwd = findViewById(R.id.login_forget_input_newpwd);

		mEtPhone = (EditText) findViewById(R.id.id_login_forget_editText_phone);
		mEtCode = (EditText) findViewById(R.id.id_login_forget_editText_code);
		mEtNewPwd = (EditText) findViewById(R.id.id_login_forget_editText_newpwd);
		mEtNewPwdRepet = (EditText) findViewById(R.id.id_login_forget_editText_pwerepet);

		mBtDone = (Button) findViewById(R.id.id_login_forget_bt_done);
		mBtVerfiCode = (Button) findViewById(R.id.login_forget_get_verif_code);

		mDgProgess = UiUtil.getProgressDialog(this, R.string.loading);
		curMode = MODE_INPUT_PHONE;
		updateView();
	}

	/**
	 * Seconds left before another code can be requested; each run of mRunnable takes one off.
	 */
	private int leftTime = 120;
	/**
	 * Created with the activity on the main thread, so mRunnable runs there and can update the
	 * button directly.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself one second later while doTimeOut reports time left, so the chain ends
			// by itself once the count runs out.
			if (doTimeOut()) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen drops the countdown and restores the button, so on return a new code
		// can be requested at once.
		mHandler.removeCallbacks(mRunnable);
		leftTime = 120;
		mBtVerfiCode.setEnabled(true);
		mBtVerfiCode.setText(R.string.login_get_verifcode);
	}

	public void updateView() {
		// Exactly one input panel is visible per mode; the done button reads next for the first
		// two steps and OK for the last.
		switch (curMode) {
		case MODE_INPUT_PHONE: {
			mViewInputPhone.setVisibility(View.VISIBLE);
			mViewInputCode.setVisibility(View.GONE);
			mViewInputNewPwd.setVisibility(View.GONE);
			mBtDone.setText(R.string.next);
			break;
		}
		case MODE_INPUT_CODE: {
			mViewInputPhone.setVisibility(View.GONE);
			mViewInputCode.setVisibility(View.VISIBLE);
			mViewInputNewPwd.setVisibility(View.GONE);
			mBtDone.setText(R.string.next);
			break;
		}
		case MODE_INPUT_PWD: {
			mViewInputPhone.setVisibility(View.GONE);
			mViewInputCode.setVisibility(View.GONE);
			mViewInputNewPwd.setVisibility(View.VISIBLE);
			mBtDone.setText(R.string.ok);
			break;
		}
		}
	}

	public void onOkClicked(View v) {
		switch (curMode) {
		case MODE_INPUT_PHONE: {
			String phoneNum = mEtPhone.getEditableText().toString();
			if (phoneNum == null || phoneNum.equals("")) {
				Toast.makeText(this, R.string.login_please_input_phone,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Accepts 11 digits starting with 13, 14, 15, 17 or 18: "13812345678" passes, while
			// "12812345678" and "1381234567" fail.
			String  excu = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[0-9]))\\d{8}$";
		    if(!phoneNum.matches(excu)){
		    	mEtPhone.requestFocus();
		    	Toast.makeText(this, R.string.login_please_input_phone_valid, Toast.LENGTH_SHORT).show();
				break;
		    }
		    
			// The screen moves to the code step as soon as the number is valid; the SMS request is
			// sent afterwards and its outcome never sends the user back.
			curMode = MODE_INPUT_CODE;
			updateView();
			getVerifcode();
			break;
		}
		case MODE_INPUT_CODE: {
			String code = mEtCode.getEditableText().toString();
			if (code == null || code.equals("")) {
				Toast.makeText(this, R.string.login_please_input_code,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The step changes only in dealCheckVerifCode, after the server confirms the code.
			checkVerifCode();
			break;
		}
		case MODE_INPUT_PWD: {
			String newpwd = mEtNewPwd.getEditableText().toString();
			if (newpwd == null || newpwd.equals("")) {
				Toast.makeText(this, R.string.login_please_input_newpd,
						Toast.LENGTH_SHORT).show();
				break;
			}
			String newpwddRepet = mEtNewPwdRepet.getEditableText().toString();
			if (newpwddRepet == null || newpwddRepet.equals("")) {
				Toast.makeText(this, R.string.login_please_input_repetpd,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Both fields must match exactly; changePwd then reads the new password again from
			// mEtNewPwd.
			if (!newpwd.equals(newpwddRepet)) {
				Toast.makeText(this, R.string.login_please_input_not_equal,
						Toast.LENGTH_SHORT).show();
				break;
			}
			changePwd();
			break;
		}
		}
	}

	public void onVerifCodeClicked(View v) {
		// Requests another code for the number still in mEtPhone, which is hidden but unchanged at
		// this step.
		getVerifcode();
	}

	private void getVerifcode() {
		String phone = mEtPhone.getEditableText().toString();

		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// The server message is shown and the countdown starts whatever status the
				// response carries.
				Toast.makeText(LoginForgetPasswordActivity.this,
						data.getMessage(), Toast.LENGTH_SHORT).show();
				dealGetVerifcode();
			}
		});

		String url = AccountApi.getAcountUrl();
		String json = AccountApi.getFetchSMSCode(phone);
		pvd.get(mQueue, url, json, ResultBean.class);
	}

	private void dealGetVerifcode() {
		mBtVerfiCode.setEnabled(false);
		leftTime = 120;
		String desc = getResources()
				.getString(R.string.login_get_verifcode_repet);
		desc = String.format(desc, leftTime);
		mBtVerfiCode.setText(desc);
		// Trace: the label briefly shows 120, the first run at once shows 119, then one lower each
		// second; the run that takes leftTime to -1, about 120 seconds after the request,
		// re-enables the button and stops.
		mHandler.post(mRunnable);
	}

	private boolean doTimeOut() {
		boolean ret = false;
		leftTime--;
		// Returns false only once leftTime drops below zero, which stops mRunnable from reposting.
		if (leftTime < 0) {
			mBtVerfiCode.setEnabled(true);
			mBtVerfiCode.setText(R.string.login_get_verifcode);
		} else {
			ret = true;
			String desc = getResources().getString(
					R.string.login_get_verifcode_repet);
			desc = String.format(desc, leftTime);
			mBtVerfiCode.setText(desc);
		}
		return ret;
	}

	private void checkVerifCode() {
		// The done button stays disabled until onGetCompleted, so the same code cannot be
		// submitted twice while a check is running.
		mBtDone.setEnabled(false);
		String phone = mEtPhone.getEditableText().toString();
		String code = mEtCode.getEditableText().toString();

		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
				mBtDone.setEnabled(true);
			}

			@Override
			public void onDataChanged(ResultBean data) {
				if (data.getStatus().equals("success")) {
					dealCheckVerifCode();
				} else {
					Toast.makeText(LoginForgetPasswordActivity.this,
							R.string.login_error_verifcode, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		String url = AccountApi.getAcountUrl();
		String json = AccountApi.getCheckMSCode(phone, code);
		pvd.get(mQueue, url, json, ResultBean.class);
	}

	private void dealCheckVerifCode() {
		curMode = MODE_INPUT_PWD;
		updateView();
	}

	private void changePwd() {
		String phone = mEtPhone.getEditableText().toString();
		String pwd = mEtNewPwd.getEditableText().toString();

		Provider<ResultBean> pvd = new Provider<ResultBean>();
		pvd.setOnProvderListener(new ProviderListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mDgProgess.show();
			}

			@Override
			public void onGetCompleted(ProviderResult result) {
				mDgProgess.dismiss();
			}

			@Override
			public void onDataChanged(ResultBean data) {
				// A missing status counts as failure here, and the server message is shown.
				if ("success".equals(data.getStatus())) {
					dealChangePwd();
				} else {
					Toast.makeText(LoginForgetPasswordActivity.this,
							data.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		String url = AccountApi.getAcountUrl();
		// Same rule as login: the new password is sent as typed when APP_TYPE is 3 and through
		// Util.stringToMD5 otherwise, with the phone from the first step naming the account.
		String json = (Constants.APP_TYPE == 3 ? AccountApi
				.getFindPwdJsonValue(phone, pwd) : AccountApi
				.getFindPwdJsonValue(phone, Util.stringToMD5(pwd)));
		pvd.get(mQueue, url, json, ResultBean.class);
	}

	private void dealChangePwd() {
		Toast.makeText(this, R.string.login_change_pwd_success,
				Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so their listeners do not reach the views set to null
		// below.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mViewInputPhone = null;
		mViewInputCode = null;
		mViewInputNewPwd = null;

		mEtPhone = null;
		mEtCode = null;
		mEtNewPwd = null;
		mEtNewPwdRepet = null;
		mBtDone = null;
		mDgProgess = null;
		mBtVerfiCode = null;
	}
}
