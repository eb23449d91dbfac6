/*
 * Hosts a web form for creating or editing an entry in a local-city category, and serves the page
 * through a JavaScript bridge named "local_js". The page calls initAll when ready. That feeds it
 * the content URL in add mode, or, in edit mode, the fetched summary as JSON. The page calls
 * getPic to pick photos from the camera or album into the shared static lists in Bimp. Picked
 * photos are compressed on a background thread, base64-encoded and pushed back into the page. When
 * the page calls publish, the form text and renamed image names are posted through SendApi, and
 * the server's reply message is used as the post id for uploading each image. Dismissing the
 * sending dialog mid-upload offers to cancel and delete the post; Bimp's lists are cleared in
 * onDestroy.
 */
package com.welravio.app.digitalcity.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.UploadImage;
import com.android.volley.toolbox.Volley;
import com.example.testpic.Bimp;
import com.example.testpic.FileUtils;
import com.example.testpic.ImageBucketActivity;
import com.example.testpic.PhotoActivity;
import com.google.gson.Gson;
import com.welravio.app.digitalcity.Constants;
import com.welravio.app.digitalcity.R;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.SendApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.bean.content.ContentTargetView;
import com.welravio.app.digitalcity.bean.summary.Summary;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.UiUtil;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.model.DataProviderSummary;
import com.welravio.app.digitalcity.net.GetDataListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.welravio.app.digitalcity.widget.LoadingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 同城缘各栏目新建或编辑条目，例如招聘等
 *
 */

public class AddLocalCityActivity extends BaseConfigActivity implements DialogInterface.OnDismissListener {


	/**
	 * Request code for PhotoActivity, which previews a picked image; an OK result re-renders the
	 * images in the page.
	 */
	private static final int SHOW_PIC = 100;

	private WebView mWeb;

	/**
	 * Uploads images one request each; cancel() is called when the user abandons an upload.
	 */
	private UploadImage mUploader = new UploadImage();
	/**
	 * Set when the sending dialog is dismissed before uploading starts; if the server then returns
	 * a post id, that post is deleted instead of getting images.
	 */
	private boolean isCancelFlag = false;
	/**
	 * True only between the start of image uploads and success, failure or cancel; it decides what
	 * dismissing the sending dialog does.
	 */
	private boolean mUploadingFlag = false;

	/**
	 * Post id returned by the server and used for the uploads, kept so the post can be deleted if
	 * the upload is cancelled.
	 */
	private String mCurUploadId = "";

	/**
	 * Output file of the last camera capture; onActivityResult adds it to Bimp.drr.
	 */
	private String path = "";
	private String mCateId;// id of the category of zone
	private RequestQueue mQueue;

	private static int MODE_ADD = 0;// 0 is add,1 is edit
	private static int MODE_EDIT = 1;// 0 is add,1 is edit
	private int mMode = MODE_ADD;// 0 is add,1 is edit
	private Summary mSummary;
	private String summaryId;// summaryid
	private boolean mIsDestroy = false;// is destroy
	/**
	 * Upload counters, reset in uploadImages; their sum reaching the image count ends the upload.
	 */
	private int uploadSuccessNum = 0;
	private int uploadErrorNum = 0;
	/**
	 * Counts base64 images pushed into the page so far; it is also the index passed to addPics.
	 */
	private int decodeNum = 0;
	private ProgressDialog mSendingDialog;
	private ProgressDialog mLoadingDialog;
	protected LoadingView mLoadingView;// loading view

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens login when not logged in, but keeps building the screen; a non-OK login result
		// finishes this activity in onActivityResult.
		if (!PreferenceUtil.getInstance(this).getBoolean(
				"preference_key_is_login")) {
			startActivityForResult(new Intent(this, LoginActivity.class),
					Constants.REQUEST_CODE_LOGIN);
		}
		setContentView(R.layout.activity_add_localcity);
		// Any value other than 0 or 1 matches neither mode, so initAll and showPic do nothing for
		// it.
		mMode = getIntent().getIntExtra("INTENT_KEY_LOCAL_MODE",
				MODE_ADD);
		mQueue = Volley.newRequestQueue(this);

