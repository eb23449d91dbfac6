/*
 * Runs the splash screen. It fades in for three seconds while BaseConfigActivity loads the
 * configuration, then shows help pages, a launcher ad, or goes straight to the main screen. Two
 * asynchronous sources feed it: the end of the fade and the config or ad loading. Boolean flags
 * record what is still pending, so whichever finishes last moves the screen on. The tryTo methods
 * check those flags before acting. Ad images are downloaded with Volley, and one of the downloaded
 * images is picked at random to show.
 */
package com.welravio.app.digitalcity;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.welravio.app.digitalcity.activity.LoginActivity;
import com.welravio.app.digitalcity.activity.MainActivity;
import com.welravio.app.digitalcity.activity.MainActivity_Edu;
import com.welravio.app.digitalcity.activity.MainActivity_Fn;
import com.welravio.app.digitalcity.activity.MainActivity_Jz;
import com.welravio.app.digitalcity.activity.MainActivity_Lyg;
import com.welravio.app.digitalcity.activity.MainActivity_Sg;
import com.welravio.app.digitalcity.activity.MainActivity_Wh;
import com.welravio.app.digitalcity.activity.RegisterActivity;
import com.welravio.app.digitalcity.activity.WebViewActivity;
import com.welravio.app.digitalcity.adapter.LauncherPageAdatper;
import com.welravio.app.digitalcity.api.ConfigManager;
import com.welravio.app.digitalcity.api.CreditManager;
import com.welravio.app.digitalcity.api.FeedApi;
import com.welravio.app.digitalcity.base.BaseConfigActivity;
import com.welravio.app.digitalcity.base.BaseNet;
import com.welravio.app.digitalcity.bean.launcher.Launcher;
import com.welravio.app.digitalcity.bean.launcher.LauncherItem;
import com.welravio.app.digitalcity.common.MyLog;
import com.welravio.app.digitalcity.common.PreferenceUtil;
import com.welravio.app.digitalcity.common.Util;
import com.welravio.app.digitalcity.model.DataProviderLauncher;
import com.welravio.app.digitalcity.model.DataProviderListener;
import com.welravio.app.digitalcity.net.GetDataResult;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartActivity extends BaseConfigActivity {
	
	private RequestQueue mQueue;
	
	private ImageView mLauncherOne;
	private View mLauncherMore;
	
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	private LauncherPageAdatper mAdapter;
	
	private AlphaAnimation mAAnim;
	private AlphaAnimation mLaucnherAdanim;
	
	/**
	 * Holds "help" or "ad" and is set by launcher(); while it is empty, tryToNext does nothing.
	 */
	private String mCurLauncherType = "";
	
	/**
	 * True while the ad list or its images are still being fetched; tryToMainActivity waits while
	 * it is set.
	 */
	private boolean mLauncherLoadingFalg = false;
	/**
	 * True until onConfigLoadComplete runs; it stops the help pages from being built before then.
	 */
	private boolean mGreetingDgShow = false;
	/**
	 * Set once an ad is shown, so later image downloads do not show another one.
	 */
	private boolean mLauncherAdFlag = false;
	private boolean mToMainFlag = false;
	
	private boolean mAnimLoadingFalg = false;
	
	/**
	 * Stops the 3.5 s ad timer from leaving while the user is on the ad's web page.
	 */
	private boolean mAdClickedFlag = false;
	
	/**
	 * Downloaded items in the order their images arrive; the tag on mLauncherOne is an index into
	 * this list.
	 */
	private List<LauncherItem> successItem = new ArrayList<LauncherItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		MobclickAgent.openActivityDurationTrack(false);
		
		mQueue = Volley.newRequestQueue(this);
		View root = View.inflate(this, R.layout.start_activity, null); 
		
		this.setContentView(root);
		
		this.initView();
		
		this.initAnim();
		
		//每次启动都加载系统配置
		PreferenceUtil.getInstance(this).setBoolean("preference_key_is_get_config", true);
		
		mAnimLoadingFalg = true;
		mGreetingDgShow = true;
		
        // When the fade ends, its listener calls tryToNext.
        root.startAnimation(mAAnim); 
	}

	private void initView() {
		mLauncherOne = (ImageView) this.findViewById(R.id.id_start_launcher_one);
		mLauncherMore = this.findViewById(R.id.id_start_launcher_more);
		mPager = (ViewPager) this.findViewById(R.id.id_start_launcher_pager);
		mIndicator = (CirclePageIndicator) this.findViewById(R.id.id_start_launcher_indicator);
	}
	
	private void initAnim() {
		mAAnim = new AlphaAnimation(0.3f, 1.0f); 
        mAAnim.setDuration(3000);
                
        mAAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				MyLog.d("anim loading over...");
				// Cleared before tryToNext so that the guards waiting on the fade let it through.
				mAnimLoadingFalg = false;
				tryToNext();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				
			}
				
        });
        
        mLaucnherAdanim = new AlphaAnimation(0.3f, 1.0f);
        mLaucnherAdanim.setDuration(1200);
        // Fill-after keeps the ad fully opaque after its fade-in.
        mLaucnherAdanim.setFillEnabled(true);
        mLaucnherAdanim.setFillAfter(true);
	}

	@Override
	public void onConfigLoadComplete() {
		CreditManager.getInstance().init();
		
		mGreetingDgShow = false;
		
		// If the fade has already ended, no help or ad is shown; otherwise choosing one runs
		// alongside the fade.
		if(!mAnimLoadingFalg) {
			toMainActivity();
		}else {
			// Set before launcher() so that if the ad path is still loading when the fade ends,
			// tryToNext goes straight to the main screen.
			mLauncherLoadingFalg = true;
			launcher();
		}
	}
	
	public void onSigninClicked(View v) {
		startActivityForResult(new Intent(this, LoginActivity.class), Constants.REQUEST_CODE_LOGIN);
	}
	
	public void onRegistClicked(View v) {
		startActivityForResult(new Intent(this, RegisterActivity.class), Constants.REQUEST_CODE_REGISTRAT);
	}
	
	/**
	 * Storing the current version code makes launcher() take the ad path on the next start; login
	 * and register results also come here.
	 */
	public void onSkipClicked(View v) {
		//记录安装时间
		int versionCode = Util.getAppVersionCode(this);
		PreferenceUtil.getInstance(this).setInt("preference_key_versionCode", versionCode);
		PreferenceUtil.getInstance(this).setString("preference_key_install_date", "" + System.currentTimeMillis());
        
		this.toMainActivity();
	}
	
	public void onLauncherImageClicked(View v) {
		// The tag is the random index set in toAdLauncher.
		int index = (Integer) mLauncherOne.getTag();
		String url = successItem.get(index).getLinkUrl();
		if(!TextUtils.isEmpty(url)) {
			mAdClickedFlag = true;
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("INTENT_KEY_PARAM", url);
			startActivityForResult(intent, Constants.REQUEST_CODE_WEBVIEW);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// Request code 1 closes the splash without opening a main screen.
		case 1:
			finish();
			return;
		case Constants.REQUEST_CODE_LOGIN:
		case Constants.REQUEST_CODE_REGISTRAT:
			onSkipClicked(null);
			return;
		case Constants.REQUEST_CODE_WEBVIEW:
			tryToMainActivity();
			return;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pending image requests are cancelled so their listeners do not run on a torn-down
		// activity.
		mQueue.cancelAll();
		mQueue.stop();
		mQueue = null;

		mLauncherOne = null;
		mLauncherMore = null;

		mAdapter = null;
		
		mPager = null;
		mIndicator = null;
		
		mAAnim = null;
		
		mLaucnherAdanim = null;
	}
	
	
	private void launcher() {
		int versionCode = Util.getAppVersionCode(this);
		int localVersionCode = PreferenceUtil.getInstance(this).getInt("preference_key_versionCode");
		// For example, installed code 12 with stored 11 shows the help pages, or chooses "ad" when
		// APP_TYPE is 2. In that case no ad is fetched, so when the fade ends tryLauncherAd finds
		// no images and goes to the main screen.
		if(versionCode != localVersionCode) {
			//显示新功能引导页
			if(Constants.APP_TYPE != 2) {
				mCurLauncherType = "help";
			}else {
				mCurLauncherType = "ad";
			}
			mLauncherLoadingFalg = false;
			// launcher() runs only while the fade is in progress, so this returns at once; the
			// pages are built later from tryToNext.
			tryToHelpLauncher();
		} else{
			//显示广告
			mCurLauncherType = "ad";
			getLauncerAd();
		}
	}
	
	private void getLauncerAd() {
		DataProviderLauncher.getInstance().getLauncher(mQueue, new DataProviderListener<Launcher>() {

			@Override
			public void onGetStarted() {
				
			}

			@Override
			public void onGetCompleted(GetDataResult result, Launcher data) {
				if(result.isSuccess()) {
					MyLog.d("Get launcher ad json " + result.getStatus());
					dealLauncherAD(data);
				}else {
					//无服务器广告
					mLauncherLoadingFalg = false;
					tryToMainActivity();
				}
			}
		});
	}
	
	private void dealLauncherAD(Launcher data) {
		ArrayList<LauncherItem> imageList = new ArrayList<LauncherItem>();
		// A response with no content or no items goes straight to the main screen.
		if(data.getContent() == null || data.getContent().getItems() == null) {
			mLauncherLoadingFalg = false;
			tryToMainActivity();
			return;
		}
		for(LauncherItem it : data.getContent().getItems()) {
			imageList.add(it);
		}
		if(imageList == null || imageList.size() == 0) {
			//无广告 -- 跳转主页
			mLauncherLoadingFalg = false;
			tryToMainActivity();
			return;
		}
		
		// Cleared so the first downloaded image can be shown.
		mLauncherAdFlag = false;
		
		//获取图片
		getlauncherAdImage(imageList);
	}
	
	private void getlauncherAdImage(ArrayList<LauncherItem> images) {
		for(LauncherItem item : images) {
			doGetImage(item);
		}
	}
	
	private void doGetImage(final LauncherItem item) {
		Response.Listener<Bitmap> respListen = new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bmp) {
				item.setBitmap(bmp);
				
				successItem.add(item);
				launcherAdDownload();
			}
		};
	
		BaseNet.ErrorListener errListen = new BaseNet.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					MyLog.e("onErrorResponse ad image " + arg0.toString());
					launcherAdDownload();
				}
		};
		
		// The images are requested at most 480×800 and decoded as RGB_565.
		String baseUrl = ConfigManager.instance().getUrlById("th.jx.feed.launcher.images");
		ImageRequest imgRequest = new ImageRequest(
				FeedApi.getImageUrl(baseUrl, item.getImageUrl()),
				respListen, 480,800 /* 宽度，高度 */, Bitmap.Config.RGB_565, errListen);

       mQueue.add(imgRequest);
	}
	
	/**
	 * Runs after each image, whether it loaded or failed. It acts only once at least one image
	 * exists. If every image fails, mLauncherLoadingFalg stays true, and at the end of the fade
	 * tryToNext sends the user to the main screen.
	 */
	private synchronized void launcherAdDownload() {
		if(successItem.size() > 0) {
			mLauncherLoadingFalg = false;
			tryLauncherAd();
		}
	}
	
	private void tryToNext() {
		// Called when the fade ends.
		if(mCurLauncherType.equals("help")) {
			tryToHelpLauncher();
		}else if(mCurLauncherType.equals("ad")) {
			if(mLauncherLoadingFalg) {
				mLauncherLoadingFalg = false;
				tryToMainActivity();
				return;
			}
			
			tryLauncherAd();
		}
	}
	
	private void tryLauncherAd() {
		// Shows an ad only after the fade, only once, and never after leaving for the main screen.
		if(mAnimLoadingFalg || mLauncherAdFlag || mToMainFlag) {
			return;
		}
		
		if(successItem.size() > 0) {
			toAdLauncher();
			mLauncherAdFlag = true;
		}else {
			tryToMainActivity();
		}
	}
	
	private void tryToMainActivity() {
		// Leaves only after both the fade and any loading have finished, and only while the
		// activity is alive.
		if(mAnimLoadingFalg || mLauncherLoadingFalg || this.isActivityDestroyed()) {
			return;
		}
		
		toMainActivity();
	}
	
	private void toAdLauncher() {
		mLauncherOne.setVisibility(View.VISIBLE);
		
		int bmpSize = successItem.size();
		Random r = new Random();
		// With three downloaded images, n is 0, 1 or 2.
		int n = r.nextInt(bmpSize);
		mLauncherOne.setTag(n);
		mLauncherOne.setImageBitmap(successItem.get(n).getBitmap());
        
        mLauncherOne.startAnimation(mLaucnherAdanim);
        
        // Leaves after 3.5 s unless the ad was clicked, in which case the web view's result takes
        // over.
        mLauncherOne.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!mAdClickedFlag) {
					tryToMainActivity();
				}
			}
		}, 3500);
	}
	
	private void tryToHelpLauncher() {
		// Both the fade and the config load must be finished.
		if(mAnimLoadingFalg || mGreetingDgShow) {
			return;
		}

		Resources res = this.getResources();  
		final TypedArray imgs = res.obtainTypedArray(R.array.launcerHelpDrawable); 
		Bitmap[] bmps = new Bitmap[imgs.length()];
		
		for(int i=0;i<imgs.length();i++) {  
			bmps[i] = BitmapFactory.decodeResource(res,imgs.getResourceId(i, -1));
		}  
		imgs.recycle();
		
		List<View> list = new ArrayList<View>();
		
		// Every image except the last becomes a full-screen page; the last one goes into the
		// login/register page, so the array needs at least one entry.
		for(int i=0;i<bmps.length-1;i++) {
			ImageView im = new ImageView(this);
			im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			im.setImageBitmap(bmps[i]);
			
			list.add(im);
		}
		
		//加载登陆注册
		View lastView = LayoutInflater.from(this).inflate(R.layout.start_login_view, null);
		ImageView im = (ImageView) lastView.findViewById(R.id.start_help_iamgeview);
		im.setImageBitmap(bmps[bmps.length-1]);
		list.add(lastView);
		
		mAdapter = new LauncherPageAdatper(list);
		mPager.setAdapter(mAdapter);

		mIndicator.setViewPager(mPager);//必须在viewpager初始化后调用
		mLauncherMore.setVisibility(View.VISIBLE);
	}

	/**
	 * mToMainFlag is set first so that later ad downloads cannot show an ad. finish removes the
	 * splash from the back stack.
	 */
	public void toMainActivity() {
		mToMainFlag = true;
        
		// APP_TYPE picks the main screen. Types 0 and 5 share MainActivity_Jz, and any unlisted
		// type uses MainActivity. A push's extras are handed on to it.
		if(Constants.APP_TYPE == 1) {
	        Intent intent = new Intent(this, MainActivity_Edu.class);
	        intent.putExtras(getIntent());
	        startActivity(intent);
			
        }else if(Constants.APP_TYPE == 2) {
            Intent intent = new Intent(this, MainActivity_Lyg.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            
        }else if(Constants.APP_TYPE == 3) {
            Intent intent = new Intent(this, MainActivity_Sg.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            
		} else if (Constants.APP_TYPE == 4) {
			Intent intent = new Intent(this, MainActivity_Wh.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            
		}else if (Constants.APP_TYPE == 0 ||
				Constants.APP_TYPE == 5) {
			Intent intent = new Intent(this, MainActivity_Jz.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            
        }else if (Constants.APP_TYPE == 6) {
        	Intent intent = new Intent(this, MainActivity_Fn.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            
		}else {
	        Intent intent = new Intent(this, MainActivity.class);
	        intent.putExtras(getIntent());
	        startActivity(intent);
		}
		
		finish();
	}
}
