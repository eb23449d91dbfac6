/*
 * Handles the two actions of the music notification's buttons, acting on the global AudioService
 * player and on the notification's state.
 */
package com.welravio.app.digitalcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neulion.media.control.AudioService;

/**
 * 音乐通知栏按钮的广播：播放/暂停与关闭
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_PLAY = "com.welravio.app.digitalcity.MyBroadcastReceiver.play";
	public static final String ACTION_DELETE = "com.welravio.app.digitalcity.MyBroadcastReceiver.delete";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationInstance notification = NotificationInstance.getInstance(context);
		if (ACTION_PLAY.equals(intent.getAction())) {
			// A true state is treated as playing: the tap then pauses and switches the
			// notification to its paused form, while false starts playback.
			if (notification.getState()) {
				AudioService.getGlobalPlayer().pause();
				notification.setToPause();
			} else {
				AudioService.getGlobalPlayer().start();
				notification.setToPlay();
			}
		} else if (ACTION_DELETE.equals(intent.getAction())) {
			// Releases the player and removes the notification; any other action is ignored.
			AudioService.getGlobalPlayer().releaseMedia();
			notification.cancelNotification();
		}
	}
}
