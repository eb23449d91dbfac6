/*
 * Application subclass that sets up shared services when the process starts and keeps them for the
 * rest of the app. onCreate sets up crash handling, sharing and push, asks for a GPS fix, and
 * builds two Volley request queues, each behind an ImageLoader, both using one LRU image cache. It
 * also records screen metrics in statics, writes the launcher icon to external storage, listens
 * for connectivity changes, loads the feed URL and app type into Constants, creates cache and
 * download directories, and starts the audio service. getInstance returns the object only once
 * onCreate has stored it, and the receiver helpers register and unregister a receiver as a pair.
 */
package com.welravio.app.digitalcity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.WifiControlNetWork;
import com.neulion.media.control.AudioService;
import com.orhanobut.logger.Logger;
import com.welravio.app.digitalcity.api.GetGPS;
import com.welravio.app.digitalcity.api.LruImageCache;
import com.welravio.app.digitalcity.common.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends Application{
	/**
	 * Zero until onCreate copies them from the resources' DisplayMetrics.
	 */
	public static float SCREEN_DENSITY;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	
	private static MyApplication appInstance;
	/**
	 * Both directory paths are null until onCreate builds them from the external storage root.
	 */
	public static String MOMENTS_VIDEO_CACHE_DIR = null;
	public static String VIDEO_DOWNLOAD_DIR = null;
	/**
	 * Null when external storage is not mounted or the PNG file could not be opened.
	 */
	public String mLanuchImagePath = null;
	//GPS类
	public GetGPS mGetGps;
	/**
	 * Non-null only between a register call and the matching unregister call, so it doubles as the
	 * registered flag.
	 */
	public MyBroadcastReceiver mReceiver;
	
	//定于全局handler
	public Handler mHandler;
	//http网络请求
	private RequestQueue mQueue;
	private RequestQueue mQueueJson;		//为json网路请求准备的队列
	//设置单例模式
	public static MyApplication getInstance(){
		// appInstance is assigned partway through onCreate, after the queues and loaders are
		// built, so anything run during the earlier setup steps that calls getInstance gets this
		// exception.
		if (appInstance == null) {
            throw new RuntimeException("foApplication has not initialed but how could you call me!!");
        }
		return appInstance;
	}
	
	
	//定于的image load
	private ImageLoader mImageLoader;
	private ImageLoader mImageLoaderJson;	
	/**
	 * One cache is shared by both loaders, so an image fetched through either queue can be served
	 * from memory to the other, and cleanCaech empties it for both.
	 */
	private LruImageCache mLruImageCache;


	@Override
	public void onCreate() {
		super.onCreate();
		Logger.init(Constants.LOG_TAG);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		ShareSDK.initSDK(this);

		//极光推送初始化设置
		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		// Push debug mode follows BuildConfig.DEBUG, which is false in this release build.
		JPushInterface.init(this);
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this
				, R.layout.customer_notitfication_layout
				, R.id.icon
				, R.id.title
				, R.id.text);
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.statusBarDrawable = R.drawable.logo_notification;
		builder.developerArg0 = "developerArg2";

		// The builder is stored under id 2, so only notifications that ask for builder 2 use this
		// custom layout.
		JPushInterface.setPushNotificationBuilder(2, builder);//必须调用JPush提供的方法进行注册。不然sdk将使用自己默认的通知栏。
		// Bound to the main looper, so runnables posted to it run on the UI thread whichever
		// thread posts them.
		mHandler = new Handler(getMainLooper());
		//获取GPS坐标
		mGetGps = GetGPS.getInstance(this);
		//调用它的方法
		mGetGps.requestLocation();

		//实例化http网络请求类
		Network network = new WifiControlNetWork(Volley.getDefalutStack(this));
		// The main queue runs over WifiControlNetWork, while the JSON queue below comes from a
		// separate factory, so the two queues can behave differently on the network.
		mQueue = Volley.newRequestQueue(this, network);
		
		//从缓存中获取图片
		mLruImageCache = LruImageCache.instance();
		//创建对象
		mImageLoader = new ImageLoader(mQueue, mLruImageCache);
		
		//实例化为json网络请求所需要的的
		mQueueJson = Volley.newRequestQueueJson(this);
		mImageLoaderJson = new ImageLoader(mQueueJson, mLruImageCache);
		
		appInstance = this;

		//获取屏幕的相关信息
		DisplayMetrics metric = getResources().getDisplayMetrics();
		SCREEN_WIDTH = metric.widthPixels;
		SCREEN_HEIGHT = metric.heightPixels;
		SCREEN_DENSITY = metric.density;

		// Runs after the screen metrics are set, and the path it returns may be null.
		mLanuchImagePath = copyLaunchImage2SD();

		//插入监听网络变化的BroadCastReviver
		BroadcastReceiver br = new NetBroadCastReciver();
		//注册监听
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(br, filter);
		// Until this call, Constants.CONFIG_FEED_URL still holds its default.
		initConfigUrl();
		
		//创建一个路径，作为视频缓存位置
		MOMENTS_VIDEO_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/cache/"
				+ getResources().getString(R.string.app_name) + "/moments";
		// The resulting path looks like the external root plus /Android/cache/, the app name and
		// /moments.
		File mVideoCache = new File(MOMENTS_VIDEO_CACHE_DIR);
		if (!mVideoCache.exists()) {
			mVideoCache.mkdirs();
		}
		
		VIDEO_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
		File mVideoDownload = new File(VIDEO_DOWNLOAD_DIR);
		if (!mVideoDownload.exists()) {
			mVideoDownload.mkdirs();
		}
		
		//启动音频服务
		AudioService.startService(this, true);
	}

	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	public ImageLoader getImageLoaderJson(){
		return mImageLoaderJson;
	}
	/**
	 * 清除缓冲
	 */
	public void cleanCaech(){
		mLruImageCache.cleanChche();
	}
	/**
	 * 拷贝启动页的logo图片到SD卡的cache路径
	 *
	 * @return 图片的路径，无SD卡或写入失败时为null
	 */
	private String copyLaunchImage2SD() {
		// Stays null unless the output stream opens, which is why a missing card or an open
		// failure both return null.
		String path = null;
		File file=null;
		if ("mounted".equals(Environment.getExternalStorageState())) {
			File rootFile = new File(Environment.getExternalStorageDirectory(), "/Android/cache/" + getResources().getString(R.string.app_name));
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}

			file = new File(rootFile, "digitalcity.png");

			// Deleting first means each launch rewrites the file from the drawable.
			if(file.exists()){
				file.delete();
			}

			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 90 has no effect, and the path is recorded
				// once compress has run.
				bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
				path = file.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return path;
	}


	/**
	 * 初始化获取config.xml中的url值
	 */
	private void initConfigUrl() {
		XmlResourceParser xmlResourceParser = getResources().getXml(R.xml.config);
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		try {
			while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG) {
					String tagName = xmlResourceParser.getName();
					// Attribute index 0 of every matching tag is appended, so two config tags
					// would join into one string.
					if (tagName.equals("config")) {
						sb.append(xmlResourceParser.getAttributeValue(0));
					}
					if (tagName.equals("app_type")) {
						sb2.append(xmlResourceParser.getAttributeValue(0));
					}
				} else if (xmlResourceParser.getEventType() == XmlResourceParser.END_TAG) {
					}else if(xmlResourceParser.getEventType() == XmlResourceParser.TEXT){
					}
					// Every event, including END_TAG and TEXT which need no handling, must reach
					// this advance, or the loop would never leave the current event.
					xmlResourceParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String url = sb.toString();
		if (!TextUtils.isEmpty(url)) {
			Constants.CONFIG_FEED_URL = url;
		}
		String appType = sb2.toString();
		MyLog.d("appType=" + appType);
		if (!TextUtils.isEmpty(appType)) {
			// parseInt is outside the try block, so a non-numeric app_type throws
			// NumberFormatException during startup.
			Constants.APP_TYPE = Integer.parseInt(appType);
		}
		
		
	}
	
	/**
	 * 注册广播接收
	 */
    public void myRegisterBroadcastReceiver(){
        // The null check makes repeated calls register only once, so no second receiver copy
        // handles each play or delete broadcast.
        if(mReceiver == null){
        	mReceiver =  new MyBroadcastReceiver();
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.welravio.app.digitalcity.MyBroadcastReceiver.play");
	        intentFilter.addAction("com.welravio.app.digitalcity.MyBroadcastReceiver.delete");
	        registerReceiver(mReceiver,intentFilter);
        }
    }
    /**
     * 注销广播接收
     */
    public void myUnRegisterBroadReceiver(){
        
        if(mReceiver != null){
            
        	unregisterReceiver(mReceiver);
        	// Resetting to null lets a later register call create a new receiver and makes a
        	// second unregister do nothing.
        	mReceiver = null;
        }
    }

}