		String title = getIntent().getStringExtra(
				"INTENT_KEY_TITLE");
		summaryId = getIntent().getStringExtra("INTENT_KEY_PARAM");
		mCateId = getIntent().getStringExtra("INTENT_KEY_PARAM_2");
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
		initWebView();

		mSendingDialog = UiUtil.getProgressDialog(this, R.string.submiting);
		mSendingDialog.setOnDismissListener(this);
		mLoadingDialog = UiUtil.getProgressDialog(this);
		mLoadingView = (LoadingView) findViewById(R.id.id_summary_loading_view);
		mLoadingView.bringToFront();

		String baseUrl = ConfigManager.instance().getUrlById(
				"th.jx.feed.local.html");
		// The form page is picked by category, e.g. category "recruit" loads the configured base
		// URL followed by "add_recruit.html".
		String url = baseUrl + "add_" + mCateId + ".html";
        mWeb.loadUrl(url);
    }

    // 初始化web
    private void initWebView() {
        mWeb = (WebView) findViewById(R.id.id_add_localcity_webview);
        WebSettings webSettings = mWeb.getSettings();
        // 设置支持可访问文件
        webSettings.setAllowFileAccess(true);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);// 支持Dom
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes the @JavascriptInterface methods of this activity to page script as
        // window.local_js.
        mWeb.addJavascriptInterface(this, "local_js");
        mWeb.setBackgroundColor(Color.TRANSPARENT);

        // 设定web视图客户端
        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the configured page's host stay in this WebView; any other link goes to
                // an external app, and if none can handle it the link is only logged. Returning
                // true means the WebView never loads the URL on its own.
                String host = Uri.parse(ConfigManager.instance().getUrlById(
                        "th.jx.feed.local.html")).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        MyLog.d("no activity for url=" + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.setStatus(1);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Page callbacks can arrive after onDestroy, so the loading view and toast are
                // skipped then.
                if (!mIsDestroy) {
                    mLoadingView.setStatus(0);
                    Toast.makeText(AddLocalCityActivity.this, R.string.net_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mIsDestroy) {
                    mLoadingView.setStatus(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        mIsDestroy = true;
        super.onDestroy();
        // Bimp's lists are static and outlive this activity, so they are emptied here or the next
        // form would start with these images.
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        mWeb = null;
        // Pending requests are cancelled and the queue stopped so no response callbacks arrive for
        // a finished screen.
        mQueue.cancelAll();
        mQueue.stop();
        mQueue = null;
        mCateId = null;
        summaryId = null;
        mSendingDialog = null;
        mLoadingDialog = null;
        mUploader = null;
    }

    /**
     * 发布信息
     * @param data data to post
     */
    @JavascriptInterface
    public void publish(String data) {
        MyLog.d("publish data:" + data);
        // Bridge calls arrive on a WebView thread, so posting is handed to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                postData(data);
            }
        });
    }

    /**
     * 初始化方法，由页面调用
     */
    @JavascriptInterface
    public void initAll() {
        // The page calls this once it is ready. Add mode answers with a fixed 'test' argument and
        // the content URL; edit mode fetches the existing entry first and answers from getSummary.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String contentUrl = ConfigManager.instance().getUrlById(
                        "th.jx.feed.content");
                if(mMode == MODE_ADD) {
                    mWeb.loadUrl("javascript:getUrls('test','"
                            + contentUrl + "')");
                } else if (mMode == MODE_EDIT) {
                    editItem();
                }
            }
        });
    }

    /**
     * 显示toast不发送到网络
     * @param data data to toast
     */
    @JavascriptInterface
    public void toast(String data) {
        MyLog.d("toast data:" + data);
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通知选图
     * @param num total image num
     */
    @JavascriptInterface
    public void getPic(int num) {
        // The page sets the picture limit that capture results are checked against. The chooser
        // popup is opened 50 ms later on the WebView's queue, and the soft keyboard is hidden.
        Bimp.setTotal(num);
        mWeb.postDelayed(new Runnable() {

            @Override
            public void run() {
                new PopupWindows(AddLocalCityActivity.this, mWeb);

            }
        }, 50);

        UiUtil.hideSoftInput(this);
    }

    /**
     * 查看图片
     * @param pos position
     */
    @JavascriptInterface
    public void showPic(int pos) {
        MyLog.d("showPic pos=" + pos);
        // In add mode pos indexes the local pictures for PhotoActivity. In edit mode it indexes
        // the entry's server image URLs; nothing opens until the summary has loaded.
        if(mMode == MODE_ADD) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("ID", pos);
            startActivityForResult(intent, SHOW_PIC);
        } else if(mMode == MODE_EDIT) {
            if(mSummary != null) {
                Intent intent = new Intent(this, ImageBrowerActivity.class);
                intent.putExtra("INTENT_KEY_PARAM", mSummary.getContent().getImageUrls());
                intent.putExtra("INTENT_KEY_GALLERY_POSITION", pos);
                startActivity(intent);
            }
        }
    }

    // 发送数据
    private void postData(String data) {
        // A new send clears any earlier cancel request.
        isCancelFlag = false;
        StringBuilder content = new StringBuilder();
        content.append(data);
        // Image names follow the upload naming, index plus lower-cased extension. E.g. picks
        // "IMG_7.JPG" and "b.png" give the text appended here as ,"images":["0.jpg","1.png"],
        // added straight after the page's data.
        final String[] images = retrieveImagesName(getImagesName());
        if(images != null && images.length > 0) {//有图片
            content.append(",\"images\":[");
            for(int i=0;i<images.length;i++) {
                content.append("\"" + images[i] + "\"");
                if(i < images.length - 1) {
                    content.append(",");
                }
            }
            content.append("]");
        }

        String memberId = PreferenceUtil.getInstance(this).getString("preference_user_id");
        GetDataListener<Summary> listener = new GetDataListener<Summary>() {

            @Override
            public void onGetCompleted(GetDataResult result, Summary data) {

                // On success the server's message is the new post id. Without images the send is
                // done at once; with images they are uploaded under that id.
                if (result.isSuccess() && "success".equals(data.getStatus())) {
                    if(images == null || images.length == 0) {
                        dealSendSuccess();
                    } else {
                        retrieveAndUploadImage(getImages(), data.getMessage());
                    }
                } else {
                    dealSendFailue();
                }
            }

            @Override
            public void onGetStarted() {
                mSendingDialog.show();
            }
        };
        // Edit mode also sends summaryId so the existing entry is updated rather than a new one
        // created.
        if (mMode == MODE_ADD) {
            SendApi.addPostLocalCityData(mQueue, listener, mCateId, memberId,
                    content.toString(), null);
        } else if (mMode == MODE_EDIT) {
            SendApi.updatePostLocalCityData(mQueue, listener, summaryId, mCateId,
                    memberId, content.toString(), null);
        }
    }

    // 校验帖子id并上传已选图片
    private void retrieveAndUploadImage(String[] images, String id) {
        // The id must parse as an int, e.g. "1024"; any other message, such as an error text, is
        // treated as a failed send.
        try {
            Integer.parseInt(id);
        } catch (NumberFormatException e) {
            dealSendFailue();
            return;
        }
        mCurUploadId = id;
        // If the user dismissed the sending dialog while the post was being created, the new post
        // is deleted and no images are sent.
        if(isCancelFlag) {
            deletePost(mCurUploadId);
        } else {
            mUploadingFlag = true;
            for(int i=0;i<images.length;i++) {
                String image = images[i];
                // Each path is pointed at the same file name, lower-cased, under FileUtils.SDPATH,
                // where updating() saved the compressed copy; e.g. "/DCIM/IMG_7.JPG" becomes
                // SDPATH + "img_7.jpg".
                String name = image.substring(image.lastIndexOf("/") + 1);
                images[i] = FileUtils.SDPATH + name.toLowerCase(Locale.getDefault());
                MyLog.d("new path=" + images[i]);
            }
            uploadImages(images, id);
        }
    }

    /**
     * 上传图片
     * @param images images to be upload
     * @param id id of the summaryContent to postData
     */
    private void uploadImages(String[] images, String id) {
        uploadSuccessNum = 0;
        uploadErrorNum = 0;
        String url = ConfigManager.instance().getUrlById(
                "th.jx.app.upload");
        // Both callbacks pass the full image count, so dealUploadOver can tell when every request
        // has reported back.
        UploadImage.OnUploadResultListener listener = new UploadImage.OnUploadResultListener() {

            @Override
            public void onSuccess() {
                uploadSuccessNum++;
                dealUploadOver(images.length, true);
            }

            @Override
            public void onError() {
                MyLog.d("UploadImages error");
                uploadErrorNum++;
                dealUploadOver(images.length, false);
            }
        };
        String name;
        for (int i = 0; i < images.length; i++) {
            name = images[i];
            // The upload name is the index plus the lower-cased extension, the same name postData
            // sent in the images list. E.g. image 1 "x/b.PNG" uploads as "1.png".
            String newName = i + name.substring(name.lastIndexOf("."));
            mUploader.upload(url, images[i], listener, id, newName.toLowerCase(Locale.getDefault()), mCateId);
        }
    }

    /**
     * 处理上传结束后的数据
     * @param size all is to be upload
     * @param flag flag of uploaded
     */
    private void dealUploadOver(int size, boolean flag) {
        // Reports arriving after a cancel, when the flag is already false, are ignored.
        if (mUploadingFlag) {
            int total = uploadSuccessNum + uploadErrorNum;
            String success = "成功上传 " + uploadSuccessNum + " 张";
            String failue = "";
            if(uploadErrorNum > 0) {
                failue = ",失败" + uploadErrorNum + "张";
            }
            // E.g. 3 images with 2 successes and 1 error show "共 3 张: 成功上传 2 张,失败1张". The count
            // then reaches 3, so the send still finishes as successful.
            mSendingDialog.setMessage("共 " + size + " 张: " + success + failue);
            MyLog.d("upload mseesge=" + ("共 " + size + " 张: " + success + failue));
            if (total == size) {//上传结束
                dealSendSuccess();
            }
        }
    }

    // 处理发表失败
    private void dealSendFailue() {
        mSendingDialog.dismiss();
        // The flag is cleared so later upload reports are ignored.
        mUploadingFlag = false;
        Toast.makeText(this, R.string.operater_error_check_net, Toast.LENGTH_SHORT).show();
    }

    // 发送成功
    private void dealSendSuccess() {
        // The flag is cleared so the dialog's dismiss listener does not offer to cancel an upload
        // that has finished.
        mUploadingFlag = false;
        mSendingDialog.dismiss();
        Toast.makeText(AddLocalCityActivity.this, "发布成功,请等待审核！", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Copies the picked paths so retrieveAndUploadImage can rewrite them without changing
     * Bimp.drr.
     */
    private String[] getImages() {
        String[] images = new String[Bimp.drr.size()];
        for(int i=0;i<images.length;i++) {
            images[i] = new String(Bimp.drr.get(i));
        }
        return images;
    }

    // 按序号重新指定图片的文件名
    private String[] retrieveImagesName(String[] names) {
        // Each name must contain a dot, otherwise substring(-1) throws. E.g. "IMG_7.JPG" at index
        // 0 becomes "0.jpg".
        String[] newNames = new String[names.length];
        for(int i=0;i<names.length;i++) {
            String name = names[i];
            String newName = i+name.substring(name.lastIndexOf("."));
            newNames[i] = newName.toLowerCase(Locale.getDefault());
        }
        return newNames;
    }

    // 取上传图片的文件名
    private String[] getImagesName() {
        // Only the last path segment is kept, e.g. "/sdcard/DCIM/IMG_7.JPG" gives "IMG_7.JPG".
        String[] images = new String[Bimp.drr.size()];
        for(int i=0;i<images.length;i++) {
            String path = Bimp.drr.get(i);
            File file = new File(path);
            images[i] = file.getName();

        }
        return images;
    }

    /**
     * 删除帖子
     * @param id id
     */
    private void deletePost(String id) {
        // Sent without a listener, so the delete result is not checked.
        SendApi.deleteLocalPost(mQueue, null, mCateId, id);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Mid-upload, a dismiss of the sending dialog (e.g. by the back key) asks for
        // confirmation. Confirming cancels the uploads and deletes the post. Declining shows the
        // sending dialog again.
        if(mUploadingFlag) {
            UiUtil.getDialog(this, R.string.hint, R.string.notice_cancel_upload, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSendingDialog.dismiss();
                    mUploader.cancel();
                    mUploadingFlag= false;
                    deletePost(mCurUploadId);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSendingDialog.show();
                }
            }).show();
        } else {
            // Before uploading starts, a dismiss marks the send as cancelled, so
            // retrieveAndUploadImage deletes the post if its id arrives later.
            isCancelFlag = true;
        }
    }

    /**
     * Chooser for camera, album or cancel. It fills the screen and shows itself at the bottom as
     * soon as it is constructed, so creating it is enough to open it.
     */
    public class PopupWindows extends PopupWindow {


        public PopupWindows(Context mContext, View parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // Category "recruit", in any letter case, hides the video group.
            if (mCateId.equalsIgnoreCase("recruit")) {
                view.findViewById(R.id.item_popupwindows_video_group)
                        .setVisibility(View.GONE);
            }
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goToCapture();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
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
        }
    }

    private void goToPicSelect() {
        Intent intent = new Intent(this, ImageBucketActivity.class);
        startActivityForResult(intent, Constants.REQUEST_CODE_PIC_SELECT);
    }

    private void goToCapture() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to a millisecond-named .jpg in a folder under external storage. Its full
        // path is kept in the path field because the camera result carries no path back.
        path = Environment.getExternalStorageDirectory()
                + "/zhihuijizhou/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, Constants.REQUEST_CODE_PHOTO_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.REQUEST_CODE_LOGIN:// 登录
                // Not logging in closes the form, since posting needs the stored user id.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            case Constants.REQUEST_CODE_PIC_SELECT:// 相册选图
                if (resultCode == RESULT_OK) {
                    addImageToWebView();
                }
                break;
            case Constants.REQUEST_CODE_PHOTO_CAPTURE:// 拍照
                // A capture is added only if the picture limit set by getPic is not yet reached.
                // The page is refreshed either way.
                if (Bimp.drr.size() < Bimp.getTotal() && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                }
                addImageToWebView();
                break;
            case SHOW_PIC:
                if (resultCode == RESULT_OK) {
                    addImageToWeb();
                }
                break;
        }
    }

    // 添加进web
    private void addImageToWebView() {
        // The background compression and the refresh start together; the refresh runs 50 ms later
        // and decodes the original files, not the compressed copies.
        if(Bimp.drr.size() != 0) {
            updating();
            mLoadingDialog.show();
            mWeb.postDelayed(new Runnable() {

                @Override
                public void run() {
                    addImageToWeb();
                }
            }, 50);
        }
    }

    /**
     * 在后台线程中压缩并保存已选的图片
     */
    public void updating() {
        new Thread(new Runnable() {
            public void run() {
                // Locking on Bimp.class keeps two compression threads from working on the same
                // index. Each pass handles the path at Bimp.max, from the first not yet processed
                // up to the list's end.
                synchronized (Bimp.class) {
                while (Bimp.max != Bimp.drr.size()) {
                    try {
                        String path = Bimp.drr.get(Bimp.max);
                        Bitmap bm = Bimp.revitionImageSize(path);
                        Bimp.bmp.add(bm);
                        String newStr = path.substring(path.lastIndexOf("/") + 1);
                        FileUtils.saveBitmap(bm, "" + newStr);
                        Bimp.max += 1;
                    } catch (IOException e) {
                        // A path that fails is removed rather than skipped. The next path then
                        // moves into the same index, so max stays put and the loop still ends.
                        Bimp.drr.remove(Bimp.max);
                        e.printStackTrace();
                    }
                }
                }
            }
        }).start();
    }

    private void addImageToWeb() {
        decodeNum = 0;
        // The page's pictures are cleared first and all of Bimp.drr is sent again, so repeated
        // calls do not duplicate images.
        mWeb.loadUrl("javascript:delPics()");
        String state = Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            MyLog.w("Sd card unmount");
            return;
        }
        int size = Bimp.drr.size();

        for (int i = 0; i < size; i++) {
            String fileName = Bimp.drr.get(i);
            decodePic(new DecodePicListener() {

                @Override
                public void decodeOver(String data) {
                    AddLocalCityActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Each file decodes on its own thread, so decodeNum gives the order in
                            // which decoding finished, which can differ from the list order. The
                            // loading dialog hides once the count reaches the list size.
                            String url = "javascript:addPics('data:image/jpg;base64,"
                                    + data + "','" + decodeNum + "')";
                            mWeb.loadUrl(url);
                            decodeNum++;
                            if(decodeNum >= size) {
                                mLoadingDialog.hide();
                            }
                        }
                    });

                }
            }, fileName);
        }
    }

    /**
     * Called on the decoding thread, not the UI thread.
     */
    public static interface DecodePicListener {
        public void decodeOver(String data);
    }

    /**
     * 解码图片
     */
    private void decodePic(final DecodePicListener listener, final String path) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, e.g. a 4000x3000 photo decodes as 2000x1500.
                opts.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                CompressFormat format;
                // Only a ".png" extension, in any case, keeps PNG; everything else is re-encoded
                // as JPEG.
                if (path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("png")) {
                    format = CompressFormat.PNG;
                } else {
                    format = CompressFormat.JPEG;
                }
                String data = bitmaptoString(bitmap, format);
                if (listener != null) {
                    listener.decodeOver(data);
                }
            }
        }).start();
    }

    public String bitmaptoString(Bitmap bitmap, CompressFormat format) {
        String string = null;
        StringBuffer sb = new StringBuffer();
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        try {
            // Quality 50 applies to JPEG; PNG compression is lossless and ignores it. NO_WRAP
            // keeps the base64 on one line so it fits inside a javascript: URL.
            bitmap.compress(format, 50, bStream);
            bStream.flush();
            bStream.close();
            byte[] bitmapBytes = bStream.toByteArray();
            sb.append(Base64.encodeToString(bitmapBytes, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }

        string = sb.toString();
        return string;
    }

    public Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {

            // Any failure, such as bad base64 or undecodable bytes, is logged and null is
            // returned.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 初始化获取编辑时获取数据，并返回给前台
    private void editItem() {
        getSummary();
    }

    // 转义 JSON 文本，使其可放入 javascript: 地址中的单引号字符串
    private static String toScriptStringContent(String json) {
        if (json == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '%' || c == '\'' || c == '\\' || c == '\r' || c == '\n'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void getSummary() {

        ContentTargetView item = new ContentTargetView();
        item.setId(summaryId);
        item.setMenuId(mCateId);
        // Looks the entry up by summaryId and category; the result fills the page for editing.
        DataProviderSummary.getInstance().getSummary(mQueue,
                new DataProviderListener<Summary>() {

                    @Override
                    public void onGetStarted() {
                        mLoadingView.setStatus(1);
                    }

                    @Override
                    public void onGetCompleted(GetDataResult result,
                                               Summary data) {
                        if (!mIsDestroy) {
                            if (result.isSuccess()) {
                                // Kept for showPic, which opens the image browser with these URLs.
                                mSummary = data;// 用于大图查看
                                String contentUrl = ConfigManager.instance()
                                        .getUrlById("th.jx.feed.content");
                                // 添加前缀
                                String baseUrl = ConfigManager.instance()
                                        .getUrlById(
                                                "th.jx.feed.content.images");
                                // The page needs full URLs, so each image name is prefixed, e.g.
                                // "a.jpg" becomes the configured images base followed by "a.jpg".
                                // The original array is put back after serialising, so mSummary
                                // keeps the unprefixed names.
                                String[] urls = data.getContent()
                                        .getImageUrls();
                                String[] tempUrl = new String[urls.length];
                                for (int i = 0; i < urls.length; i++) {
                                    tempUrl[i] = baseUrl + urls[i];
                                }
                                data.getContent().setImageUrls(tempUrl);
                                Gson gson = new Gson();

                                mWeb.loadUrl("javascript:getUrls('"
                                        + toScriptStringContent(gson.toJson(data)) + "','"
                                        + contentUrl + "')");
                                // 恢复原始图片地址
                                data.getContent().setImageUrls(urls);
                            } else {
                                mLoadingView.setStatus(3);
                            }
                        }
                    }
                }, item);
    }
}
