/*
 * Composes a post of text plus either photos (capped by Bimp.setTotal(9)) or one recorded video,
 * creates the post on the server, then uploads its media against the id the server returns.
 * Selected photos live in static Bimp state: drr holds file paths, bmp the decoded bitmaps, and
 * max counts how many paths are decoded so far. A worker thread in GridAdapter fills bmp from drr,
 * and a handler refreshes the grid. Sending goes from onSendClicked through doPost to the listener
 * from getPostListener, which finishes text posts at once and otherwise runs uploadImages or
 * uploadVideo; these end in dealSendSuccess or dealSendFailue. mUploadingFlag and isCancelFlag are
 * shared with onDismiss, which either offers to cancel a running upload or marks a post still
 * being created for deletion.
 */
package com.example.testpic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.UploadImage;
import com.android.volley.toolbox.Volley;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.VideoRecodeActivity;
import com.welravio.app.digitalcity.adapter.MyListAdapter;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.api.Provider;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.ResultBean;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.ui.ContentItemText;
import com.welravio.app.digitalcity.ui.dialog.CustomCommonDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PublishedActivity extends BaseConfigActivity implements DialogInterface.OnDismissListener{
	private GridView noScrollgridview;
	private GridAdapter adapter;
	protected RadioButton mRbtCategory;
	protected EditText mEtContent;
	private CustomCommonDialog mAlertDialog;  //选择类别弹出框
	/**
	 * Parallel arrays from the intent: a row index picked in the dialog indexes both. initView
	 * passes mCategorys to Arrays.asList, so the intent must supply it.
	 */
	private String[] mCategorys;
	private String[] mCategoryIds;
	private ProgressDialog mSendingDialog;
	/**
	 * Set when the screen opens straight into the picker or camera; the first result to arrive
	 * clears it and finishes the activity unless that result is RESULT_OK.
	 */
	private boolean finishIfcancel = false;
	private UploadImage mUploader = new UploadImage();
	/**
	 * Set by onDismiss when the progress dialog closes while no upload runs;
	 * retrieveAndUploadImage then deletes the new post instead of uploading. onSendClicked resets
	 * it.
	 */
	private boolean isCancelFlag = false;
	/**
	 * True only while media is uploading; dealUploadOver ignores callbacks and onDismiss skips the
	 * cancel prompt when it is false.
	 */
	private boolean mUploadingFlag = false;
	private EditText mEdPostContent;
	/**
	 * Server id of the post being uploaded, used by deletePost; empty until a create response
	 * arrives.
	 */
	private String mCurUploadId = "";
	/**
	 * Target file of the last camera or video launch; a successful capture result appends it to
	 * Bimp.drr.
	 */
	private String path = "";
	private ImageView mIvPreview;
	/**
	 * Null means no video is chosen; onSendClicked tests it to decide between text and media
	 * posts.
	 */
	private String videoPath = null;
	private boolean isVideo = false;
	
	/**
	 * Post type from the intent, -1 when absent, which opens neither picker nor camera.
	 */
	private int mType;
	private TextView mTvPostButtonTip;
	/**
	 * One of "text", "image" or "video"; written by onSendClicked and read by the post listener to
	 * pick the next step.
	 */
	private String mPostType;
	private View mVideoView;
	/**
	 * Selected category index, -1 when none.
	 */
	private int mPos;
	/** A volley RequestQueue**/
	protected RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launches login if needed but keeps building the screen; onActivityResult finishes this
		// activity if login returns without RESULT_OK.
		if(!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")){
			startActivityForResult(new Intent(this, LoginActivity.class),Constants.REQUEST_CODE_LOGIN);
		}
		toSetContentView();
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		mType = intent.getIntExtra("INTENT_KEY_POST_TYPE", -1);
		mCategorys = intent.getStringArrayExtra("INTENT_KEY_PARAM");
		mCategoryIds = intent.getStringArrayExtra("INTENT_KEY_PARAM_2");
		switch (mType) {
			case Constants.INTENT_VALUE_POST_PIC:  //选择图片
				goToPicSelect();
				finishIfcancel = true;
				break;

			case Constants.INTENT_VALUE_POST_PHOTO:  //拍摄照片
				goToCapture();
				finishIfcancel = true;
				break;
			default:
				
				break;
		}
		// Must come before onCategorySelected, which uses mRbtCategory and mAlertDialog created
		// here.
		initView();
		FileUtils.deleteDir();
		mPos = intent.getIntExtra("INTENT_KEY_POS", -1);
		if(mPos != -1){
			onCategorySelected(mPos);
		}
		// GridAdapter hides the add tile at this count and capture results stop being added once
		// drr reaches it.
		Bimp.setTotal(9);
	}
	
	/**
	 * A subclass may supply another layout, which must still contain every id initView looks up.
	 */
	protected void toSetContentView(){
		setContentView(R.layout.activity_publish);
	}
	
	public void initView() {
		mEdPostContent = (EditText) findViewById(R.id.content_post_activity_editText);
		MyLog.d("mType ==" + mType);
		if (mType == Constants.INTENT_VALUE_POST_TEXT) {  //判断两个页面光标显示不同
			mEdPostContent.setHint(R.string.post_moments_hint);
		} else if (mType == Constants.INTENT_VALUE_POST_PAIKER) {
			mEdPostContent.setHint(R.string.post_paikder_hint);
		}
		noScrollgridview = (GridView) findViewById(R.id.content_post_activity_gridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the last bitmap is the add tile and opens the source popup; any
				// other cell opens PhotoActivity with its index as "ID".
				if (position == Bimp.bmp.size()) {
					new PopupWindows(PublishedActivity.this, noScrollgridview);
				} else {
					// 跳转预览照片界面
					Intent intent = new Intent(PublishedActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
				UiUtil.hideSoftInput(PublishedActivity.this);
			}
		});
		mRbtCategory = (RadioButton) findViewById(R.id.content_post_activity_rbt_category);
		CustomCommonDialog.Builder builder = new CustomCommonDialog.Builder(this);
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(Arrays.asList(mCategorys));
		// This local list adapter shadows the grid adapter field only within initView.
		MyListAdapter<String> adapter = new MyListAdapter<String>(this, ContentItemText.class, list);
		builder.setTitle(R.string.pelease_select).setAdapter(adapter).
				setOnClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
				// which is the row index, so it matches the same index in mCategoryIds.
				onCategorySelected(which);
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mAlertDialog = builder.create();
		// Same view id as mEdPostContent, so both fields refer to one EditText.
		mEtContent = (EditText) findViewById(R.id.content_post_activity_editText);
		mSendingDialog = UiUtil.getProgressDialog(this, R.string.sending);
		// Every dismissal of the sending dialog reaches onDismiss, including those from
		// dealSendSuccess and dealSendFailue.
		mSendingDialog.setOnDismissListener(this);
		
		mIvPreview = (ImageView) findViewById(R.id.content_post_activity_preview);
		mVideoView = findViewById(R.id.content_post_video_view);
		mTvPostButtonTip = (TextView) findViewById(R.id.post_pic_and_video_tips_tv);
	}

	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One extra cell for the add tile: 3 bitmaps give 4 cells.
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset because a recycled view may have been hidden as a full add tile.
			holder.image.setVisibility(View.VISIBLE);
			// Example with a total of 9: with 4 bitmaps position 4 shows the add icon; with 9
			// bitmaps position 9 equals the total and the tile is hidden.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				if (position == Bimp.getTotal()) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Built on the thread creating the adapter, the main thread from initView, so
		 * handleMessage may touch views. Message 1 shows the tip only while no bitmap exists, then
		 * redraws the grid.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (Bimp.bmp.size() == 0) {
						mTvPostButtonTip.setVisibility(View.VISIBLE);
					} else {
						mTvPostButtonTip.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
		/**
		 * Decodes each path in drr from index max onward, appends the bitmap to bmp, saves a copy
		 * through FileUtils.saveBitmap under the path's last segment, advances max and posts a
		 * refresh after each path. Locking on Bimp.class makes a second call wait, then find max
		 * equal to the size and only post a refresh.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					synchronized (Bimp.class) {
					while (true) {
						// Example: drr holds 5 paths and max is 3, so indices 3 and 4 are decoded,
						// then the loop posts once more and stops.
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// Last path segment, e.g. "/a/b/IMG_1.jpg" gives "IMG_1.jpg".
								String newStr = path.substring(path.lastIndexOf("/") + 1);
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								// The failing path is dropped without advancing max, so the next
								// pass takes the path that shifted into that index.
								Bimp.drr.remove(Bimp.max);
								e.printStackTrace();
							}
						}
					}
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(adapter != null){
			// Decodes paths added while another screen, such as the picker or camera, was in
			// front.
			adapter.update();
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Bimp lists are static, so they are cleared here or the next instance would start
		// with this post's photos.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;
		noScrollgridview = null;
		adapter = null; 
		mRbtCategory = null;
		mEtContent = null;
		mCategorys = null;
		mCategoryIds = null;
		mAlertDialog = null;
		mSendingDialog = null;
		mUploader = null;
	}
	
	public void onSelectCategoryClicked(View v){
		mAlertDialog.show();
	}
	
	public void onCategorySelected(int pos){
		mPos = pos;
		// pos must be valid for mCategorys or this throws.
		mRbtCategory.setText(mCategorys[pos]);
		mAlertDialog.dismiss();
	}

	public void onSendClicked(View v){
		String content = mEtContent.getText().toString();
		// Names become index plus lowercased extension, e.g. ["IMG_7.JPG", "b.png"] gives
		// ["0.jpg", "1.png"]; uploadImages builds the same names, so the record and uploads agree.
		String[] images = retrieveImagesName(getImagesName());
		if(TextUtils.isEmpty(content) && images.length == 0 && videoPath == null){
			Toast.makeText(this, "发表内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String cateId = "";
		
		// Without category ids cateId stays empty; otherwise mPos picks the id, and an index past
		// the end stops the send with a toast.
		if(mCategoryIds != null && mCategoryIds != null){
			if(mPos >= mCategoryIds.length){
				Toast.makeText(this, "类别选择出错", Toast.LENGTH_SHORT).show();
				return;
			}
			cateId = mCategoryIds[mPos];
		}
		// Cleared so a dismissal from an earlier attempt cannot cancel or delete this one.
		mUploadingFlag = false;
		isCancelFlag = false;
		mSendingDialog.setMessage(getString(R.string.sending));
		
		String memberId = PreferenceUtil.getInstance(this).getString("preference_user_id");
		
		
		// No media gives a text post, which the Paiker type refuses since it needs a video;
		// otherwise isVideo picks between video and image.
		if(images.length == 0 && videoPath == null){
			if(mType == Constants.INTENT_VALUE_POST_PAIKER){
				Toast.makeText(this, "请添加视频", Toast.LENGTH_SHORT).show();
				return;
			}
			mPostType = "text";
		}else{
			if(isVideo){
				mPostType = "video";	
			}else{
				mPostType = "image";
			}
		}
		
		String videoUrl = null;
		if(videoPath != null){
			// Only the file name goes into the post record; the full videoPath is uploaded after
			// the post exists.
			videoUrl = videoPath.substring(videoPath.lastIndexOf("/")+1);
		}
		MyLog.d("Publish1");
		doPost(cateId,memberId,content,images,videoUrl,mPostType);
	}
	
	public void doPost(String cateId,String memberId,String content,String[] images,String videoUrl,String type){
		SendApi.postData(mQueue, getPostListener(), cateId, memberId, content, images, videoUrl,type);
	}
	
	/**
	 * Shows the sending dialog when the request starts. A result is acted on only if the activity
	 * is still alive, and success needs both transport success and status "success"; the response
	 * message is then used as the new post's id for media uploads.
	 */
	protected GetDataListener<Summary> getPostListener(){
		return new GetDataListener<Summary>() {

			@Override
			public void onGetStarted() {
				mSendingDialog.show();
			}

			@Override
			public void onGetCompleted(GetDataResult result, Summary data) {
				if(!isActivityDestroyed()){
					if(result.isSuccess() && "success".equals(data.getStatus())){
						if(mPostType.equals("text")){
							dealSendSuccess();
						}else if(mPostType.equals("image")){
							retrieveAndUploadImage(getImages(), data.getMessage());
						}else if(mPostType.equals("video")){
							uploadVideo(data.getMessage());
						}
					}else{
						Toast.makeText(PublishedActivity.this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
						dealSendFailue();
					}
				}
			}
		}; 
	}
	
	/**
	 * An id that does not parse as an integer goes to dealSendFailue before mCurUploadId is set.
	 */
	private void retrieveAndUploadImage(String[] images,String id){
		try{
			Integer.parseInt(id);
		}catch (NumberFormatException e) {
			dealSendFailue();
			return;
		}
		mCurUploadId = id;
		// The user dismissed the dialog while the post was being created, so the post just made is
		// deleted rather than filled.
		if(isCancelFlag){
			deletePost(mCurUploadId);
		}else{
			mUploadingFlag = true;
			for (int i = 0; i < images.length; i++) {
				String image = images[i];
				// Points each entry at the copy loading saved: "/x/IMG_1.JPG" becomes
				// FileUtils.SDPATH + "img_1.jpg".
				String name = image.substring(image.lastIndexOf("/") + 1);
				images[i] = FileUtils.SDPATH + name.toLowerCase(Locale.getDefault());
				MyLog.d("new path=" + images[i]);
			}
			uploadImages(images,id);
		}
	}
	
	/**
	 * Reset per batch and counted by the shared listener as each upload reports back.
	 */
	private int uploadSuccessNum = 0;
	private int uploadErrorNum = 0;
	/**
	 * Starts one upload per image without waiting, all sharing one listener; the upload name is
	 * index plus lowercased extension, matching retrieveImagesName.
	 */
	private void uploadImages(final String[] images,String id){
		uploadSuccessNum = 0;
		uploadErrorNum = 0;
		String url = ConfigManager.instance().getUrlById("th.jx.app.upload");
		UploadImage.OnUploadResultListener listener = new UploadImage.OnUploadResultListener() {
			
			@Override
			public void onSuccess() {
				uploadSuccessNum ++;
				dealUploadOver(images.length, true);
			}
			
			@Override
			public void onError() {
				MyLog.d("UploadImages error");
				uploadErrorNum ++;
				dealUploadOver(images.length, false);
			}
		};
		
		for(int i=0;i<images.length;i++){
			String name = images[i];
			name = i + name.substring(name.lastIndexOf("."));
			mUploader.upload(url, images[i], listener, id, name.toLowerCase(Locale.getDefault()),getUploadImageCategory());
		}
	}
	
	
	
	/**
	 * Hook passed as the category of each image upload; null here.
	 */
	public String getUploadImageCategory(){
		return null;
	}
	
	
	/**
	 * Updates the progress text and, once successes plus errors reach size, finishes: only all
	 * successes count as success. Example: size 3 with 2 successes and 1 error gives failure.
	 */
	private void dealUploadOver(int size,boolean flag){
		if(mUploadingFlag){
			String success = "成功上传 " + uploadSuccessNum + " 张";
			String error = "";
			if(uploadErrorNum > 0){
				error = ",失败" + uploadErrorNum + "张";
			}
			
			mSendingDialog.setMessage("共 " + size + " 张: " + success + error);
			MyLog.d("size=" + size + " success =" + uploadSuccessNum + " error=" + uploadErrorNum);
			int total = uploadSuccessNum + uploadErrorNum;
			if(total == size){
				if(uploadSuccessNum == size){
					dealSendSuccess();
				}else{
					dealSendFailue();
				}
			}
		}
	}
	
	

	/**
	 * Uploads the single video against the post id; the OnUploadResultListener2 variant also
	 * reports progress percentages shown in the dialog.
	 */
	private void uploadVideo(String id){
		mUploadingFlag = true;
		mCurUploadId = id;
		mSendingDialog.setMessage("正在上传视频...");
		String url = ConfigManager.instance().getUrlById("th.jx.feed.upload.video");
		UploadImage.OnUploadResultListener listener = new UploadImage.OnUploadResultListener2() {
			
			@Override
			public void onSuccess() {
				dealSendSuccess();
			}
			
			@Override
			public void proecss(int percent) {
				mSendingDialog.setMessage("正在上传视频  " + percent + "%");
			}
			
			@Override
			public void onError() {
				dealSendFailue();
			}
		};
		
		String name = videoPath.substring(videoPath.lastIndexOf("/")+1);
		mUploader.upload(url, videoPath, listener, id, name, getUploadVideoCategory());
	}
	
	/**
	 * Hook passed as the category of the video upload.
	 */
	public String getUploadVideoCategory(){
		return "momentsvideo";
	}
	
	/**
	 * Deletes the created post so no post stays without its media, then reports the error.
	 */
	private void dealSendFailue(){
		mSendingDialog.dismiss();
		mUploadingFlag = false;
		deletePost(mCurUploadId);
		Toast.makeText(this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Clears mUploadingFlag before dismissing so onDismiss does not prompt, then returns RESULT_OK
	 * to the caller.
	 */
	private void dealSendSuccess(){
		mUploadingFlag = false;
		mSendingDialog.dismiss();
		Toast.makeText(this, "发表成功", Toast.LENGTH_SHORT).show();
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * A new array, so retrieveAndUploadImage can rewrite entries without changing Bimp.drr.
	 */
	private String[] getImages(){
		String[] images = new String[Bimp.drr.size()];
		for(int i=0;i<images.length;i++){
			images[i] = new String(Bimp.drr.get(i)); 
		}
		return images;
	}
	
	
	private String[] retrieveImagesName(String[] names){
		String[] newNames = new String[names.length];
		for(int i=0;i<names.length;i++){
			String name = names[i];
			name = i + name.substring(name.lastIndexOf("."));
			newNames[i] = name.toLowerCase(Locale.getDefault());
		}
		return newNames;
	}
	
	private String[] getImagesName(){
		String[] images = new String[Bimp.drr.size()];
		for(int i=0;i<images.length;i++){
			String path = Bimp.drr.get(i);
			File file = new File(path);
			images[i] = file.getName(); 
		}
		return images;
	}
	
	
	/**
	 * Sends the delete request built by FeedApi; the response is not examined here.
	 */
	private void deletePost(String id){
		Provider<ResultBean> pd = new Provider<ResultBean>();
		String url = ConfigManager.instance().getUrlById("th.jx.app");
		String jsonValue = FeedApi.getdeletePostJsonValue(id);
		pd.get(mQueue, url, jsonValue, ResultBean.class);
	}
	
	
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}
	
	
	/**
	 * videoPath must be set, since new File(null) throws NullPointerException.
	 */
	public void onPlayClicked(View v){
		Intent intent = new Intent("android.intent.action.VIEW");
		String type = "video/mp4";
		Uri uri = Uri.fromFile(new File(videoPath));
		intent.setDataAndType(uri, type);
		startActivity(intent);	
	}
	
	/**
	 * Drops the chosen video and returns to the photo grid.
	 */
	public void onDelClicked(View v){
		mVideoView.setVisibility(View.GONE);
		noScrollgridview.setVisibility(View.VISIBLE);
		mIvPreview.setImageBitmap(null);
		videoPath = null;
	}
	
	/**
	 * Shows itself at the bottom of parent as soon as it is built; each source button launches its
	 * screen and then closes the popup.
	 */
	public class PopupWindows extends PopupWindow { 

		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// The background drawable, together with outside-touchable, lets a touch outside the
			// popup dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_video);
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					goToCapture();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					goToPicSelect();
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			
			
			bt4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToVideoSelect();
					dismiss();
				}
			});
			
			// The video row is hidden for non-Paiker types when APP_TYPE is 0 or 2; the photo row
			// is hidden for Paiker when APP_TYPE is 0.
			if(mType != Constants.INTENT_VALUE_POST_PAIKER){
				if(Constants.APP_TYPE == 2 || Constants.APP_TYPE == 0){
					view.findViewById(R.id.item_popupwindows_video_group).setVisibility(View.GONE);
				}
			}
			
			if(mType == Constants.INTENT_VALUE_POST_PAIKER && Constants.APP_TYPE == 0){
				view.findViewById(R.id.popupwindows_paiker_onload_pic_liner).setVisibility(View.GONE);
			}
		}
	}

	private void goToPicSelect(){
		Intent intent = new Intent(PublishedActivity.this, ImageBucketActivity.class);
		startActivityForResult(intent,Constants.REQUEST_CODE_PIC_SELECT);
	}
	
	/**
	 * Creates the folder if missing and names the photo by the current time in milliseconds;
	 * EXTRA_OUTPUT makes the camera write there, and path keeps the file for onActivityResult.
	 */
	private void goToCapture(){
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		path = Environment.getExternalStorageDirectory() + "/zhihuijizhou/";
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(path,String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_PHOTO_CAPTURE);
	}
	
	/**
	 * The recorded file's location comes back in the result's "path" extra, which onActivityResult
	 * reads into videoPath.
	 */
	private void goToVideoSelect(){
		Intent openCameraIntent = new Intent(PublishedActivity.this, VideoRecodeActivity.class);
		path = Environment.getExternalStorageDirectory() + "/zhihuijizhou/";
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File file = new File(path,String.valueOf(System.currentTimeMillis()) + ".mp4");
		path = file.getPath();
		startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_RECODE_VIDEO);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Consumed by the first result to arrive, whatever its request code.
		if(finishIfcancel){
			finishIfcancel = false;
			if(resultCode != Activity.RESULT_OK){
				finish();
			}
		}
		switch (requestCode) {
			case Constants.REQUEST_CODE_LOGIN:
				if(resultCode != Activity.RESULT_OK){
					finish();
				}
				break;
			case Constants.REQUEST_CODE_PHOTO_CAPTURE:
				// Any capture result, even a cancelled one, switches back to photo mode and drops
				// a chosen video.
				mVideoView.setVisibility(View.GONE);
				noScrollgridview.setVisibility(View.VISIBLE);
				videoPath = null;
				isVideo = false;
				// Adds the photo only on RESULT_OK and while drr is under the total; onStart then
				// decodes it.
				if (Bimp.drr.size() < Bimp.getTotal() && resultCode == Activity.RESULT_OK) {
					Bimp.drr.add(path);
				}
				break;
			case Constants.REQUEST_CODE_RECODE_VIDEO:
				if(resultCode == Activity.RESULT_OK){
					mVideoView.setVisibility(View.VISIBLE);
					noScrollgridview.setVisibility(View.GONE);
					videoPath  = data.getStringExtra("path");
					mIvPreview.setImageBitmap(VideoRecodeActivity.createVideoThumbnail(videoPath,null, 400));
					isVideo = true;
				}
				break;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(mUploadingFlag){
			UiUtil.getDialog(this, R.string.hint, R.string.notice_cancel_upload, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSendingDialog.dismiss();
					mUploader.cancel();
					mUploadingFlag = false;
					deletePost(mCurUploadId);
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSendingDialog.show();
				}
			}).show();
		}else{
			isCancelFlag = true;
		}
		
	}
	
}
