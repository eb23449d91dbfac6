/*
 * Keeps one process-wide ongoing notification with a custom layout that shows a channel name and a
 * play/pause button. showCustomView builds the layout, attaches its click actions and posts it.
 * setToPlay, setToPause and translateChannel then change the shared RemoteViews and post again
 * under the same id, Constants.APP_TYPE, so the visible notification is replaced instead of
 * duplicated. mIsPlaying follows the icon currently shown. release cancels the notification and
 * clears the singleton, so the next getInstance builds a new object.
 */
package com.welravio.app.digitalcity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationInstance {
	/**
	 * Created lazily by getInstance with double-checked locking and reset to null by release.
	 */
	private static NotificationInstance instance = null;
	
	private NotificationManager manager;
	private NotificationCompat.Builder mBuilder;
	private RemoteViews mRemoteViews;
	private Context mContext;
	private boolean mIsPlaying = false;
	
	/**
	 * The context is only stored; the manager and the views are built from the application object.
	 */
	private NotificationInstance(Context mContext) {
		this.mContext = mContext;
		this.manager = (NotificationManager) MyApplication.getInstance().
				getSystemService(Context.NOTIFICATION_SERVICE);
		  this.mRemoteViews = new RemoteViews(MyApplication.getInstance().
				  getPackageName(), R.layout.music_notification);
	}
	
	/**
	 * The context is used only when the instance is first created; later calls return the existing
	 * object and ignore it.
	 */
	public static NotificationInstance getInstance(Context context) {
		if(instance == null) {
			synchronized(NotificationInstance.class) {
				if(instance == null) {
					instance = new NotificationInstance(context);
				}
			}
		}
		
		return instance;
	}
	
	public void setContent(Context context) {
		mContext = context;
	}
	
	public boolean getState() {
		return mIsPlaying;
	}
	
	/**
	 * mBuilder is first built in showCustomView, so that must run before this; building again from
	 * the same RemoteViews makes the new icon appear.
	 */
	public void setToPlay() {
		mRemoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.radio_station_button_checked);
        manager.notify(Constants.APP_TYPE, mBuilder.build());
        mIsPlaying = true;
	}
	
	public void setToPause() {
		mRemoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.radio_station_button);
        manager.notify(Constants.APP_TYPE, mBuilder.build());
        mIsPlaying = false;
	}

	/**
	 * Does nothing before showCustomView has run; unlike release, it keeps the builder and views,
	 * so setToPlay can post the notification again.
	 */
	public void cancelNotification() {
		if(manager != null && mBuilder != null) {
			manager.cancel(Constants.APP_TYPE);
			mIsPlaying = false;
		}
	}
	
	public void translateChannel(String channelName) {
		mRemoteViews.setTextViewText(R.id.title_music_name, channelName);
        manager.notify(Constants.APP_TYPE, mBuilder.build());
	}

	public void showCustomView(String channelName) {
		mIsPlaying = true;
        mRemoteViews.setTextViewText(R.id.title_music_name, channelName);
        mRemoteViews.setImageViewResource(R.id.paly_pause_music, R.drawable.radio_station_button_checked);
        //点击的事件处理  
        Intent buttonPlayIntent = new Intent("com.welravio.app.digitalcity.MyBroadcastReceiver.play");  
        //这里加了广播，所及INTENT的必须用getBroadcast方法 
        PendingIntent pendButtonPlayIntent = PendingIntent.getBroadcast(MyApplication.getInstance(),0, buttonPlayIntent,0);  
        mRemoteViews.setOnClickPendingIntent(R.id.paly_pause_music,pendButtonPlayIntent);
        
        Intent buttonDeleteIntent = new Intent("com.welravio.app.digitalcity.MyBroadcastReceiver.delete");  
        //这里加了广播，所及INTENT的必须用getBroadcast方法 
        PendingIntent pendButtonDeleteIntent = PendingIntent.getBroadcast(MyApplication.getInstance(),0, buttonDeleteIntent,0);  
        mRemoteViews.setOnClickPendingIntent(R.id.delete_music,pendButtonDeleteIntent);
        
        Intent buttonLayIntent = new Intent(Intent.ACTION_MAIN);  
        buttonLayIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
		// If the activity class is found, the launcher intent is replaced entirely; otherwise the
		// ACTION_MAIN intent with no target class stays in use.
		try {
			buttonLayIntent = new Intent(MyApplication.getInstance(), Class.forName("com.welravio.app.digitalcity.activity.SummaryAudioActivity"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		buttonLayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        PendingIntent pendButtonLayIntent = PendingIntent.getActivity(MyApplication.getInstance(),0, buttonLayIntent,0);  
        mRemoteViews.setOnClickPendingIntent(R.id.music_notifi_lay,pendButtonLayIntent);  
        
        // The builder is recreated on each call; setOngoing stops the user from swiping the
        // notification away.
        mBuilder = new NotificationCompat.Builder(MyApplication.getInstance());  
        mBuilder.setContent(mRemoteViews)
        		.setSmallIcon(R.drawable.ic_launcher)// 设置小图标  
	        	.setOngoing(true)
	        	.setTicker(channelName);//第一次现实的标题行
        manager.notify(Constants.APP_TYPE, mBuilder.build());  
    } 
	
	public void release() {
		if(manager != null && mBuilder != null) {
        	manager.cancel(Constants.APP_TYPE);
			mBuilder = null;
			manager = null;
		}
		
		if(mRemoteViews != null) {
			mRemoteViews = null;
		}
		
		// Cleared last, so a later getInstance builds fresh views and a fresh manager.
		instance = null;
	}
}
