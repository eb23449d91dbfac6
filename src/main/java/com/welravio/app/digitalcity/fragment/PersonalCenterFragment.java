/*
 * Shows a user's profile page. For the logged-in user it reads the name, signature, credit and
 * head image from preferences and lets the user change the signature or head image, or log out.
 * When the arguments name another person, it fetches that person from the server and offers a
 * follow or unfollow button. showUser decides which of the two pages applies and runs on every
 * onStart. Changing the head image goes through the shared Bimp picker state: onClick launches the
 * picker, onStart reads the result and uploadHead sends it. Server replies update preferences
 * before showUser redraws the page.
 */
package com.welravio.app.digitalcity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.UploadImage;
import com.android.volley.toolbox.Volley;
import com.example.testpic.Bimp;
import com.example.testpic.ImageBucketActivity;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.MyApplication;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseFragment;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.category.CategoryTargetView;
import com.welravio.app.digitalcity.bean.follow.Follow;
import com.welravio.app.digitalcity.bean.follow.FollowItem;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.net.GetJsonData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人主页：登录用户的头像、名字、签名与积分（登录时存入偏好）；修改签名、更换头像、退出登录。
 * 带 "INTENT_KEY_PERSON_ID" 打开别人的主页时，显示其头像、名字、签名，可关注或取消关注。
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set just before the picker is launched and consumed by the next onStart, so a picker result
	 * is read only once.
	 */
	private boolean mPickingHead;
	/**
	 * Null, empty or equal to the logged-in user's id means this is the user's own page.
	 */
	private String mPersonId;
	private String mMenuId;

	private RequestQueue mQueue;
	private Dialog mSendingDialog;
	/**
	 * The uploader is separate from the Volley queue and is cancelled separately in onDestroy.
	 */
	private UploadImage mUploader = new UploadImage();

	private NetworkImageView mIvHead;
	private TextView mTvName;
	private TextView mTvSignature;
	private TextView mTvCredit;
	private View mSignatureEditView;
	private EditText mEtSignature;
	private TextView mBtFollow;
	/**
	 * These views are hidden on another person's page: the credit and the change-signature,
	 * change-head and logout buttons.
	 */
	private View[] mOwnViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(getActivity());
		// The arguments must exist and INTENT_KEY_PARAM must hold a CategoryTargetView, otherwise
		// creation fails here.
		mPersonId = getArguments().getString(Constants.INTENT_KEY_PERSON_ID);
		mMenuId = ((CategoryTargetView) getArguments().getParcelable("INTENT_KEY_PARAM")).getMenuId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
		mIvHead = (NetworkImageView) view.findViewById(R.id.personal_center_head);
		mIvHead.setDefaultImageResId(R.drawable.userdefault);
		mIvHead.setErrorImageResId(R.drawable.userdefault);
		mTvName = (TextView) view.findViewById(R.id.personal_center_name);
		mTvSignature = (TextView) view.findViewById(R.id.personal_center_signature);
		mTvCredit = (TextView) view.findViewById(R.id.personal_center_credit);
		mSignatureEditView = view.findViewById(R.id.personal_center_signature_edit_layout);
		mEtSignature = (EditText) view.findViewById(R.id.personal_center_signature_et);
		view.findViewById(R.id.personal_center_change_signature_bt).setOnClickListener(this);
		view.findViewById(R.id.personal_center_signature_ok_bt).setOnClickListener(this);
		view.findViewById(R.id.personal_center_change_head_bt).setOnClickListener(this);
		view.findViewById(R.id.personal_center_logout_bt).setOnClickListener(this);
		mBtFollow = (TextView) view.findViewById(R.id.personal_center_follow_bt);
		mBtFollow.setOnClickListener(this);
		mOwnViews = new View[] { mTvCredit, view.findViewById(R.id.personal_center_change_signature_bt),
				view.findViewById(R.id.personal_center_change_head_bt),
				view.findViewById(R.id.personal_center_logout_bt) };
		mSendingDialog = UiUtil.getProgressDialog(getActivity());
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// 从选图页回来：选中的图片在 Bimp.drr（PersonalCenterActivity 不把结果转给本页）
		if (mPickingHead) {
			mPickingHead = false;
			// Only the first chosen path is used, matching the limit of one set before the picker
			// opened.
			String picked = Bimp.drr.isEmpty() ? null : Bimp.drr.get(0);
			// The shared selection is cleared before uploading so it cannot leak into the next use
			// of the picker.
			clearBimp();
			if (picked != null) {
				uploadHead(picked);
			}
		}
		// 登录页返回后再显示一次
		showUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		mUploader.cancel();
	}

	private void showUser() {
		PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
		String uid = pu.getString("preference_user_id");
		// For example, if mPersonId is "42" and the stored user id is "7", this is another
		// person's page. If mPersonId is "7", or empty, it is the user's own page.
		boolean other = !TextUtils.isEmpty(mPersonId) && !mPersonId.equals(uid);
		for (View v : mOwnViews) {
			v.setVisibility(other ? View.GONE : View.VISIBLE);
		}
		if (other) {
			// Another person's page sends a fresh request on every onStart and after every follow
			// change.
			showPerson(uid);
			return;
		}
		mTvName.setText(pu.getString("preference_user_name"));
		String signature = pu.getString("preference_users_signature");
		if (TextUtils.isEmpty(signature)) {
			mTvSignature.setText(R.string.personal_center_no_signature);
		} else {
			mTvSignature.setText(signature);
		}
		// The credit stored in preferences is formatted into the personal_center_credit string.
		mTvCredit.setText(getString(R.string.personal_center_credit, pu.getInt("preference_users_credit")));

		String faceUrl = pu.getString("preference_users_face_url");
		// With no stored head URL, the default image set in onCreateView stays.
		if (!TextUtils.isEmpty(faceUrl)) {
			mIvHead.setImageUrl(getFaceUrl(faceUrl), MyApplication.getInstance().getImageLoader());
		}
	}

	private String getFaceUrl(String faceUrl) {
		return FeedApi.getImageUrl(ConfigManager.instance().getUrlById("th.jx.feed.launcher.images"), faceUrl);
	}

	/**
	 * 别人的主页：按栏目id向服务器要这个人；回答中 toUser 不为空表示已关注。
	 */
	private void showPerson(String uid) {
		GetJsonData<Follow> pd = new GetJsonData<Follow>();
		pd.setOnGetDataListener(new GetDataListener<Follow>() {
			@Override
			public void onGetStarted() {
			}

			@Override
			public void onGetCompleted(GetDataResult result, Follow data) {
				// Every failure or empty reply is silent and leaves the page as it was. The follow
				// button stays hidden until a reply succeeds.
				if (isViewDestroyed() || !result.isSuccess() || data == null || data.getContent() == null
						|| data.getContent().getItems() == null || data.getContent().getItems().length == 0) {
					return;
				}
				// Only the first returned item is used.
				FollowItem person = data.getContent().getItems()[0];
				mTvName.setText(person.getUser().getuName());
				if (TextUtils.isEmpty(person.getContent())) {
					mTvSignature.setText(R.string.personal_center_no_signature);
				} else {
					mTvSignature.setText(person.getContent());
				}
				// Other people's head images are resolved against the content images address,
				// while the user's own image uses the launcher images address in getFaceUrl.
				String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.content.images");
				mIvHead.setImageUrl(FeedApi.getImageUrl(baseUrl, person.getUser().getuHead()),
						MyApplication.getInstance().getImageLoader());
				// A non-null toUser means the user already follows this person, so the button
				// offers to unfollow.
				mBtFollow.setText(person.getToUser() != null ? R.string.personal_center_unfollow : R.string.personal_center_follow);
				mBtFollow.setVisibility(View.VISIBLE);
			}
		});
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getPersonCenterContentJsonValue(mMenuId, uid, mPersonId, 0);
		pd.post(mQueue, url, GetJsonData.getPostParam("json", jsonValue), Follow.class);
	}

	/**
	 * 关注或取消关注（服务器按现状切换），再向服务器要一次这个人。
	 */
	private void attentPerson() {
		String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		SendApi.attentUser(mQueue, new GetDataListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				// The dialog is dismissed before the view check so it never stays open after a
				// late reply.
				mSendingDialog.dismiss();
				if (isViewDestroyed()) {
					return;
				}
				if (result.isSuccess() && data != null && "success".equals(data.getStatus())) {
					Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
					// showUser requests the person again, which updates the button label to the
					// new follow state.
					showUser();
				} else {
					Toast.makeText(getActivity(), R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, mMenuId, uid, mPersonId);
	}

	/**
	 * 签名编辑框打开时，返回键先关掉它。
	 */
	public boolean onBackKeyDown() {
		// Returns true when the back key was used to close the signature editor. The host should
		// then skip its own back handling.
		if (mSignatureEditView != null && mSignatureEditView.getVisibility() == View.VISIBLE) {
			mSignatureEditView.setVisibility(View.GONE);
			UiUtil.hideSoftInput(getActivity());
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_center_change_signature_bt:
			// The editor is filled with the signature saved in preferences.
			mEtSignature.setText(PreferenceUtil.getInstance(getActivity()).getString(
					"preference_users_signature"));
			mSignatureEditView.setVisibility(View.VISIBLE);
			mEtSignature.requestFocus();
			break;
		case R.id.personal_center_signature_ok_bt:
			sendSignature(mEtSignature.getEditableText().toString().trim());
			break;
		case R.id.personal_center_change_head_bt:
			// 只选一张；Bimp 与发帖共用，选前选后都清空
			clearBimp();
			Bimp.setTotal(1);
			// The flag makes the next onStart upload the chosen image.
			mPickingHead = true;
			startActivity(new Intent(getActivity(), ImageBucketActivity.class));
			break;
		case R.id.personal_center_follow_bt:
			attentPerson();
			break;
		case R.id.personal_center_logout_bt:
			// Logging out clears the login flag and the user id in preferences, then closes the
			// host activity. The other stored profile values are left in place.
			PreferenceUtil.getInstance(getActivity()).setBoolean("preference_key_is_login", false);
			PreferenceUtil.getInstance(getActivity()).setString("preference_user_id", null);
			Toast.makeText(getActivity(), R.string.personal_center_logged_out, Toast.LENGTH_SHORT).show();
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private void sendSignature(final String signature) {
		// A signature that is empty after trimming is rejected before any request is sent.
		if (TextUtils.isEmpty(signature)) {
			Toast.makeText(getActivity(), R.string.personal_center_input_signature,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		SendApi.sendSignature(mQueue, new GetDataListener<ResultBean>() {
			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, ResultBean data) {
				mSendingDialog.dismiss();
				if (isViewDestroyed()) {
					return;
				}
				if (result.isSuccess() && data != null && "success".equals(data.getStatus())) {
					// The signature is stored locally only after the server accepts it, and
					// showUser then redraws from preferences.
					PreferenceUtil.getInstance(getActivity()).setString(
							"preference_users_signature", signature);
					mSignatureEditView.setVisibility(View.GONE);
					UiUtil.hideSoftInput(getActivity());
					showUser();
					CreditManager.getInstance().sendAction("addSignature", getActivity());
				} else {
					Toast.makeText(getActivity(), R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, uid, signature);
	}

	/**
	 * Clears the static picker state (bitmaps, paths and count) that is shared with posting.
	 */
	private void clearBimp() {
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
	}

	/**
	 * 头像缩小后存为 face.jpg，上传到当前用户（上传类别 "avatar"），成功后作为本机头像。
	 */
	private void uploadHead(String picked) {
		// The scaled image is written to one fixed file on external storage, so each change
		// overwrites the previous head image.
		final String facePath = Environment.getExternalStorageDirectory() + "/zhihuijizhou"
				+ Constants.FACE_NAME;
		try {
			// The picked image is scaled down by Bimp before saving, and written as JPEG at
			// quality 90.
			Bitmap bm = Bimp.revitionImageSize(picked);
			File file = new File(facePath);
			// The parent folders are created if they are missing. The stream is closed in the
			// finally block even when compression throws.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failure to write the file stops the change before anything is uploaded.
			Toast.makeText(getActivity(), R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
			return;
		}
		final String uid = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
		String url = ConfigManager.instance().getUrlById("th.jx.app.upload");
		mSendingDialog.show();
		// The upload names the file "face.jpg" under the current user id with the category
		// "avatar".
		mUploader.upload(url, facePath, new UploadImage.OnUploadResultListener() {
			@Override
			public void onSuccess() {
				mSendingDialog.dismiss();
				if (isViewDestroyed()) {
					return;
				}
				PreferenceUtil pu = PreferenceUtil.getInstance(getActivity());
				// The local path and the server file name are both saved. The changed flag is
				// raised, and this fragment itself never reads it back.
				pu.setString("preference_users_face_path", facePath);
				// 服务器把头像存为 用户id_face.jpg：换成这个地址，去掉它缓存的旧图
				String faceUrl = uid + "_face.jpg";
				pu.setString("preference_users_face_url", faceUrl);
				pu.setBoolean("preference_users_face_is_changed", true);
				// The cache key is built from the same URL and view size that NetworkImageView
				// uses, so the old image under the unchanged file name is evicted and fetched
				// again.
				LruImageCache.instance().removeBitmap(ImageLoader.getCacheKey(getFaceUrl(faceUrl),
						mIvHead.getWidth(), mIvHead.getHeight()));
				mIvHead.cleanContains();
				showUser();
				CreditManager.getInstance().sendAction("addHead", getActivity());
			}

			@Override
			public void onError() {
				// The dialog is closed whatever happens. The error toast is shown only while the
				// view still exists.
				mSendingDialog.dismiss();
				if (!isViewDestroyed()) {
					Toast.makeText(getActivity(), R.string.operater_error_check_net,
							Toast.LENGTH_SHORT).show();
				}
			}
		}, uid, "face.jpg", "avatar");
	}
}
