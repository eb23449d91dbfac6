/*
 * Shows a form for submitting a question, fills its department choices from the server, and posts
 * the completed form as JSON. onCreate sends a user who is not logged in to the login screen,
 * wires the views, creates the request queue and progress dialog, fills the fixed spinners and
 * then requests the department list. initDeptData fills the department spinner and deptItems,
 * whose positions stay aligned. onItemSelected records each spinner's choice, and onCommitClicked
 * reads those indexes after validating the text fields. onDestroy stops the shared queue and
 * releases every view and list.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.adapter.MySpinnerAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.base.BaseActivity;
import com.welravio.app.digitalcity.bean.PostParamBean;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.content.Content;
import com.welravio.app.digitalcity.bean.content.ContentItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderContent;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.util.LinkedList;

/**
 * Registers itself as the item-selected listener of all five spinners, so one callback tells them
 * apart by view id.
 */
public class HfCommitQuestionActivity_Fn extends BaseActivity
		implements AdapterView.OnItemSelectedListener {
	private EditText edTitle, edContent, edPassword, edName, edPhone, edEmail;
	private Spinner questionType, isDeclare, dept, area, isDeclarePhone;
	/**
	 * Question type and area are stored one-based (position + 1); the other three are zero-based
	 * positions. These defaults apply until a spinner reports a selection. For example, picking
	 * the third question type (position 2) sends "3" as info_type.
	 */
	private int questionTypeIndex = 1, questionIsDeclareIndex = 0,
			deptIndex = 0, areaIndex = 1, phoneIsDeclareIndex = 0;
	private String[] data1, data2, data3;
	private LinkedList<String> dataDept;
	/**
	 * Parallel to the department spinner entries, so deptIndex picks the matching item. It stays
	 * null until the department list loads, and commit checks for that.
	 */
	private ContentItem[] deptItems;
	/**
	 * Shared by the department fetch and the submit request, and cancelled in onDestroy.
	 */
	private RequestQueue mQueue;

	/**
	 * Shown when either request starts and hidden when it completes.
	 */
	protected Dialog mSendingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 避免输入法界面弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final PreferenceUtil pref = PreferenceUtil.getInstance(this);
		setContentView(R.layout.hf_question_commit_activity);
		// Login is started for a result, but setup below still runs; onActivityResult closes the
		// form if login does not return RESULT_OK.
		if (!pref.getBoolean("preference_key_is_login")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
		}
		edTitle = (EditText) findViewById(R.id.editText1);
		edContent = (EditText) findViewById(R.id.editText2);
		edPassword = (EditText) findViewById(R.id.editText3);
		edName = (EditText) findViewById(R.id.editText4);
		edPhone = (EditText) findViewById(R.id.editText5);
		edEmail = (EditText) findViewById(R.id.editText6);
		questionType = (Spinner) findViewById(R.id.spinner1);
		isDeclare = (Spinner) findViewById(R.id.spinner2);
		dept = (Spinner) findViewById(R.id.spinner3);
		area = (Spinner) findViewById(R.id.spinner4);
		isDeclarePhone = (Spinner) findViewById(R.id.spinner5);

		questionType.setOnItemSelectedListener(this);
		isDeclare.setOnItemSelectedListener(this);
		dept.setOnItemSelectedListener(this);
		area.setOnItemSelectedListener(this);
		isDeclarePhone.setOnItemSelectedListener(this);

		// The queue and dialog must exist before getDeptList, which uses both.
		mQueue = Volley.newRequestQueue(this);
		mSendingDialog = UiUtil.getProgressDialog(this);
		initData();
		initActionBar();
		getDeptList();

	}

	private void initActionBar() {
		ActionBar bar = getActionBar();
		// Clears all options, then applies the second argument as a mask over the four listed
		// flags. Home-as-up and title end up on; show-home and custom end up off.
		bar.setDisplayOptions(0);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.back);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Fixed option lists. The area list has one entry, so a selection there always gives areaIndex
	 * 1. The private-phone spinner reuses data2, and dataDept starts empty and is filled once the
	 * departments arrive.
	 */
	private void initData() {
		data1 = new String[] { "投诉", "咨询", "建议", "反馈" };
		questionType.setAdapter(new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, data1));
		data2 = new String[] { "公开", "保密" };
		isDeclare.setAdapter(new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, data2));
		data3 = new String[] { "县区" };
		area.setAdapter(new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, data3));
		isDeclarePhone.setAdapter(new MySpinnerAdapter(this,
				android.R.layout.simple_spinner_item, data2));
		dataDept = new LinkedList<String>();
	}

	/**
	 * Requests the content with menu id "dept" and id "all" through the shared provider on mQueue.
	 * The result arrives in onGetCompleted.
	 */
	private void getDeptList() {
		CategoryTargetView item = new CategoryTargetView();
		item.setMenuId("dept");
		item.setId("all");
		DataProviderContent.getInstance().getContent(mQueue,
				new DataProviderListener<Content>() {
					@Override
					public void onGetStarted() {
						mSendingDialog.show();
					}

					@Override
					public void onGetCompleted(GetDataResult result,
							Content data) {
						// The callback can arrive after the activity is destroyed, when the fields
						// have been nulled, so it touches nothing in that case.
						if (!isActivityDestroyed()) {
							mSendingDialog.hide();
							if (result.isSuccess()) {
								initDeptData(data);
							} else {
								Toast.makeText(HfCommitQuestionActivity_Fn.this,
										R.string.net_error, Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}
					}
				}, item, 0);
	}

	/**
	 * A null response or null content shows the network-error toast and closes the form. Otherwise
	 * each item's title is appended in order, so spinner position i shows deptItems[i].
	 */
	private void initDeptData(Content data) {
		if (data == null || data.getContent() == null) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		deptItems = data.getContent().getItems();
		for (ContentItem item : deptItems) {
			dataDept.add(item.getTitle());
		}

		if (dataDept != null) {
			// Copies the titles into an array sized to the list, as the adapter expects.
			String[] dataDeptStrings = new String[dataDept.size()];
			dataDept.toArray(dataDeptStrings);
			dept.setAdapter(new MySpinnerAdapter(this,
					android.R.layout.simple_list_item_1, dataDeptStrings));
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinners with any other id are ignored.
		switch (parent.getId()) {
		case R.id.spinner1:
			questionTypeIndex = position + 1;
			break;
		case R.id.spinner2:
			questionIsDeclareIndex = position;
			break;
		case R.id.spinner3:
			deptIndex = position;
			break;
		case R.id.spinner4:
			areaIndex = position + 1;
			break;
		case R.id.spinner5:
			phoneIsDeclareIndex = position;
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Checks title, content, password, name and phone in that order, and shows a toast for the
	 * first one that is empty after trimming. Email is neither trimmed nor required. The
	 * department check fails when the list has not loaded or the index is past its end.
	 */
	public void onCommitClicked(View v) {
		String title = edTitle.getText().toString().trim();
		String content = edContent.getText().toString().trim();
		String password = edPassword.getText().toString().trim();
		String name = edName.getText().toString().trim();
		String phone = edPhone.getText().toString().trim();
		String email = edEmail.getEditableText().toString();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
		} else if (deptItems == null || deptIndex >= deptItems.length) {
			Toast.makeText(this, "请选择部门", Toast.LENGTH_SHORT).show();
		}
		else {
			// The submit URL comes from the config entry with this id.
			String baseUrl = ConfigManager.instance().getUrlById("th.jx.app");
			GetJsonData<ResultBean> gd = new GetJsonData<ResultBean>();
			gd.setOnGetDataListener(new GetDataListener<ResultBean>() {
				@Override
				public void onGetStarted() {
					mSendingDialog.show();
				}

				@Override
				public void onGetCompleted(GetDataResult result,
						ResultBean data) {
					if (!isActivityDestroyed()) {
						mSendingDialog.hide();
						// Success needs both a successful transfer and a "success" status in the
						// body. Anything else shows the network-error toast and leaves the form
						// open, so the user can send it again.
						if (result.isSuccess() && "success".equals(data.getStatus())) {
							Toast.makeText(HfCommitQuestionActivity_Fn.this,
									"发表成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(HfCommitQuestionActivity_Fn.this,
									R.string.net_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			});
			// Numeric choices are sent as strings, for example a zero-based secrecy position of 0
			// becomes "0".
			Gson gson = new Gson();
			PostParamBean postParam = new PostParamBean();
			postParam.setTerminal("android");
			postParam.setMode("publishquestion");
			// 提交提问的memberId
			postParam
					.setMemberId((PreferenceUtil.getInstance(this)
							.getString("preference_user_id")));
			// 提交提问类型
			postParam.setInfo_type("" + questionTypeIndex);
			// 提交提问密码
			postParam.setPwd(password);
			// 提交提问的标题
			postParam.setTitle(title);
			// 提交提问内容
			postParam.setContent(content);
			// 提交提问的姓名
			postParam.setPetname(name);
			// 提交提问的E-mail
			postParam.setEmail(email);
			// 提交提问的区县号
			postParam.setCounty_id(areaIndex + "");
			// 提交提问的部门
			postParam.setDept_code(deptItems[deptIndex].getCode());
			// 提交提问的联系方式
			postParam.setContact(phone);
			// 提交提问的联系方式是否公开
			postParam.setContact_open("" + phoneIsDeclareIndex);
			// 是否公开
			postParam.setSecret("" + questionIsDeclareIndex);

			// The whole bean is serialized to one JSON string and posted as a single parameter
			// named "json".
			String jsonValue = gson.toJson(postParam);
			gd.post(mQueue, baseUrl,
					GetJsonData.getPostParam("json", jsonValue),
					ResultBean.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request is handled. RESULT_OK keeps the form open, and any other result,
		// including cancel, closes it.
		switch (requestCode) {
		case Constants.REQUEST_CODE_LOGIN:
			if (resultCode == RESULT_OK)
				return;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled and the queue stopped before the references are dropped.
		// The dialog is dismissed last.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		edTitle = null;
		edContent = null;
		edPassword = null;
		edName = null;
		edPhone = null;
		edEmail = null;
		questionType = null;
		isDeclare = null;
		dept = null;
		area = null;
		isDeclarePhone = null;
		data1 = null;
		data2 = null;
		data3 = null;
		dataDept = null;
		deptItems = null;
		mSendingDialog.dismiss();
		mSendingDialog = null;
	}

}
